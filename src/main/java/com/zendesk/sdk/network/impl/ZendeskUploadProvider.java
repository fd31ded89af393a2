/*
 * Deletes and uploads attachments in two asynchronous steps: BaseProvider.configureSdk first
 * yields an SdkConfiguration, and its bearer authorization header is then sent with the request
 * through ZendeskUploadService. The request is sent only after configuration succeeds, because the
 * header comes from that result. Each step wraps the caller's callback in
 * PassThroughErrorZendeskCallback and overrides only onSuccess. The caller's callback may be null,
 * and then a successful result is simply dropped.
 */
package com.zendesk.sdk.network.impl;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.zendesk.sdk.model.SdkConfiguration;
import com.zendesk.sdk.model.request.UploadResponse;
import com.zendesk.sdk.model.request.UploadResponseWrapper;
import com.zendesk.sdk.network.BaseProvider;
import com.zendesk.sdk.network.UploadProvider;
import com.zendesk.service.ZendeskCallback;

import java.io.File;

class ZendeskUploadProvider implements UploadProvider {

    private static final String LOG_TAG = "ZendeskUploadProvider";

    private final ZendeskUploadService uploadService;
    private final BaseProvider baseProvider;


    ZendeskUploadProvider(final BaseProvider baseProvider,
                          final ZendeskUploadService uploadService) {

        this.baseProvider = baseProvider;
        this.uploadService = uploadService;
    }

    @Override
    public void deleteAttachment(@NonNull final String attachmentToken,
                                 @Nullable final ZendeskCallback<Void> callback) {

        baseProvider.configureSdk(new PassThroughErrorZendeskCallback<SdkConfiguration>(callback) {
            @Override
            public void onSuccess(SdkConfiguration sdkConfiguration) {

                uploadService.deleteAttachment(sdkConfiguration.getBearerAuthorizationHeader(),
                        attachmentToken,
                        new PassThroughErrorZendeskCallback<Void>(callback) {
                            @Override
                            public void onSuccess(Void aVoid) {
                                // The result is Void, and this null check is what lets a caller
                                // pass no callback and still have the delete carried out.
                                if (null != callback) {
                                    callback.onSuccess(aVoid);
                                }
                            }
                        });
            }
        });
    }

    @Override
    public void uploadAttachment(@NonNull final String fileName,
                                 @NonNull final File file,
                                 @NonNull final String mimeType,
                                 @Nullable final ZendeskCallback<UploadResponse> callback) {

        baseProvider.configureSdk(new PassThroughErrorZendeskCallback<SdkConfiguration>(callback) {
            @Override
            public void onSuccess(SdkConfiguration sdkConfiguration) {

                // This follows the same header-then-request order as deleteAttachment; fileName,
                // file and mimeType are passed on unchanged, and ZendeskUploadService turns them
                // into the request body.
                uploadService.uploadAttachment(sdkConfiguration.getBearerAuthorizationHeader(),
                        fileName,
                        file,
                        mimeType,
                        new PassThroughErrorZendeskCallback<UploadResponseWrapper>(callback) {
                            @Override
                            public void onSuccess(UploadResponseWrapper uploadResponseWrapper) {

                                if (null != callback) {
                                    // The service answers with a wrapper, and only its upload part
                                    // is given to the caller, so callers receive an UploadResponse
                                    // rather than the UploadResponseWrapper.
                                    callback.onSuccess(uploadResponseWrapper.getUpload());
                                }
                            }
                        });

            }
        });

    }
}
