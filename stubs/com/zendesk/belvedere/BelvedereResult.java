// Stand-in for the Belvedere file-picker library's result type (library not served): a picked local file and its Uri.
package com.zendesk.belvedere;

import android.net.Uri;

import java.io.File;

public class BelvedereResult {

    private final File file;
    private final Uri uri;

    public BelvedereResult(File file, Uri uri) {
        this.file = file;
        this.uri = uri;
    }

    public File getFile() {
        return file;
    }

    public Uri getUri() {
        return uri;
    }
}
