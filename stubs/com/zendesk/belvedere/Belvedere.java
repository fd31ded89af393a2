// Stand-in for the Belvedere file-picker library (library not served). It picks through the system's
// content picker (ACTION_GET_CONTENT): a source is available when some app answers that intent,
// showDialog starts it from a headless child fragment that hands the result to its parent fragment,
// and an activity result's Uris become BelvedereResults (content:// ones copied to the cache first).
package com.zendesk.belvedere;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Belvedere {

    private static final String LOG_TAG = "Belvedere";
    private static final int REQUEST_CODE = 1602;

    private final Context context;

    public Belvedere(Context context) {
        this.context = context;
    }

    private static Intent pickIntent() {
        return new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
    }

    public boolean oneOrMoreSourceAvailable() {
        return !context.getPackageManager().queryIntentActivities(pickIntent(), 0).isEmpty();
    }

    /**
     * This stub starts the system content picker at once from a headless child fragment, whereas
     * the Belvedere library first shows a dialog for choosing a source such as the camera or
     * gallery.
     */
    public void showDialog(FragmentManager fragmentManager) {
        fragmentManager.beginTransaction().add(new PickerFragment(), LOG_TAG).commitAllowingStateLoss();
    }

    /**
     * Here the callback runs before this method returns, after any copying is done on the calling
     * thread; the library resolves the picked Uris in the background and calls back later.
     */
    public void getFilesFromActivityOnResult(int requestCode, int resultCode, Intent data,
                                             BelvedereCallback<List<BelvedereResult>> callback) {
        List<BelvedereResult> results = new ArrayList<>();
        if (resultCode == Activity.RESULT_OK && data != null) {
            List<Uri> uris = new ArrayList<>();
            if (data.getData() != null) {
                uris.add(data.getData());
            }
            ClipData clipData = data.getClipData();
            for (int i = 0; clipData != null && i < clipData.getItemCount(); i++) {
                uris.add(clipData.getItemAt(i).getUri());
            }
            for (Uri uri : uris) {
                File file = "file".equals(uri.getScheme()) ? new File(uri.getPath()) : copyToCache(uri);
                if (file != null) {
                    results.add(new BelvedereResult(file, uri));
                }
            }
        }
        if (callback != null) {
            callback.internalSuccess(results);
        }
    }

    private File copyToCache(Uri uri) {
        File dir = new File(context.getCacheDir(), "belvedere");
        dir.mkdirs();
        File file = new File(dir, uri.getLastPathSegment() == null ? "attachment" : new File(uri.getLastPathSegment()).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return file;
        } catch (IOException | RuntimeException e) {
            Log.w(LOG_TAG, "Could not copy " + uri, e);
            return null;
        }
    }

    /**
     * Starts the picker and hands its result to the fragment it was added under.
     */
    public static class PickerFragment extends Fragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState == null) {
                startActivityForResult(pickIntent(), REQUEST_CODE);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (getParentFragment() != null) {
                getParentFragment().onActivityResult(requestCode, resultCode, data);
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
