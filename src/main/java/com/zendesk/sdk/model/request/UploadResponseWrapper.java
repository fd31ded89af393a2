/*
 * Outer object of the upload response, holding the UploadResponse under upload.
 */
package com.zendesk.sdk.model.request;

public class UploadResponseWrapper {

    private UploadResponse upload;

    public UploadResponse getUpload() {
        return upload;
    }
}
