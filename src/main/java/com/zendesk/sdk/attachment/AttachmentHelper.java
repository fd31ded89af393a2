/*
 * Static helpers for the attachment flow. processAndUploadSelectedFiles filters the picked files,
 * checks each against the settings' size limit, hands eligible ones to an ImageUploadHelper and
 * adds them to the attachment container, and shows a toast and a log line for each rejection. When
 * an upload fails, showAttachmentTryAgainDialog lets the user either drop the attachment from the
 * container or retry it, with the same MIME lookup so the retry carries the same type.
 */
package com.zendesk.sdk.attachment;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.widget.Toast;

import com.zendesk.belvedere.BelvedereResult;
import com.zendesk.logger.Logger;
import com.zendesk.sdk.R;
import com.zendesk.sdk.feedback.ui.AttachmentContainerHost;
import com.zendesk.sdk.model.settings.SafeMobileSettings;
import com.zendesk.service.ErrorResponse;
import com.zendesk.util.FileUtils;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class AttachmentHelper {

    private static final String               LOG_TAG = AttachmentHelper.class.getSimpleName();
    /**
     * Fallback content type sent when the content resolver cannot name one.
     */
    private static final String               DEFAULT_MIMETYPE       = "application/octet-stream";

    /**
     * Whatever the resolver reports for the uri; the generic binary type for a null uri or when
     * the resolver knows none (a file:// uri, unknown content).
     */
    private static String getMimeType(Context context, Uri uri) {
        // The resolver is asked twice; the first call only tests for null.
        final ContentResolver cR = context.getContentResolver();
        if (uri != null && cR.getType(uri) != null) {
            return cR.getType(uri);
        } else {
            return DEFAULT_MIMETYPE;
        }
    }

    public static boolean isAttachmentSupportEnabled(final SafeMobileSettings mobileSettings) {
        // Missing settings count as attachments disabled.
        return mobileSettings != null && mobileSettings.isAttachmentsEnabled();
    }

    public static boolean isFileEligibleForUpload(final File file, final SafeMobileSettings settings) {
        // The limit is inclusive: a file whose length equals getMaxAttachmentSize passes, and one
        // byte more fails. Missing settings, or a file not on disk, make it ineligible.
        return file != null && file.exists() && settings != null && file.length() <= settings.getMaxAttachmentSize();
    }

    public static void processAndUploadSelectedFiles(final List<BelvedereResult> fileList,
                                                     final ImageUploadHelper uploadHelper,
                                                     final Context context,
                                                     final AttachmentContainerHost attachmentContainer,
                                                     final SafeMobileSettings settings) {

        // Drops entries already queued for upload, matched by absolute path, and null entries. Any
        // size difference triggers a single toast, however many were dropped.
        List<BelvedereResult> filteredDuplicateList = uploadHelper.removeDuplicateFilesFromList(fileList);

        if (filteredDuplicateList.size() != fileList.size()) {
            Toast.makeText(context, context.getString(R.string.attachment_upload_error_file_already_added), Toast.LENGTH_LONG).show();
            Logger.e(LOG_TAG, "Files already added");
        }

        for (BelvedereResult file : filteredDuplicateList) {
            // A file missing on disk is reported and skipped, so the rest of the list still goes
            // through.
            if (file == null || !file.getFile().exists()) {
                Toast.makeText(context, context.getString(R.string.attachment_upload_error_file_not_found), Toast.LENGTH_LONG).show();
                Logger.e(LOG_TAG, "File not found: " + ((file == null) ? "no filename" : file.getFile().getName()));
                continue;
            }
            if (isFileEligibleForUpload(file.getFile(), settings)) {
                // The upload starts before the container shows the file. Both get the same File,
                // so later state changes and removals on either side refer to the same object.
                uploadHelper.uploadImage(file, getMimeType(context, file.getUri()));
                attachmentContainer.addAttachment(file.getFile());
            } else {
                // Stays empty when settings are null, so the message is formatted with a blank
                // size.
                String maxFileSize = "";
                if (settings != null) {
                    maxFileSize = FileUtils.humanReadableFileSize(settings.getMaxAttachmentSize());
                }
                Toast.makeText(
                    context,
                    String.format(
                        Locale.US,
                        context.getString(R.string.attachment_upload_error_file_too_big),
                        maxFileSize),
                    Toast.LENGTH_LONG)
                .show();
                Logger.e(LOG_TAG, "File is too big: " + file.getFile().getName());
            }

        }
    }

    public static void showAttachmentTryAgainDialog(final Context context,
                                                    final BelvedereResult file,
                                                    final ErrorResponse error,
                                                    final ImageUploadHelper imageUploadHelper,
                                                    final AttachmentContainerHost attachmentContainer) {
        Logger.e(LOG_TAG, "Attachment failed to upload: %s", file.getFile().getName());
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getString(R.string.attachment_upload_error_upload_failed));
        // Not cancelable, so the dialog closes only through one of its two buttons, leaving the
        // attachment in a known state.
        builder.setCancelable(false);
        builder.setNegativeButton(
            context.getString(R.string.attachment_upload_error_cancel), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // Cancel removes the file from the container only; the upload helper's own
                    // records are not touched here.
                    attachmentContainer.removeAttachment(file.getFile());
                    dialog.dismiss();
                }
            });

        builder.setPositiveButton(
            context.getString(R.string.attachment_upload_error_try_again), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // Retry starts a fresh upload, which raises the helper's started count again,
                    // and puts the container entry back into the uploading state.
                    imageUploadHelper.uploadImage(file, getMimeType(context, file.getUri()));
                    attachmentContainer.setAttachmentState(file.getFile(), AttachmentContainerHost.AttachmentState.UPLOADING);
                    dialog.dismiss();
                }
            });
        builder.create().show();
    }
}
