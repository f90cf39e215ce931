package net.bravomex.pare.documents.api;

import net.bravomex.pare.app.ApiResponse;

/**
 * An api response containing text content as a string.
 */
public class TextResponse extends ApiResponse<String> {

}
