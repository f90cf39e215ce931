/*
 * API response whose data payload is a single string.
 */
package net.bravomex.pare.notifications.remote;

import net.bravomex.pare.app.ApiResponse;

public class StringResponse extends ApiResponse<String> {
}
