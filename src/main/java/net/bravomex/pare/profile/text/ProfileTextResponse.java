/*
 * Response type whose payload is a String, reusing ApiResponse's structure unchanged.
 */
package net.bravomex.pare.profile.text;

import net.bravomex.pare.app.ApiResponse;

public class ProfileTextResponse
    extends ApiResponse<String> {
}
