/*
 * Shows one text row per attached file, keyed by File, with an "uploading…" suffix while its
 * upload runs and a "✕" marker while rows are deletable. The row map and the state map are kept in
 * step by add, remove and reset. setAttachmentState only touches files that already have a row, so
 * addAttachment must come first. Clicking a row removes it and notifies the listener only while
 * deletable is true.
 */
package com.zendesk.sdk.feedback.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendesk.sdk.attachment.ImageUploadHelper;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the attached files, one row each, with their upload state. While attachments are
 * deletable, tapping a row removes it and tells the listener.
 */
public class AttachmentContainerHost extends LinearLayout {

    private final Map<File, TextView> rows = new LinkedHashMap<>();
    private final Map<File, AttachmentState> states = new HashMap<>();
    private AttachmentContainerListener listener;
    private boolean deletable = true;

    public AttachmentContainerHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setState(ImageUploadHelper imageUploadHelper) {
        // Clears everything and resets deletable to true before rebuilding from the helper's
        // grouped state. Each file is first added as UPLOADING and then set to its recorded state.
        reset();
        for (Map.Entry<AttachmentState, List<File>> entry : imageUploadHelper.getRecentState().entrySet()) {
            for (File file : entry.getValue()) {
                addAttachment(file);
                setAttachmentState(file, entry.getKey());
            }
        }
    }

    public void setAttachmentContainerListener(AttachmentContainerListener listener) {
        this.listener = listener;
    }

    public void setAttachmentsDeletable(boolean deletable) {
        this.deletable = deletable;
        // Re-renders every existing row, so the "✕" marker appears or disappears at once.
        for (File file : rows.keySet()) {
            showRow(file);
        }
    }

    public void setAttachmentUploaded(File file) {
        setAttachmentState(file, AttachmentState.UPLOADED);
    }

    public void reset() {
        removeAllViews();
        rows.clear();
        states.clear();
        deletable = true;
    }

    public void addAttachment(final File file) {
        // A file already shown is ignored, so adding it twice neither duplicates its row nor
        // resets its state.
        if (rows.containsKey(file)) {
            return;
        }
        TextView row = new TextView(getContext());
        row.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at click time, so later calls to setAttachmentsDeletable also govern
                // rows created earlier.
                if (deletable) {
                    removeAttachment(file);
                    if (listener != null) {
                        listener.attachmentRemoved(file);
                    }
                }
            }
        });
        rows.put(file, row);
        addView(row);
        setAttachmentState(file, AttachmentState.UPLOADING);
    }

    public void removeAttachment(File file) {
        // Removing an unknown file changes neither map nor the view.
        TextView row = rows.remove(file);
        states.remove(file);
        if (row != null) {
            removeView(row);
        }
    }

    public void setAttachmentState(File file, AttachmentState state) {
        if (rows.containsKey(file)) {
            states.put(file, state);
            showRow(file);
        }
    }

    private void showRow(File file) {
        // Only UPLOADING gets the suffix; UPLOADED or a missing state shows the bare file name.
        String text = file.getName() + (states.get(file) == AttachmentState.UPLOADING ? " (uploading…)" : "");
        rows.get(file).setText(deletable ? text + "  ✕" : text);
    }

    public interface AttachmentContainerListener {
        void attachmentRemoved(File file);
    }

    public enum AttachmentState {
        UPLOADING, UPLOADED
    }
}
