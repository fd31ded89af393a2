/*
 * Sends attachment delete and upload requests through the Retrofit UploadService and enqueues them
 * asynchronously, adapting the results to ZendeskCallback with RetrofitZendeskCallbackAdapter. The
 * caller supplies the authorization header.
 */
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.model.request.UploadResponseWrapper;
import com.zendesk.sdk.network.UploadService;
import com.zendesk.service.RetrofitZendeskCallbackAdapter;
import com.zendesk.service.ZendeskCallback;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;

class ZendeskUploadService {

    private static final String LOG_TAG = "ZendeskUploadService";

    private final UploadService uploadService;

    public ZendeskUploadService(final UploadService uploadService) {
        this.uploadService = uploadService;
    }

    void deleteAttachment(final String authorization, final String attachmentToken, final ZendeskCallback<Void> callback) {
        this.uploadService
                .deleteAttachment(authorization, attachmentToken)
                .enqueue(new RetrofitZendeskCallbackAdapter<>(callback));
    }

    /**
     * Wraps the file in an OkHttp RequestBody typed by mimeType, such as "image/png". If the
     * string cannot be parsed, MediaType.parse returns null and the body is created with no
     * content type.
     */
    void uploadAttachment(final String authorization, final String fileName, final File file, final String mimeType, final ZendeskCallback<UploadResponseWrapper> callback) {
        this.uploadService
                .uploadAttachment(authorization, fileName, RequestBody.create(MediaType.parse(mimeType), file))
                .enqueue(new RetrofitZendeskCallbackAdapter<>(callback));
    }
}
