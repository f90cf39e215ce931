/*
 * Envelope that Gson fills from a response body: a status, a message and a payload whose type is
 * set by DATA. The fields have getters only.
 */
package net.bravomex.pare.app;

import com.google.gson.annotations.SerializedName;

public class ApiResponse<DATA> {
    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private DATA data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public DATA getData() {
        return data;
    }
}
