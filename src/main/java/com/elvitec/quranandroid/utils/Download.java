/*
 * Downloads a URL into one of several folders under an app-named directory on external storage,
 * and offers stream and file copy helpers. download() streams into a timestamped temp file in the
 * target folder while broadcasting progress Intents, then copies that file to a free name and
 * deletes it. A volatile flag, set by download() and cleared by cancelDownload() from another
 * thread, stops the read loop. Receivers tell the states apart by the extras: running progress, 0
 * on cancel, progress equal to max when the transfer ends, and MAX_VALUE for both once the copy is
 * done.
 */
package com.elvitec.quranandroid.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import com.elvitec.quranandroid.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class Download {

    /**
     * Intent action and extra keys shared with receivers; every broadcast from download() carries
     * the command, progress, max and URL extras.
     */
    public static final String DOWNLOAD_ACTION      = "dwnl_act";
    public static final String DOWNLOAD_URL         = "dwnl_url";
    public static final String DOWNLOAD_ACTION_CMD  = "dwnl_cmd";
    public static final String DOWNLOAD_MAX         = "dwnl_max";
    public static final String DOWNLOAD_PROGRESS    = "dwnl_progress";

    public static final String DOWNLOAD_ACTION_CMD_DWNL = "dwnl_cmd_dwnl";

    /**
     * Selects a storage folder; the share folder has its own getter and no constant here.
     */
    public enum Type {
        AUDIO,
        BOOK,
        TRANSLATE,
        TMP
    }

    private String storagePathAudioDefault;
    private String storagePathBookDefault;
    private String storagePathShareDefault;
    private String storagePathTranslateDefault;
    private String storagePathTmpDefault;

    /**
     * Written by cancelDownload on another thread and read inside the read loop; volatile makes
     * the change visible there without locking.
     */
    private volatile boolean dwnld;
    private Context context;

    public Download(Context context) {

        this.context = context;
        // Paths are fixed at construction; the translate and tmp folders start with a dot, the
        // others are plain names under the app-named directory.
        storagePathAudioDefault     = Environment.getExternalStorageDirectory().getPath() + "/" + context.getString(R.string.app_name) + "/audio/";
        storagePathBookDefault      = Environment.getExternalStorageDirectory().getPath() + "/" + context.getString(R.string.app_name) + "/book/";
        storagePathShareDefault     = Environment.getExternalStorageDirectory().getPath() + "/" + context.getString(R.string.app_name) + "/share/";
        storagePathTranslateDefault = Environment.getExternalStorageDirectory().getPath() + "/" + context.getString(R.string.app_name) + "/.quran/";
        storagePathTmpDefault       = Environment.getExternalStorageDirectory().getPath() + "/" + context.getString(R.string.app_name) + "/.tmp/";
    }

    public static void closeQuietly(InputStream input) {
        try {
            if (input != null) {
                input.close();
            }
        } catch (IOException ioe) {
            // ignore
        }
    }

    public static void closeQuietly(OutputStream output) {
        try {
            if (output != null) {
                output.close();
            }
        } catch (IOException ioe) {
            // ignore
        }
    }

    /**
     * Returns -1 when more than Integer.MAX_VALUE bytes were copied, since the count cannot fit an
     * int; the copy itself still completes.
     */
    public static int copy(InputStream input, OutputStream output) throws IOException {
        long count = copyLarge(input, output);
        if (count > Integer.MAX_VALUE) {
            return -1;
        }
        return (int) count;
    }

    /**
     * Reads to end of stream in 4096-byte chunks and returns the total; neither stream is closed
     * here.
     */
    public static long copyLarge(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[4096];
        long count = 0;
        int n = 0;
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }

    /**
     * Rejects a directory destination, copies the bytes, closes both streams in finally blocks,
     * then compares lengths to detect a short copy and carries over the modification time. If
     * opening the output fails, the outer finally still closes the input.
     */
    public static void copyFile(File srcFile, File destFile) throws IOException {

        if (destFile.exists() && destFile.isDirectory()) {
            throw new IOException("Destination '" + destFile + "' exists but is a directory");
        }
        FileInputStream input = new FileInputStream(srcFile);
        try {
            FileOutputStream output = new FileOutputStream(destFile);
            try {
                Download.copy(input, output);
            } finally {
                closeQuietly(output);
            }
        } finally {
            closeQuietly(input);
        }

        if (srcFile.length() != destFile.length()) {
            throw new IOException("Failed to copy full contents from '" + srcFile + "' to '" + destFile + "'");
        }

        destFile.setLastModified(srcFile.lastModified());
    }

    /**
     * Every Type constant has a case, so the trailing null is not reached for current values.
     */
    public String getStoragePathDefault(Type type) {

        switch (type) {
            case AUDIO:
                return storagePathAudioDefault;
            case BOOK:
                return storagePathBookDefault;
            case TRANSLATE:
                return storagePathTranslateDefault;
            case TMP:
                return storagePathTmpDefault;
        }
        return null;
    }

    public String getStoragePathShareDefault() {
        return storagePathShareDefault;
    }

    /**
     * Blocking network and file work, so it must run off the main thread. Returns true only when
     * the file reached its final name. Cancellation, a null stream or any exception give false,
     * and the cancel and exception paths delete the temp file.
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public boolean download(String url, String file_name, Type type) {

        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        File tmpFile = null;
        try {
            // Setting the flag here clears any earlier cancellation, so cancelDownload only stops
            // a download once this line has run.
            dwnld               = true;
            String storagePath  = null;

            switch (type) {
                case AUDIO:
                    storagePath = storagePathAudioDefault;
                    break;
                case BOOK:
                    storagePath = storagePathBookDefault;
                    break;
                case TRANSLATE:
                    storagePath = storagePathTranslateDefault;
                    break;
                case TMP:
                    storagePath = storagePathTmpDefault;
                    break;
            }

            if(storagePath == null) {
                return false;
            }

            URL urlap = new URL(url);
            URLConnection conn = urlap.openConnection();
            conn.connect();
            inputStream = conn.getInputStream();
            if(inputStream == null) {
                return false;
            }

            // getContentLength returns -1 when the server sends no length; the progress, cancel
            // and completion broadcasts then carry -1 as max.
            int max        = conn.getContentLength();
            int rsize      = 16384;

            File oDir = new File(storagePath);
            oDir.mkdirs();

            // create a temp file
            tmpFile = new File(storagePath, "download_" + System.currentTimeMillis() + ".tmp");
            // The millisecond timestamp keeps temp names apart between downloads into one folder;
            // the final name is chosen only after the transfer.
            fileOutputStream = new FileOutputStream(tmpFile);

            byte[] buffer = new byte[rsize];
            int temp = 0;
            int downloaded = 0;
            int progress = 0;
            // 16384 * 48 = 786432 bytes, the least data between two progress broadcasts.
            int downloadIncrement = buffer.length * 48;
            long lastProgressTime = 0;

            while((temp=inputStream.read(buffer))>0) {
                if(dwnld) {
                    fileOutputStream.write(buffer, 0, temp);
                    downloaded += temp;

                    // report at most once per second, and only after enough bytes since the last report
                    if(lastProgressTime < (System.currentTimeMillis() - 1000) && progress >= downloadIncrement) {
                        lastProgressTime = System.currentTimeMillis();
                        progress = 0;
                        Log.i("DWNL", downloaded + " of " + max);
                        // send download progress
                        Intent intent = new Intent(DOWNLOAD_ACTION);
                        intent.putExtra(DOWNLOAD_ACTION_CMD, DOWNLOAD_ACTION_CMD_DWNL);
                        intent.putExtra(DOWNLOAD_PROGRESS, downloaded);
                        intent.putExtra(DOWNLOAD_MAX, max);
                        intent.putExtra(DOWNLOAD_URL, url);
                        context.sendBroadcast(intent);
                    }
                    // progress grows after the check, so with 16384-byte reads the check sees 48 *
                    // 16384 = 786432 bytes on the 49th read. The first report can come then,
                    // because lastProgressTime starts at 0.
                    progress += temp;
                } else {
                    // On cancellation the rest of the stream is left unread.
                    break;
                }
            }

            // Both streams are closed before the temp file is deleted or copied, so its contents
            // are flushed first.
            fileOutputStream.close();
            inputStream.close();

            if(dwnld == false) {
                tmpFile.delete();

                // send download progress cancel
                Intent intent = new Intent(DOWNLOAD_ACTION);
                intent.putExtra(DOWNLOAD_ACTION_CMD, DOWNLOAD_ACTION_CMD_DWNL);
                intent.putExtra(DOWNLOAD_PROGRESS, 0);
                intent.putExtra(DOWNLOAD_MAX, max);
                intent.putExtra(DOWNLOAD_URL, url);
                context.sendBroadcast(intent);
                return false;
            } else {

                // Picks a free name without overwriting: if name exists it tries 0_name, then
                // 1_name, and so on.
                File file = new File(storagePath, file_name);

                int count = 0;
                while(file.exists()){
                    file = new File(storagePath, count+"_"+file_name);
                    count++;
                }

                // send download complete progress
                Intent intent = new Intent(DOWNLOAD_ACTION);
                intent.putExtra(DOWNLOAD_ACTION_CMD, DOWNLOAD_ACTION_CMD_DWNL);
                intent.putExtra(DOWNLOAD_PROGRESS, max);
                intent.putExtra(DOWNLOAD_MAX, max);
                intent.putExtra(DOWNLOAD_URL, url);
                context.sendBroadcast(intent);

                // A copy failure throws into the catch, which deletes the temp file and returns
                // false after the completion broadcast has already been sent.
                copyFile(tmpFile, file);

                // remove temp file
                tmpFile.delete();

                // send copy finished
                Intent intent2 = new Intent(DOWNLOAD_ACTION);
                intent2.putExtra(DOWNLOAD_ACTION_CMD, DOWNLOAD_ACTION_CMD_DWNL);
                // MAX_VALUE in both extras marks the copy as finished, distinct from the earlier
                // broadcast where progress equals max.
                intent2.putExtra(DOWNLOAD_PROGRESS, Integer.MAX_VALUE);
                intent2.putExtra(DOWNLOAD_MAX, Integer.MAX_VALUE);
                intent2.putExtra(DOWNLOAD_URL, url);
                context.sendBroadcast(intent2);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            closeQuietly(fileOutputStream);
            closeQuietly(inputStream);
            if (tmpFile != null) {
                tmpFile.delete();
            }
            return false;
        }
    }

    public void cancelDownload() {
        dwnld = false;
    }

    /**
     * True after cancelDownload until the next download() starts, and also on a fresh instance
     * because the flag starts false.
     */
    public boolean isCancelDownload() {
        if(dwnld == false) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Checks only that the file exists in the translate folder, not its size or completeness.
     */
    public boolean isTranslateDownload(String file_name) {
        File file = new File(storagePathTranslateDefault, file_name);
        if(file.exists()){
            return true;
        } else {
            return false;
        }
    }

    /**
     * TMP has no case here, so removing a TMP file does nothing. The folder is created before the
     * delete, and a missing file is ignored because delete's result is unused.
     */
    public void removeFile(String file_name, Type type) {
        String storagePath = null;
        switch (type) {
            case AUDIO:
                storagePath = storagePathAudioDefault;
                break;
            case BOOK:
                storagePath = storagePathBookDefault;
                break;
            case TRANSLATE:
                storagePath = storagePathTranslateDefault;
                break;
        }

        if(storagePath == null) {
            return;
        }

        File oDir = new File(storagePath);
        oDir.mkdirs();

        File fileWholeSura = new File(storagePath, file_name);
        fileWholeSura.delete();
    }
}
