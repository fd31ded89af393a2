/*
 * Tracks a batch of attachment uploads sent through an UploadProvider and reports progress to a
 * listener. uploadImage records the file and raises the started counter. The callback from
 * newZendeskCallback raises the finished counter on success or error, stores successful responses
 * by File, and fires allImagesUploaded once started equals finished. The stored responses supply
 * tokens, attachments and the UI state snapshot, while removeImage, reset and
 * deleteAllAttachmentsBeforeShutdown undo them, asking the provider to delete uploaded attachments
 * by token.
 */
package com.zendesk.sdk.attachment;

import com.zendesk.belvedere.BelvedereResult;
import com.zendesk.logger.Logger;
import com.zendesk.sdk.feedback.ui.AttachmentContainerHost;
import com.zendesk.sdk.model.request.Attachment;
import com.zendesk.sdk.model.request.UploadResponse;
import com.zendesk.sdk.network.UploadProvider;
import com.zendesk.service.ErrorResponse;
import com.zendesk.service.ZendeskCallback;
import com.zendesk.util.CollectionUtils;
import com.zendesk.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class ImageUploadHelper {

    private static final String LOG_TAG = ImageUploadHelper.class.getSimpleName();
    /**
     * Uploads started since the last reset; compared with uploadedCounter to decide completion.
     */
    private AtomicInteger uploadCounter = new AtomicInteger(0);
    /**
     * Callbacks received, successful or not. It equals uploadCounter once every started upload has
     * answered.
     */
    private AtomicInteger uploadedCounter = new AtomicInteger(0);
    private final UploadProvider uploadProvider;

    /**
     * Successful uploads keyed by local file; the source of tokens, attachments and the uploaded
     * list.
     */
    private Map<File,UploadResponse> uploadedAttachments = new HashMap<>();
    /**
     * Files handed to uploadImage. Failed uploads are taken out in onError, so it holds only
     * queued or finished files.
     */
    private List<File> mAddedForUpload = new ArrayList<>();

    private ImageUploadProgressListener progressListener;
    /**
     * Once set, each later successful callback deletes its attachment right away, covering uploads
     * still in flight when the bulk delete ran.
     */
    private boolean mDeleteAllUploadsCalled = false;

    public ImageUploadHelper(ImageUploadProgressListener listener, UploadProvider provider) {
        this.progressListener = listener;
        this.uploadProvider = provider;
    }

    private void checkAndNotifyState() {
        // The listener's allImagesUploaded receives the live map, not a copy.
        synchronized (this) {
            if (isImageUploadCompleted() && progressListener != null) {
                    progressListener.allImagesUploaded(uploadedAttachments);
            }
        }
    }

    private ZendeskCallback<UploadResponse> newZendeskCallback(final BelvedereResult file) {
        return new ZendeskCallback<UploadResponse>() {

            @Override
            public void onSuccess(final UploadResponse result) {
                if (result != null && result.getAttachment() != null) {
                    Logger.d(LOG_TAG, String.format(Locale.US, "Image successfully uploaded: %s", result.getAttachment().getContentUrl()));
                }
                // Counted even for a null result, so a null response still completes the batch but
                // adds nothing to uploadedAttachments.
                uploadedCounter.incrementAndGet();
                if (result != null) {
                    uploadedAttachments.put(file.getFile(), result);
                }
                if (progressListener != null) {
                    progressListener.imageUploaded(result, file);
                }

                if (mDeleteAllUploadsCalled && result != null && StringUtils.hasLength(result.getToken())) {
                    uploadProvider.deleteAttachment(result.getToken(), null);
                }

                checkAndNotifyState();
            }

            @Override
            public void onError(final ErrorResponse error) {
                Logger.e(LOG_TAG, String.format(Locale.US, "Error; Reason: %s, Status: %s, isNetworkError: %s", error.getReason(), error.getStatus(), error.isNetworkError()));
                uploadedCounter.incrementAndGet();
                // Failed files leave the queue, so getRecentState stops showing them as uploading
                // and the same file can be picked again.
                mAddedForUpload.remove(file.getFile());
                if (progressListener != null) {
                    progressListener.imageUploadError(error, file);
                }
                checkAndNotifyState();
            }
        };
    }

    public void deleteAllAttachmentsBeforeShutdown() {
        // The flag is set first so that successes arriving after the token snapshot below still
        // delete themselves.
        mDeleteAllUploadsCalled = true;
        List<String> tokens = getUploadTokens();
        if (CollectionUtils.isNotEmpty(tokens)) {
            for (String token : tokens) {
                uploadProvider.deleteAttachment(token, null);
            }
        }
    }

    public HashMap<AttachmentContainerHost.AttachmentState,List<File>> getRecentState(){
        List<File> uploaded = new ArrayList<>(uploadedAttachments.keySet());
        List<File> uploading = new ArrayList<>();

        // Example: files A, B and C added, with only A succeeded, gives UPLOADED [A] and UPLOADING
        // [B, C].
        for(File f : mAddedForUpload) {
            if(!uploaded.contains(f)) {
                uploading.add(f);
            }
        }

        HashMap<AttachmentContainerHost.AttachmentState,List<File>> state = new HashMap<>();
        state.put(AttachmentContainerHost.AttachmentState.UPLOADED,uploaded);
        state.put(AttachmentContainerHost.AttachmentState.UPLOADING,uploading);
        return state;
    }

    public List<String> getUploadTokens() {
        List<String> uploadTokens = new ArrayList<>();
        for (UploadResponse response : uploadedAttachments.values()) {
            uploadTokens.add(response.getToken());
        }
        return uploadTokens;
    }

    public List<Attachment> getUploadedAttachments() {
        Collection<UploadResponse> responses = uploadedAttachments.values();
        List<Attachment> attachments = new ArrayList<>();
        for (UploadResponse response : responses) {
            attachments.add(response.getAttachment());
        }
        return attachments;
    }


    public boolean isImageUploadCompleted() {
        // With no uploads started both counters are 0, so this reports completed.
        if (uploadCounter.get() == uploadedCounter.get()) {
            return true;
        }
        return false;
    }

    public List<BelvedereResult> removeDuplicateFilesFromList(final List<BelvedereResult> list) {
        List<BelvedereResult> nonDupelicateFiles = new ArrayList<>();

        for(BelvedereResult file : list) {
            if(file != null) {
                boolean added = false;
                for (File addedFile : mAddedForUpload) {
                    // Matches by absolute path against files already handed to uploadImage.
                    if (addedFile.getAbsolutePath().equals(file.getFile().getAbsolutePath())) {
                        added = true;
                    }
                }

                if (!added) {
                    nonDupelicateFiles.add(file);
                }
            }

        }

        return nonDupelicateFiles;

    }

    public void removeImage(File file) {
        // Deletes on the server only when a successful response with a non-empty token is stored.
        // A file not yet uploaded is only removed from the local records.
        final boolean shouldDeleteAttachment = (uploadedAttachments != null && uploadedAttachments.get(file) != null && StringUtils.hasLength(uploadedAttachments.get(file).getToken()));
        if (shouldDeleteAttachment) {
            uploadProvider.deleteAttachment(uploadedAttachments.get(file).getToken(), null);
        }
        mAddedForUpload.remove(file);
        uploadedAttachments.remove(file);
    }

    public void reset() {
        // Does nothing while any upload is still pending, so in-flight callbacks never find their
        // counters zeroed.
        if (uploadCounter.get() == uploadedCounter.get()) {
            uploadCounter.set(0);
            uploadedCounter.set(0);
            uploadedAttachments.clear();
            mAddedForUpload.clear();
        }
    }

    public void setImageUploadProgressListener(ImageUploadProgressListener listener) {
        progressListener = listener;
    }

    public void uploadImage(final BelvedereResult file, final String type) {
        // Recorded and counted before the provider call, so a callback that arrives synchronously
        // still finds its upload counted.
        mAddedForUpload.add(file.getFile());
        uploadCounter.incrementAndGet();
        uploadProvider.uploadAttachment(file.getFile().getName(), file.getFile(), type, newZendeskCallback(file));
    }

    public interface ImageUploadProgressListener {
        void imageUploaded(UploadResponse response, BelvedereResult file);

        void imageUploadError(ErrorResponse error, BelvedereResult file);

        void allImagesUploaded(Map<File,UploadResponse> uploads);
    }

}
