/*
 * Locates, checks and installs the Quran page-image pack for the current screen width under an
 * app-named folder on external storage. The screen width is rounded up to one of five bucket
 * widths, and that bucket names both the download file and the images_<width> folder holding two
 * databases and 604 page PNGs. download streams the pack to a temp file, copies it to a free zip
 * name, then unzip extracts it into the root, reporting progress and each entry name to the
 * caller's listener. cancelDownload clears the flag that the read loop checks after every read.
 */
package com.elvitec.quranandroid.utils;

import android.app.Activity;
import android.os.Environment;
import android.util.DisplayMetrics;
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
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class QuranLeraningUtils {

    private static final String LOG_TAG = "QuranLearningUtils";

    private Activity activity;
    private String pathRoot;
    private boolean downloading;
    /**
     * Receives download progress and the name of each extracted zip entry; it is called without a
     * null check, so the constructor must be given a listener.
     */
    private QuranLearningInterface quranLearningInterface;

    public interface QuranLearningInterface{
        public void onProgress(int downloaded, int total);
        public void onUnZip(String path);
    }

    public QuranLeraningUtils(Activity activity, QuranLearningInterface ql){
        this.activity = activity;
        // Ends with a separator because unzip joins this root and entry names by plain string
        // concatenation.
        pathRoot = Environment.getExternalStorageDirectory().getPath()+"/"+activity.getString(R.string.app_name)+"/QuranLearning/";
        this.quranLearningInterface = ql;
    }

    /**
     * Maps the display width in pixels to a bucket: up to 320 gives 320, up to 480 gives 480, up
     * to 800 gives 800, up to 1280 gives 1024, and anything wider gives 1260. For example, a
     * 1080-pixel-wide screen falls in the fourth case and uses the 1024 pack.
     */
    private int getPageWidth(){
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int w = displaymetrics.widthPixels;

        if (w <= 320) {
            Log.i(LOG_TAG, "320");
            return 320;
        }
        if (w <= 480) {
            Log.i(LOG_TAG, "480");
            return 480;
        }
        if (w <= 800) {
            Log.i(LOG_TAG, "800");
            return 800;
        }
        if (w <= 1280) {
            Log.i(LOG_TAG, "1024");
            return 1024;
        }
        else{
            Log.i(LOG_TAG, "1260");
            return 1260;
        }
    }

    /**
     * Same bucketing as the instance version, for the static helpers that have an Activity but no
     * instance; the two must stay identical or the paths they build would disagree.
     */
    private static int getPageWidth(Activity act){
        DisplayMetrics displaymetrics = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int w = displaymetrics.widthPixels;

        if (w <= 320) {
            Log.i(LOG_TAG, "320");
            return 320;
        }
        if (w <= 480) {
            Log.i(LOG_TAG, "480");
            return 480;
        }
        if (w <= 800) {
            Log.i(LOG_TAG, "800");
            return 800;
        }
        if (w <= 1280) {
            Log.i(LOG_TAG, "1024");
            return 1024;
        }
        else{
            Log.i(LOG_TAG, "1260");
            return 1260;
        }
    }

    /**
     * The pack counts as present only if both databases exist and every page from page001.png to
     * page604.png exists; the page loop stops at the first missing file.
     */
    public boolean isQuranLearningExist(){
        boolean isExist = true;
        int pageWidth = getPageWidth();

        File f = new File(pathRoot, "images_"+pageWidth+"/databases/"+"ayahinfo_"+pageWidth+".db");
        if(!f.exists()){
            isExist = false;
        }

        f = new File(pathRoot, "images_"+pageWidth+"/databases/"+"quran.ar.db");
        if(!f.exists()){
            isExist = false;
        }

        int i = 1;
        while(isExist && i<=604){
            // Pages are zero-padded to three digits with an English locale so the digits stay
            // ASCII, e.g. page 7 becomes page007.png.
            f = new File(pathRoot, "images_"+pageWidth+"/width_"+pageWidth+"/page"+String.format(Locale.ENGLISH, "%03d", i)+".png");
            if(!f.exists()){
                isExist = false;
            }
            i++;
        }
        return isExist;
    }

    public static String getDataBaseName(Activity act){
        int pageWidth = getPageWidth(act);
        return "ayahinfo_"+pageWidth+".db";
    }

    public static String getDataBasePath(Activity act){
        int pageWidth = getPageWidth(act);
        // Rebuilds the same root as the constructor's pathRoot, so changing the folder layout
        // means changing both.
        return new File(Environment.getExternalStorageDirectory().getPath()+"/"+act.getString(R.string.app_name)+"/QuranLearning/", "images_"+pageWidth+"/databases/"+"ayahinfo_"+pageWidth+".db").getAbsolutePath();
    }

    /**
     * Where the page-image pack for a screen width is fetched; %1$s is the width. Tests point it
     * at a server on this machine.
     */
    public static String QURAN_LEARNING_URL = "http://downloads.example/quranimages/images_%1$s.zip";

    public String getQuranLearningUrl(){
        String url = QURAN_LEARNING_URL;
        // The bucket width fills the %1$s placeholder, e.g. a 480 bucket gives images_480.zip.
        return String.format(url, getPageWidth());
    }

    public String getPathPage(int nPage){
        int pageWidth = getPageWidth();
        return new File(pathRoot, "images_"+pageWidth+"/width_"+pageWidth+"/page"+String.format(Locale.ENGLISH, "%03d", nPage)+".png").getAbsolutePath();
    }

    public static String getPathPage(Activity act, int nPage){
        int pageWidth = getPageWidth(act);
        return new File(Environment.getExternalStorageDirectory().getPath()+"/"+act.getString(R.string.app_name)+"/QuranLearning/", "images_"+pageWidth+"/width_"+pageWidth+"/page"+String.format(Locale.ENGLISH, "%03d", nPage)+".png").getAbsolutePath();
    }

    /**
     * Only takes effect while download's read loop is running, which sees it once its current read
     * returns.
     */
    public void cancelDownload(){
        downloading = false;
    }

    /**
     * Returns true only when the whole pack was fetched and extracted; cancellation, any exception
     * or a failed unzip gives false. It performs network I/O synchronously, which Android rejects
     * on the main thread.
     */
    public boolean download() {
        String dir = pathRoot;

        // Any earlier pack for this width is removed before the fetch, so a failed or cancelled
        // download leaves no pack and isQuranLearningExist then reports false.
        deleteRecursive(new File(pathRoot, "images_" + getPageWidth()));

        try {
            downloading = true;
            String urlS = getQuranLearningUrl();

            URL u = new URL(urlS);
            URLConnection c = u.openConnection();
            c.connect();

            InputStream is = c.getInputStream();
            if(is==null)
                return false;
            // getContentLength returns -1 when the server sends no length, and that -1 is then
            // what the listener receives as the total.
            int connectionSize = c.getContentLength();
            int downloaded = 0;
            int sum = 0;
            int cons = 16 * 1024;

            new File(dir).mkdirs();

            // The timestamp keeps the temp name apart from earlier leftovers in the same folder.
            File downfile = new File(dir, "download_"+System.currentTimeMillis()+".tmp");

            FileOutputStream fos = new FileOutputStream(downfile);

            byte[] buffer = new byte[cons];
            int datasize;

            while ((datasize = is.read(buffer)) > 0 && downloading) {
                fos.write(buffer, 0, datasize);
                downloaded += datasize;
                // progress is reported once the bytes read since the last report reach 48 buffers
                if(sum >= (buffer.length * 3) * 16) {
                    Log.i("DWNL", downloaded + " of " + connectionSize);
                    quranLearningInterface.onProgress(downloaded, connectionSize);
                    sum = 0;
                }
                // The threshold is 16384 * 3 * 16 = 786432 bytes; because sum grows after the
                // check, the report fires on the first read after that many bytes have been
                // counted.
                sum += datasize;
            }
            fos.close();
            is.close();
            // A cancelled fetch discards the partial file and resets the listener to zero before
            // returning false.
            if(!downloading) {
                downfile.delete();
                quranLearningInterface.onProgress(0, connectionSize);
                return false;
            }
            File outfile = new File(dir, "images.zip");
            int i = 0;
            // Picks the first unused name: images.zip, then 0_images.zip, 1_images.zip and so on.
            while (outfile.exists()) {
                outfile = new File(dir, i + "_" + "images.zip");
                i++;
            }
            quranLearningInterface.onProgress(connectionSize, connectionSize);
            copyFile(downfile, outfile);
            downfile.delete();
            // The MAX_VALUE pair is reported after the copy and before extraction begins.
            quranLearningInterface.onProgress(Integer.MAX_VALUE, Integer.MAX_VALUE);
            boolean unzip = unzip(outfile.getAbsolutePath(), dir);
            // The zip is deleted whether extraction succeeded or not.
            outfile.delete();
            return unzip;
        } catch (Exception e){

        }
        return false;
    }

    /**
     * Every failure, including an entry that escapes the folder, is caught and logged, so the
     * method returns false rather than throwing; files written before the failing entry stay on
     * disk.
     */
    public boolean unzip(String szZipFile, String dirDestDir) throws IOException {
        try {
            File directory = new File(dirDestDir);
            if (!directory.isDirectory())
                directory.mkdirs();

            // Canonical paths resolve ".." segments and links, so an entry such as "../x" resolves
            // outside destPrefix and is refused.
            String destCanonical = new File(dirDestDir).getCanonicalPath();
            String destPrefix = destCanonical.endsWith(File.separator) ? destCanonical : destCanonical + File.separator;

            ZipInputStream in = new ZipInputStream(new FileInputStream(szZipFile));
            try {
                ZipEntry entry;
                while ((entry = in.getNextEntry()) != null) {
                    String szFileName = entry.getName();
                    String filepath = dirDestDir + szFileName;
                    String entryCanonical = new File(filepath).getCanonicalPath();
                    // Accepts an entry that resolves to the folder itself or to anything beneath
                    // it; the trailing separator in destPrefix stops a sibling such as
                    // "QuranLearning2" from passing a bare prefix test.
                    if (!entryCanonical.equals(destCanonical) && !entryCanonical.startsWith(destPrefix)) {
                        throw new IOException("Zip entry '" + szFileName + "' is outside of the target directory");
                    }
                    // The listener hears each entry name, directories included, before anything is
                    // written for it.
                    quranLearningInterface.onUnZip(entry.getName());
                    if (entry.isDirectory()) {
                        directory = new File(filepath);
                        if (!directory.isDirectory())
                            directory.mkdirs();
                        continue;
                    }
                    byte [] buffer = new byte[1024];
                    // Opening with append false overwrites an existing file; the parent folder
                    // must already exist, so file entries depend on their directory entries coming
                    // earlier in the archive.
                    FileOutputStream fileoutputstream = new FileOutputStream(filepath, false);
                    try {
                        int len;
                        while ((len = in.read(buffer, 0, buffer.length)) != -1) {
                            fileoutputstream.write(buffer, 0, len);
                        }
                        in.closeEntry();
                    } finally {
                        fileoutputstream.close();
                    }
                }
            } finally {
                in.close();
            }
            return true;
        } catch (Exception e) {
            Log.e(LOG_TAG, "Unzip exception", e);
            return false;
        }
    }

    /**
     * Depth-first: files are deleted and subfolders recursed, then the now-empty folder itself is
     * removed; a failed file delete is ignored and a missing path does nothing.
     */
    private void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            String[] list = fileOrDirectory.list();
            for (int i=0 ; i<list.length; i++) {
                File f = new File(fileOrDirectory, list[i]);
                if(!f.isDirectory()){
                    Log.d("DeleteRecursive", "Delete File" + f.getPath());
                    if(!f.delete()){

                    }
                }else{
                    deleteRecursive(f);
                }
            }
        }
        fileOrDirectory.delete();
    }

    /**
     * After copying, the sizes are compared so a short copy fails with an IOException, and the
     * destination takes the source's modification time.
     */
    public static void copyFile(File src, File dst) throws IOException {
        if ((dst.exists()) && (dst.isDirectory())) {
            throw new IOException("Destination '" + dst + "' exists but is a directory");
        }
        FileInputStream is = null;
        FileOutputStream os = null;
        try {
            is = new FileInputStream(src);
            os = new FileOutputStream(dst);
            copy(is, os);
        } finally {
            closeQuietly(os);
            closeQuietly(is);
        }
        if(src.length() != dst.length()) {
            throw new IOException("Failed to copy full contents from '" + src + "' to '" + dst + "'");
        }
        dst.setLastModified(src.lastModified());
    }

    /**
     * Returns -1 when more than Integer.MAX_VALUE bytes were copied, since the count no longer
     * fits an int.
     */
    public static int copy(InputStream input, OutputStream output) throws IOException {
        long count = copyLarge(input, output);
        if (count > Integer.MAX_VALUE) {
            return -1;
        }
        return (int) count;
    }

    /**
     * Reads in 4096-byte chunks until end of stream and returns the total as a long; neither
     * stream is closed here.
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
     * Null streams and close errors are both ignored, so these can run in finally blocks after a
     * partial open.
     */
    public static void closeQuietly(OutputStream output) {
        try {
            if (output != null) {
                output.close();
            }
        } catch (IOException ioe) {
            // ignore
        }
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
}
