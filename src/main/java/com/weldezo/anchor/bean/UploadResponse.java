/*
 * Holds the resource id and URL returned for an upload, with plain getters and setters.
 */
package com.weldezo.anchor.bean;

public class UploadResponse {
    private String resourceId;
    private String url;

    public String getResourceId() {
        return resourceId;
    }

    public String getUrl() {
        return url;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
