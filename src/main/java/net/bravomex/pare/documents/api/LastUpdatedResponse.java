package net.bravomex.pare.documents.api;

import com.google.gson.annotations.SerializedName;

import net.bravomex.pare.app.ApiResponse;

/**
 * An api response carrying a last update time.
 */
public class LastUpdatedResponse extends ApiResponse<String> {
    /**
     * This is read alongside the string payload of ApiResponse. It is null when the response has
     * no last_updated key.
     */
    @SerializedName("last_updated")
    private Long lastUpdated;

    public Long getLastUpdated() {
        return lastUpdated;
    }

}
