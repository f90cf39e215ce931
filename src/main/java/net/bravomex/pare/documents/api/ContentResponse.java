package net.bravomex.pare.documents.api;

import net.bravomex.pare.app.ApiResponse;

/**
 * An api response containing the contents of a particular piece of static content.
 */
public class ContentResponse extends ApiResponse<String> {

}
