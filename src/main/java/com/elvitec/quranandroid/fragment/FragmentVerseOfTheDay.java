/*
 * Shows a verse of the day. A background load picks or reuses the day's sura and aya, reads the
 * Arabic text, an optional transliteration and an optional downloaded translation, then fills the
 * views while a header image loads over the network. onCreateView binds the views and starts
 * initAya with the stored translation; the options menu changes text size, switches translation or
 * shares. Each translation change stores the choice, refreshes the menu icon through
 * updateMenuUIfab and reloads through initAya. Sharing works only after a finished load sets
 * initDone: it redraws the visible views into one bitmap, writes a PNG and hands it to a chooser
 * through a FileProvider URI, while permission results come back through
 * onRequestPermissionsResult and an interstitial ad may be loaded on creation and shown on the
 * back key.
 */
package com.elvitec.quranandroid.fragment;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.MenuItemCompat;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cocosw.bottomsheet.BottomSheet;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.elvitec.quranandroid.R;
import com.elvitec.quranandroid.activity.ActivityMain;
import com.elvitec.quranandroid.utils.Common;
import com.elvitec.quranandroid.utils.Download;
import com.elvitec.quranandroid.utils.PListParser;
import com.elvitec.quranandroid.utils.Preferences;
import com.elvitec.quranandroid.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import me.grantland.widget.AutofitTextView;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Keeps the last loaded verse in fields that the background load writes and the main thread reads;
 * the views bound in onCreateView must exist before a load finishes, because onPostExecute writes
 * to them without null checks.
 */
public class FragmentVerseOfTheDay extends Fragment {

    /**
     * Request code passed to requestPermissions before sharing; onRequestPermissionsResult matches
     * it to start shareFile once write access is granted.
     */
    private final int PERMISSIONS_WRITE_EXTERNAL_STORAGE = 55;
    /**
     * Request code for the read-permission request made by initAya; its result reloads the verse
     * with permissions false, so a denial does not prompt again.
     */
    private final int INIT_AYA = 118;

    /**
     * Set in onCreateOptionsMenu; updateMenuUIfab returns early while it is still null, so
     * refreshes requested before the menu exists do nothing.
     */
    private Menu menu;
    /**
     * Created when the fragment object is constructed; background threads post work through it to
     * the thread that built the fragment, so views are touched only there.
     */
    private Handler handler = new Handler();
    private LinearLayout rlContent, llHeader, footer;
    private View viewImage, divider;
    private SimpleDraweeView dwImage;
    private ScrollView nScroll;
    private TextView tvTextAr, tvTextEn, tvTextTransl, tvText;
    private AutofitTextView tvTitle, tvNom;
    private MoPubInterstitial interstitial;
    /**
     * Header image URL, built in onCreateView from the date one year back plus a size suffix
     * chosen by utils.isTablet().
     */
    private String imageLink = "";
    /**
     * Zero-based sura and aya indexes of the loaded verse; they are shown, and passed to lookups
     * that count from 1, by adding one.
     */
    private int suraPos, pos;
    /**
     * False from the start of a load until its onPostExecute fills the views; the share action
     * ignores clicks while it is false.
     */
    private boolean initDone;
    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask makes the background writes
     * visible on the main thread. Any exception other than an XPath expression error resets all of
     * them to empty strings.
     */
    private String primaryText, secondaryText, suraName, shortName, textTransliterations;
    /**
     * Counts verse loads. Only the latest load updates the views.
     */
    private int ayaLoad;
    /**
     * Static, so every instance of this fragment shares the one worker thread, and loads started
     * from different instances also run in order.
     */
    private static final Executor AYA_EXECUTOR = Executors.newSingleThreadExecutor();

    public static void drawMultiLineEllipsizedText(Canvas canvas, TextPaint paint, float x, float y, float maxX, float maxY, String text) {
        StaticLayout staticLayout = new StaticLayout(text, paint, (int) Math.abs(maxX - x), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);

        // index of the first line that no longer fits into the available height
        int line;
        for (line = 0; line < staticLayout.getLineCount(); line++) {
            if (staticLayout.getLineBottom(line) > maxY - y) {
                break;
            }
        }

        // A value of -1 means not even the first line fits, so the method returns without drawing.
        int lastLine = line - 1;
        if (lastLine < 0) {
            return;
        }

        int lineEnd;
        // If reading the line end throws, the whole text is kept; the kept text then equals the
        // input length, so no ellipsis is added.
        try {
            lineEnd = staticLayout.getLineEnd(lastLine);
        } catch (Throwable ignore) {
            lineEnd = text.length();
        }

        String visibleText = text.substring(0, Math.max(0, lineEnd));

        if (visibleText.length() >= 3) {
            // Only text that was actually cut gets the ellipsis, and it overwrites the last three
            // kept characters, so the string keeps the length of the kept prefix.
            if (visibleText.length() < text.length()) {
                visibleText = visibleText.substring(0, Math.max(0, visibleText.length() - 3)) + "...";
            }

            // The layout is rebuilt with the same width for the shortened string, because the
            // first layout still holds the full text.
            staticLayout = new StaticLayout(visibleText, paint, (int) Math.abs(maxX - x), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
            // save and restore undo the translate, so later drawing on the shared canvas is not
            // offset.
            canvas.save();
            canvas.translate(x, y);
            staticLayout.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Starts a background load of the verse of the day that uses the given translation file. Any
     * file other than quran_simple.xml needs read or write storage access, and either one is
     * enough. Without both, the method asks for read access when permissions is true and returns
     * without loading. onRequestPermissionsResult calls back here with permissions false, which
     * stops a repeating prompt.
     */
    private void initAya(final String translateFileName, boolean permissions) {
        if (!translateFileName.equalsIgnoreCase("quran_simple.xml") && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (permissions) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, INIT_AYA);
            }

            return;
        }

        // AYA_EXECUTOR runs loads one at a time on its own thread instead of queuing them
        // behind other AsyncTasks.
        new AsyncTask<Void, Void, Void>() {
            // Captured when the task object is built on the calling thread. onPostExecute compares
            // it with ayaLoad, so an older load that finishes after a newer one has started leaves
            // the views alone.
            private final int load = ++ayaLoad;

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    // The day key holds only year, month and day digits, with ASCII digits fixed
                    // by Locale.ENGLISH, so the verse changes when the calendar day changes rather
                    // than after 24 hours.
                    final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
                    Preferences preferences = new Preferences(getContext());
                    String date = preferences.getVerseOfTheDayDate();
                    Random random = new Random();

                    // Same stored day: the saved sura and aya are reused so the verse stays fixed
                    // for the whole day. getSuraText takes the 1-based sura number, while pos
                    // indexes the returned list from 0.
                    if (date.equals(simpleDateFormat.format(Calendar.getInstance().getTime()))) {
                        suraPos = preferences.getVerseOfTheDaySura();
                        pos = preferences.getVerseOfTheDayAya();
                        List<String> verse = ((ActivityMain) getActivity()).getDatabaseQuranArHandler().getSuraText(suraPos + 1);
                        primaryText = verse.get(pos);
                    } else {
                        // New day: the loop draws a random sura from 0 to 113 and a random aya
                        // within it, and retries until the aya has at least 12 space-separated
                        // words. Example: a pick whose text splits into 8 words runs the loop
                        // again.
                        do {
                            suraPos = random.nextInt(114);
                            List<String> verse = ((ActivityMain) getActivity()).getDatabaseQuranArHandler().getSuraText(suraPos + 1);
                            int ayaCount = verse.size();
                            pos = random.nextInt(ayaCount);
                            primaryText = verse.get(pos);
                        } while (primaryText.split(" ").length < 12);

                        // Saving the day key together with the pick sends later loads on the same
                        // day into the branch above.
                        preferences.setVerseOfTheDay(simpleDateFormat.format(Calendar.getInstance().getTime()), suraPos, pos);
                    }
                    Log.i("!!!", "sura: " + (suraPos + 1) + ", ayah: " + (pos + 1));

                    // Cleared first so that a verse without a transliteration or translation hides
                    // those views instead of showing text from an earlier load.
                    secondaryText = "";
                    textTransliterations = "";
                    Download download = new Download(getActivity());

                    // If the chosen translation file is not on disk, the stored choice is reset to
                    // plain text and a menu icon refresh is posted to the main thread. This load
                    // still continues, and secondaryText stays empty because the same check guards
                    // the translation read below.
                    if (!download.isTranslateDownload(translateFileName)) {
                        Preferences preferences1 = new Preferences(getContext());
                        preferences1.setTranslate(getString(R.string.player_menu_no_translate), "quran_simple.xml");

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The runnable may run after the fragment has left its activity,
                                // so it checks before touching the menu.
                                if (getActivity() == null || getActivity().isFinishing()) {
                                    return;
                                }

                                try {
                                    updateMenuUIfab();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    XPath xPath = XPathFactory.newInstance().newXPath();
                    xPath.reset();

                    // The transliteration comes from a bundled asset, not storage, so it needs no
                    // permission. XPath counts from 1, hence suraPos + 1; the node set holds every
                    // child element of that sura, and the loop keeps the text attribute of the
                    // child at position pos.
                    if (preferences.isTransliterations()) {
                        InputStreamReader arReader = new InputStreamReader(getActivity().getAssets().open("xml/en_transliteration.xml"));
                        InputSource arFileArray = new InputSource(arReader);

                        try {
                            NodeList node = (NodeList) xPath.evaluate("quran/sura[" + (suraPos + 1) + "]/*", arFileArray, XPathConstants.NODESET);

                            for (int i = 0; i < node.getLength(); i++) {
                                if (i == pos) {
                                    NamedNodeMap nodeMap = node.item(i).getAttributes();
                                    Node nodeQuraId = nodeMap.getNamedItem("text");
                                    // Html.fromHtml turns entities and markup in the attribute
                                    // into plain characters before the string is stored.
                                    textTransliterations = String.valueOf(Html.fromHtml(nodeQuraId.getNodeValue()));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Closing in finally releases the asset stream even when evaluation
                            // fails; such a failure is caught above and leaves
                            // textTransliterations empty.
                            arReader.close();
                        }
                    }

                    // The downloaded translation is read from the translate storage folder, and
                    // the aya is taken directly by index pos. If the file has fewer elements than
                    // the Arabic text, item(pos) returns null and the resulting exception blanks
                    // every field.
                    if (!translateFileName.equals("quran_simple.xml")) {
                        if (download.isTranslateDownload(translateFileName)) {
                            xPath.reset();
                            InputStreamReader enReader = new InputStreamReader(new FileInputStream(new File(download.getStoragePathDefault(Download.Type.TRANSLATE), translateFileName)));
                            InputSource en_file = new InputSource(enReader);
                            NodeList node;
                            try {
                                node = (NodeList) xPath.evaluate("quran/sura[" + (suraPos + 1) + "]/*", en_file, XPathConstants.NODESET);
                            } finally {
                                // The reader is closed in finally right after evaluation, before
                                // the returned nodes are read.
                                enReader.close();
                            }
                            NamedNodeMap nodeMap = node.item(pos).getAttributes();
                            Node nodeQuraId = nodeMap.getNamedItem("text");
                            secondaryText = String.valueOf(Html.fromHtml(nodeQuraId.getNodeValue()));
                        }
                    }

                    // The chapter list parsed from the bundled plist supplies the sura title and
                    // short name; it is read at position suraPos + 1.
                    PListParser plParser = new PListParser(getActivity(), "xml/ghaamidi.xml");
                    ArrayList<HashMap<String, String>> chapters = (ArrayList<HashMap<String, String>>) plParser.root;
                    suraName = chapters.get(suraPos + 1).get("Title");
                    shortName = chapters.get(suraPos + 1).get("ShortName");
                } catch (XPathExpressionException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();

                    primaryText = "";
                    secondaryText = "";
                    suraName = "";
                    shortName = "";
                    textTransliterations = "";
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // The result is dropped when a newer load started meanwhile or the activity is
                // gone, because the views are updated here without further checks.
                if (load != ayaLoad || getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                // title
                tvTitle.setSizeToFit();
                tvTitle.setText(shortName);
                // A second fit is posted so that it runs after the new text has been laid out at
                // the view's final width.
                tvTitle.post(new Runnable() {
                    @Override
                    public void run() {
                        tvTitle.setSizeToFit();
                    }
                });

                // nom
                tvNom.setSizeToFit();
                // Sura and aya are shown counting from 1; for example, suraPos 1 and pos 4 appear
                // as 2 and 5.
                tvNom.setText(getString(R.string.verse_screen_build_nom, String.valueOf(suraPos + 1), String.valueOf(pos + 1)));

                // text
                SpannableString text = new SpannableString(primaryText + "  ");
                Bitmap bm = ((BitmapDrawable) ContextCompat.getDrawable(getContext(), R.mipmap.ic_surah_24dp)).getBitmap();
                // The aya number, counted from 1 and formatted with an Arabic locale, is drawn
                // onto a copy of the badge icon.
                bm = drawTextToBitmap(bm, String.format(new Locale("AR", "ar"), "%d", (pos + 1)));
                // The span covers only the final character, from length - 1 to length.
                text.setSpan(new ImageSpan(getContext(), bm), (text.length() - 1), text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                tvTextAr.setText(text);

                // The translation and transliteration views are shown only when their text is
                // non-empty, so a missing or failed source hides its view.
                if (secondaryText != null && secondaryText.length() != 0) {
                    tvTextEn.setVisibility(View.VISIBLE);
                    tvTextEn.setText(secondaryText);
                } else {
                    tvTextEn.setVisibility(View.GONE);
                }

                if (textTransliterations != null && textTransliterations.length() != 0) {
                    tvTextTransl.setVisibility(View.VISIBLE);
                    tvTextTransl.setText(textTransliterations);
                } else {
                    tvTextTransl.setVisibility(View.GONE);
                }

                // The Arabic view stays hidden from onCreateView until this point, so an empty
                // view is never shown; setting initDone then allows sharing.
                tvTextAr.setVisibility(View.VISIBLE);
                initDone = true;

                Preferences preferences = new Preferences(getActivity());

                // The stored preview is the translation when one was loaded, and the Arabic text
                // otherwise.
                if (secondaryText != null && secondaryText.length() != 0) {
                    preferences.setVersePreview(secondaryText);
                } else {
                    preferences.setVersePreview(primaryText);
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // onPreExecute runs on the calling thread before doInBackground, so sharing is
                // blocked from the moment a reload is queued.
                initDone = false;
            }
        }.executeOnExecutor(AYA_EXECUTOR);
    }

    /**
     * Returns a new instance with an empty argument bundle; nothing in the fragment reads its
     * arguments.
     */
    public static FragmentVerseOfTheDay newInstance() {
        Bundle args = new Bundle();
        FragmentVerseOfTheDay fragment = new FragmentVerseOfTheDay();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Builds a share image by drawing the header, the verse texts and the footer onto one bitmap,
     * saves it as share_verse.png and opens the system chooser with a FileProvider URI to that
     * file. The verse views are set to 16 dip first so their measured heights fit the 16-sized
     * paints used for drawing. The capture runs in a posted runnable, which puts it in a later
     * main-thread message than the size change. updateTextSize restores the user's size once
     * saving ends, whether it succeeded or not.
     */
    private void shareFile() {
        tvTextAr.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        tvTextEn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

        handler.post(new Runnable() {
            @Override
            public void run() {
                final ProgressDialog progressDialog;
                final Utils utils = new Utils(getContext());
                final float headerText;

                // Bitmap height is the scroll content height plus the footer height plus the top
                // allowance from dipToPixels(140). Example: content of 1200 px, a 100 px footer
                // and a 280 px allowance give 1580 px.
                int height = nScroll.getChildAt(0).getHeight();
                int footerHeight = footer.getMeasuredHeight();

                int topHeight = (int) utils.dipToPixels(140);
                height = height + footerHeight + topHeight;

                int width = nScroll.getChildAt(0).getWidth();
                DisplayMetrics displaymetrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                Paint p = new Paint();

                // ARGB_8888 uses four bytes per pixel, so a bitmap of 1080 by 1580 px takes about
                // 6.8 MB.
                final Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(image);

                // An opaque fill keeps the areas that no view covers from being transparent in the
                // PNG.
                canvas.drawColor(Color.parseColor("#161A21"));

                // Each view is captured through its drawing cache, drawn, and its cache released
                // right away. The drawing order decides overlap: the header, drawn after the image
                // at the same origin, lands on top of it.
                dwImage.setDrawingCacheEnabled(true);
                dwImage.buildDrawingCache();
                canvas.drawBitmap(dwImage.getDrawingCache(), 0, 0, p);
                dwImage.setDrawingCacheEnabled(false);
                dwImage.destroyDrawingCache();

                viewImage.setDrawingCacheEnabled(true);
                viewImage.buildDrawingCache();
                // The lower image overlay starts dipToPixels(200) above the bottom edge of the
                // header image.
                canvas.drawBitmap(viewImage.getDrawingCache(), 0, (float) (dwImage.getMeasuredHeight() - utils.dipToPixels(200)), p);
                viewImage.setDrawingCacheEnabled(false);
                viewImage.destroyDrawingCache();

                divider.setDrawingCacheEnabled(true);
                divider.buildDrawingCache();
                // The divider is centred on the screen width and placed at the top allowance plus
                // the Arabic view's measured height.
                canvas.drawBitmap(divider.getDrawingCache(), (displaymetrics.widthPixels - divider.getMeasuredWidth()) / 2, (float) topHeight + tvTextAr.getMeasuredHeight(), p);
                divider.setDrawingCacheEnabled(false);
                divider.destroyDrawingCache();

                llHeader.setDrawingCacheEnabled(true);
                llHeader.buildDrawingCache();
                canvas.drawBitmap(llHeader.getDrawingCache(), 0, 0, p);
                llHeader.setDrawingCacheEnabled(false);
                llHeader.destroyDrawingCache();

                headerText = utils.dipToPixels(16);

                final float headerTextAr = utils.dipToPixels(16);

                TextPaint textPaint = new TextPaint();
                textPaint.setAntiAlias(true);
                textPaint.setTextSize(headerTextAr);
                textPaint.setColor(Color.parseColor("#F0F2F5"));
                textPaint.setTypeface(((ActivityMain) getActivity()).getFonts().getJfFlatRegular());
                // The Arabic text is drawn from y = dipToPixels(220), inset dipToPixels(12) from
                // each screen edge. Lines that fall below the Arabic view height plus
                // dipToPixels(140) are cut off with an ellipsis.
                drawMultiLineEllipsizedText(canvas, textPaint, utils.dipToPixels(12), utils.dipToPixels(220), displaymetrics.widthPixels - utils.dipToPixels(12), tvTextAr.getMeasuredHeight() + utils.dipToPixels(140), tvTextAr.getText().toString());

                textPaint = new TextPaint();
                textPaint.setAntiAlias(true);
                textPaint.setTextSize(headerText);
                textPaint.setColor(Color.parseColor("#F0F2F5"));
                textPaint.setAlpha((int) (255 * 0.8f));
                textPaint.setTypeface(((ActivityMain) getActivity()).getFonts().getRobotoRegular());
                // The translation starts dipToPixels(25) below the Arabic block and is limited to
                // the translation view's measured height; its paint is at 80 percent opacity.
                drawMultiLineEllipsizedText(canvas, textPaint, utils.dipToPixels(12), utils.dipToPixels(25) + tvTextAr.getMeasuredHeight() + (int) utils.dipToPixels(140), displaymetrics.widthPixels - utils.dipToPixels(12), tvTextAr.getMeasuredHeight() + tvTextEn.getMeasuredHeight() + utils.dipToPixels(1) + (int) utils.dipToPixels(140), tvTextEn.getText().toString());

                footer.setDrawingCacheEnabled(true);
                footer.buildDrawingCache();
                // The footer goes below both text blocks, after a dipToPixels(1) gap.
                canvas.drawBitmap(footer.getDrawingCache(), 0, (float) topHeight + tvTextAr.getMeasuredHeight() + tvTextEn.getMeasuredHeight() + utils.dipToPixels(1), p);
                footer.setDrawingCacheEnabled(false);
                footer.destroyDrawingCache();

                // A non-cancelable dialog blocks input while a worker thread writes the PNG; the
                // finally block posts its dismissal.
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage(getString(R.string.dialog_wait));
                progressDialog.setCancelable(false);
                progressDialog.show();

                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            File sd;

                            // The image is written to the share storage path when external storage
                            // is mounted, and to the app's own files folder otherwise.
                            if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
                                sd = new File(new Download(getContext()).getStoragePathShareDefault());
                            } else {
                                sd = new File("/data/data/" + getContext().getPackageName() + "/files/");
                            }

                            sd.mkdirs();

                            final File f = new File(sd, "share_verse.png");

                            // Any earlier share image is deleted, so every share reuses the same
                            // file name.
                            if (f.exists()) {
                                f.delete();
                            }

                            FileOutputStream out = new FileOutputStream(f);
                            // PNG is lossless, so the quality value has no effect; the bitmap is
                            // recycled after writing because all drawing on it is finished.
                            image.compress(Bitmap.CompressFormat.PNG, 80, out);
                            out.flush();
                            out.close();
                            image.recycle();

                            final String shareLink = f.getAbsolutePath();

                            // The chooser has to start on the main thread, and the check skips it
                            // if the fragment was detached while saving. The authority string must
                            // match a provider the app declares for the URI to resolve.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() == null) {
                                        return;
                                    }

                                    Intent share = new Intent(Intent.ACTION_SEND);
                                    share.setType("image/*");

                                    Uri photoURI = FileProvider.getUriForFile(getActivity(), "com.elvitec.quranandroid.provider", new File(shareLink));

                                    // The grant flags let the receiving app open the content URI
                                    // without holding a storage permission.
                                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    share.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                    share.putExtra(Intent.EXTRA_STREAM, photoURI);
                                    share.putExtra(Intent.EXTRA_TEXT, getString(R.string.support_share_text));
                                    startActivity(Intent.createChooser(share, getString(R.string.action_share)));
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Runs after success or failure: it restores the user's text size and
                            // dismisses the dialog.
                            handler.post(new Runnable() {
                                public void run() {
                                    if (getActivity() != null) {
                                        updateTextSize();
                                    }

                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                }
                            });
                        }
                    }
                }.start();
            }
        });
    }

    /**
     * Opens a bottom sheet listing plain text (id -2), each translation whose file is downloaded
     * (its name resource id serves as the sheet id), and the translation manager (id -1). Choosing
     * a translation stores it, refreshes the menu icon and reloads the verse with it; choosing the
     * manager opens the translation screen instead.
     */
    private void translateList() {
        final Download download = new Download(getActivity());
        BottomSheet.Builder builder = new BottomSheet.Builder(getActivity(), R.style.BottomSheet_StyleDialog).title(getString(R.string.player_menu_translate));
        // The plain-text entry is always listed, so the sheet has a choice even when nothing is
        // downloaded.
        builder.sheet(-2, Common.QuranTranslate.QURAN_SIMPLE.getIcon(), Common.QuranTranslate.QURAN_SIMPLE.getNameResource());

        if (download.isTranslateDownload(Common.QuranTranslate.SQ_NAHI.getQuranTranslate())) {
            builder.sheet(Common.QuranTranslate.SQ_NAHI.getNameResource(), Common.QuranTranslate.SQ_NAHI.getIcon(), Common.QuranTranslate.SQ_NAHI.getNameResource());
        }

        if (download.isTranslateDownload(Common.QuranTranslate.SQ_AHMETI.getQuranTranslate())) {
            builder.sheet(Common.QuranTranslate.SQ_AHMETI.getNameResource(), Common.QuranTranslate.SQ_AHMETI.getIcon(), Common.QuranTranslate.SQ_AHMETI.getNameResource());
        }

        if (download.isTranslateDownload(Common.QuranTranslate.BER_MENSUR.getQuranTranslate())) {
            builder.sheet(Common.QuranTranslate.BER_MENSUR.getNameResource(), Common.QuranTranslate.BER_MENSUR.getIcon(), Common.QuranTranslate.BER_MENSUR.getNameResource());
        }

        if (download.isTranslateDownload(Common.QuranTranslate.AR_JALALAYN.getQuranTranslate())) {
            builder.sheet(Common.QuranTranslate.AR_JALALAYN.getNameResource(), Common.QuranTranslate.AR_JALALAYN.getIcon(), Common.QuranTranslate.AR_JALALAYN.getNameResource());
        }

        if (download.isTranslateDownload(Common.QuranTranslate.AR_MUYASSAR.getQuranTranslate())) {
            builder.sheet(Common.QuranTranslate.AR_MUYASSAR.getNameResource(), Common.QuranTranslate.AR_MUYASSAR.getIcon(), Common.QuranTranslate.AR_MUYASSAR.getNameResource());
        }

        if (download.isTranslateDownload(Common.QuranTranslate.AZ_MAMMADALIYEV.getQuranTranslate())) {
            builder.sheet(Common.QuranTranslate.AZ_MAMMADALIYEV.getNameResource(), Common.QuranTranslate.AZ_MAMMADALIYEV.getIcon(), Common.QuranTranslate.AZ_MAMMADALIYEV.getNameResource());
        }

        if (download.isTranslateDownload(Common.QuranTranslate.BN_HOQUE.getQuranTranslate())) {
            builder.sheet(Common.QuranTranslate.BN_HOQUE.getNameResource(), Common.QuranTranslate.BN_HOQUE.getIcon(), Common.QuranTranslate.BN_HOQUE.getNameResource());
        }

        if (download.isTranslateDownload(Common.QuranTranslate.BS_KORKUT.getQuranTranslate())) {
            builder.sheet(Common.QuranTranslate.BS_KORKUT.getNameResource(), Common.QuranTranslate.BS_KORKUT.getIcon(), Common.QuranTranslate.BS_KORKUT.getNameResource());
        }

        if (download.isTranslateDownload(Common.QuranTranslate.BG_THEOPHANOV.getQuranTranslate())) {
            builder.sheet(Common.QuranTranslate.BG_THEOPHANOV.getNameResource(), Common.QuranTranslate.BG_THEOPHANOV.getIcon(), Common.QuranTranslate.BG_THEOPHANOV.getNameResource());
        }

        if (download.isTranslateDownload(Common.QuranTranslate.ZH_JIAN.getQuranTranslate())) {
            builder.sheet(Common.QuranTranslate.ZH_JIAN.getNameResource(), Common.QuranTranslate.ZH_JIAN.getIcon(), Common.QuranTranslate.ZH_JIAN.getNameResource());
        }

        if (download.isTranslateDownload(Common.QuranTranslate.CZ_HRBEK.getQuranTranslate())) {
            builder.sheet(Common.QuranTranslate.CZ_HRBEK.getNameResource(), Common.QuranTranslate.CZ_HRBEK.getIcon(), Common.QuranTranslate.CZ_HRBEK.getNameResource());
        }

        if (download.isTranslateDownload(Common.QuranTranslate.DV_DIVEHI.getQuranTranslate())) {
            builder.sheet(Common.QuranTranslate.DV_DIVEHI.getNameResource(), Common.QuranTranslate.DV_DIVEHI.getIcon(), Common.QuranTranslate.DV_DIVEHI.getNameResource());
        }

        if (download.isTranslateDownload(Common.QuranTranslate.NL_KEYZER.getQuranTranslate())) {
            builder.sheet(Common.QuranTranslate.NL_KEYZER.getNameResource(), Common.QuranTranslate.NL_KEYZER.getIcon(), Common.QuranTranslate.NL_KEYZER.getNameResource());
        }

        if (download.isTranslateDownload(Common.QuranTranslate.EN_SHAKIR.getQuranTranslate())) {
            builder.sheet(Common.QuranTranslate.EN_SHAKIR.getNameResource(), Common.QuranTranslate.EN_SHAKIR.getIcon(), Common.QuranTranslate.EN_SHAKIR.getNameResource());
        }

        if (download.isTranslateDownload(Common.QuranTranslate.EN_YUSUFALI.getQuranTranslate())) {
            builder.sheet(Common.QuranTranslate.EN_YUSUFALI.getNameResource(), Common.QuranTranslate.EN_YUSUFALI.getIcon(), Common.QuranTranslate.EN_YUSUFALI.getNameResource());
        }

        if (download.isTranslateDownload(Common.QuranTranslate.FR_HAMIDULLAH.getQuranTranslate())) {
            builder.sheet(Common.QuranTranslate.FR_HAMIDULLAH.getNameResource(), Common.QuranTranslate.FR_HAMIDULLAH.getIcon(), Common.QuranTranslate.FR_HAMIDULLAH.getNameResource());
        }

        if (download.isTranslateDownload(Common.QuranTranslate.DE_ABURIDA.getQuranTranslate())) {
            builder.sheet(Common.QuranTranslate.DE_ABURIDA.getNameResource(), Common.QuranTranslate.DE_ABURIDA.getIcon(), Common.QuranTranslate.DE_ABURIDA.getNameResource());
        }

        if (download.isTranslateDownload(Common.QuranTranslate.HI_FAROOQ.getQuranTranslate())) {
            builder.sheet(Common.QuranTranslate.HI_FAROOQ.getNameResource(), Common.QuranTranslate.HI_FAROOQ.getIcon(), Common.QuranTranslate.HI_FAROOQ.getNameResource());
        }

        if (download.isTranslateDownload(Common.QuranTranslate.ID_INDONESIAN.getQuranTranslate())) {
            builder.sheet(Common.QuranTranslate.ID_INDONESIAN.getNameResource(), Common.QuranTranslate.ID_INDONESIAN.getIcon(), Common.QuranTranslate.ID_INDONESIAN.getNameResource());
        }

        if (download.isTranslateDownload(Common.QuranTranslate.IT_PICCARDO.getQuranTranslate())) {
            builder.sheet(Common.QuranTranslate.IT_PICCARDO.getNameResource(), Common.QuranTranslate.IT_PICCARDO.getIcon(), Common.QuranTranslate.IT_PICCARDO.getNameResource());
        }

        if (download.isTranslateDownload(Common.QuranTranslate.JA_JAPANESE.getQuranTranslate())) {
            builder.sheet(Common.QuranTranslate.JA_JAPANESE.getNameResource(), Common.QuranTranslate.JA_JAPANESE.getIcon(), Common.QuranTranslate.JA_JAPANESE.getNameResource());
        }

        if (download.isTranslateDownload(Common.QuranTranslate.KO_KOREAN.getQuranTranslate())) {
            builder.sheet(Common.QuranTranslate.KO_KOREAN.getNameResource(), Common.QuranTranslate.KO_KOREAN.getIcon(), Common.QuranTranslate.KO_KOREAN.getNameResource());
        }

        if (download.isTranslateDownload(Common.QuranTranslate.KU_ASAN.getQuranTranslate())) {
            builder.sheet(Common.QuranTranslate.KU_ASAN.getNameResource(), Common.QuranTranslate.KU_ASAN.getIcon(), Common.QuranTranslate.KU_ASAN.getNameResource());
        }

        if (download.isTranslateDownload(Common.QuranTranslate.MS_BASMEIH.getQuranTranslate())) {
            builder.sheet(Common.QuranTranslate.MS_BASMEIH.getNameResource(), Common.QuranTranslate.MS_BASMEIH.getIcon(), Common.QuranTranslate.MS_BASMEIH.getNameResource());
        }

        if (download.isTranslateDownload(Common.QuranTranslate.ML_ABDULHAMEED.getQuranTranslate())) {
            builder.sheet(Common.QuranTranslate.ML_ABDULHAMEED.getNameResource(), Common.QuranTranslate.ML_ABDULHAMEED.getIcon(), Common.QuranTranslate.ML_ABDULHAMEED.getNameResource());
        }

        if (download.isTranslateDownload(Common.QuranTranslate.NO_BERG.getQuranTranslate())) {
            builder.sheet(Common.QuranTranslate.NO_BERG.getNameResource(), Common.QuranTranslate.NO_BERG.getIcon(), Common.QuranTranslate.NO_BERG.getNameResource());
        }

        if (download.isTranslateDownload(Common.QuranTranslate.FA_MAKAREM.getQuranTranslate())) {
            builder.sheet(Common.QuranTranslate.FA_MAKAREM.getNameResource(), Common.QuranTranslate.FA_MAKAREM.getIcon(), Common.QuranTranslate.FA_MAKAREM.getNameResource());
        }

        if (download.isTranslateDownload(Common.QuranTranslate.PL_BIELAWSKIEGO.getQuranTranslate())) {
            builder.sheet(Common.QuranTranslate.PL_BIELAWSKIEGO.getNameResource(), Common.QuranTranslate.PL_BIELAWSKIEGO.getIcon(), Common.QuranTranslate.PL_BIELAWSKIEGO.getNameResource());
        }

        if (download.isTranslateDownload(Common.QuranTranslate.PT_ELHAYEK.getQuranTranslate())) {
            builder.sheet(Common.QuranTranslate.PT_ELHAYEK.getNameResource(), Common.QuranTranslate.PT_ELHAYEK.getIcon(), Common.QuranTranslate.PT_ELHAYEK.getNameResource());
        }

        if (download.isTranslateDownload(Common.QuranTranslate.RO_GRIGORE.getQuranTranslate())) {
            builder.sheet(Common.QuranTranslate.RO_GRIGORE.getNameResource(), Common.QuranTranslate.RO_GRIGORE.getIcon(), Common.QuranTranslate.RO_GRIGORE.getNameResource());
        }

        if (download.isTranslateDownload(Common.QuranTranslate.RU_MUNTAHAB.getQuranTranslate())) {
            builder.sheet(Common.QuranTranslate.RU_MUNTAHAB.getNameResource(), Common.QuranTranslate.RU_MUNTAHAB.getIcon(), Common.QuranTranslate.RU_MUNTAHAB.getNameResource());
        }

        if (download.isTranslateDownload(Common.QuranTranslate.RU_KULIEV.getQuranTranslate())) {
            builder.sheet(Common.QuranTranslate.RU_KULIEV.getNameResource(), Common.QuranTranslate.RU_KULIEV.getIcon(), Common.QuranTranslate.RU_KULIEV.getNameResource());
        }

        if (download.isTranslateDownload(Common.QuranTranslate.SD_AMROTI.getQuranTranslate())) {
            builder.sheet(Common.QuranTranslate.SD_AMROTI.getNameResource(), Common.QuranTranslate.SD_AMROTI.getIcon(), Common.QuranTranslate.SD_AMROTI.getNameResource());
        }

        if (download.isTranslateDownload(Common.QuranTranslate.SO_ABDUH.getQuranTranslate())) {
            builder.sheet(Common.QuranTranslate.SO_ABDUH.getNameResource(), Common.QuranTranslate.SO_ABDUH.getIcon(), Common.QuranTranslate.SO_ABDUH.getNameResource());
        }

        if (download.isTranslateDownload(Common.QuranTranslate.ES_CORTES.getQuranTranslate())) {
            builder.sheet(Common.QuranTranslate.ES_CORTES.getNameResource(), Common.QuranTranslate.ES_CORTES.getIcon(), Common.QuranTranslate.ES_CORTES.getNameResource());
        }

        if (download.isTranslateDownload(Common.QuranTranslate.SV_BERNSTROM.getQuranTranslate())) {
            builder.sheet(Common.QuranTranslate.SV_BERNSTROM.getNameResource(), Common.QuranTranslate.SV_BERNSTROM.getIcon(), Common.QuranTranslate.SV_BERNSTROM.getNameResource());
        }

        if (download.isTranslateDownload(Common.QuranTranslate.TA_TAMIL.getQuranTranslate())) {
            builder.sheet(Common.QuranTranslate.TA_TAMIL.getNameResource(), Common.QuranTranslate.TA_TAMIL.getIcon(), Common.QuranTranslate.TA_TAMIL.getNameResource());
        }

        if (download.isTranslateDownload(Common.QuranTranslate.TR_BULAC.getQuranTranslate())) {
            builder.sheet(Common.QuranTranslate.TR_BULAC.getNameResource(), Common.QuranTranslate.TR_BULAC.getIcon(), Common.QuranTranslate.TR_BULAC.getNameResource());
        }

        if (download.isTranslateDownload(Common.QuranTranslate.UR_JALANDHRY.getQuranTranslate())) {
            builder.sheet(Common.QuranTranslate.UR_JALANDHRY.getNameResource(), Common.QuranTranslate.UR_JALANDHRY.getIcon(), Common.QuranTranslate.UR_JALANDHRY.getNameResource());
        }

        if (download.isTranslateDownload(Common.QuranTranslate.UZ_SODIK.getQuranTranslate())) {
            builder.sheet(Common.QuranTranslate.UZ_SODIK.getNameResource(), Common.QuranTranslate.UZ_SODIK.getIcon(), Common.QuranTranslate.UZ_SODIK.getNameResource());
        }

        // The manager entry comes last, after all the downloaded translations.
        builder.sheet(-1, R.mipmap.ic_settings_black_24dp, R.string.player_translate_manager);

        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        }).listener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                // The sheet id tells the cases apart: -1 and -2 are the fixed entries, and any
                // other value is a name resource id that Common.QuranTranslate maps back to its
                // file name.
                switch (which) {
                    case -1:
                        // Replaces the main frame with the translation manager and adds it to the
                        // back stack; commitAllowingStateLoss lets the commit go ahead even after
                        // the activity has saved its state.
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.MAIN_FRAME, FragmentQuranTranslate.newInstance(false), "f_noads").addToBackStack("f_noads").commitAllowingStateLoss();
                        break;
                    case -2:
                        Preferences preferences1 = new Preferences(getContext());
                        preferences1.setTranslate(getString(R.string.player_menu_no_translate), "quran_simple.xml");
                        updateMenuUIfab();
                        // Plain text needs no storage access, so this reload never prompts.
                        initAya("quran_simple.xml", true);
                        break;
                    default:
                        String translateFileName = Common.QuranTranslate.getXmlByByResource(which);
                        String name = getString(Common.QuranTranslate.getNameByXmlName(translateFileName));
                        Preferences preferences = new Preferences(getContext());
                        preferences.setTranslate(name, translateFileName);
                        updateMenuUIfab();
                        // permissions true lets initAya ask for storage access if the chosen file
                        // cannot be read yet.
                        initAya(translateFileName, true);
                }
            }
        }).show();
    }

    /**
     * Sets the translation menu icon from the stored choice. Plain text shows a white-tinted
     * language icon; any other file shows that translation's own icon with tinting removed, so its
     * colours show. Nothing happens until the options menu has been created.
     */
    private void updateMenuUIfab() {
        String translate = new Preferences(getContext()).getTranslate();

        if (menu == null) {
            return;
        }

        MenuItem item = menu.findItem(R.id.ACTION_TRANSLATE_CURRENT);

        if (translate.equalsIgnoreCase("quran_simple.xml")) {
            MenuItemCompat.setIconTintList(item, new ColorStateList(new int[][]{
                    new int[]{-android.R.attr.state_checked},
                    new int[]{android.R.attr.state_checked},
            }, new int[]{Color.WHITE, Color.WHITE}));
            item.setIcon(R.mipmap.ic_language_white_24dp);
        } else {
            MenuItemCompat.setIconTintList(item, null);
            item.setIcon(Common.QuranTranslate.getIconResByXmlName(translate));
        }
    }

    /**
     * Applies the stored size step to the three verse views: steps 0 to 4 map to 20, 26, 30, 34
     * and 38 dip, and any other value leaves the current sizes as they are. shareFile also calls
     * it to undo its temporary 16 dip size.
     */
    private void updateTextSize() {
        Preferences preferences = new Preferences(getContext());
        int size = preferences.getTextSize();

        switch (size) {
            case 0:
                tvTextAr.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                tvTextEn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                tvTextTransl.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                break;
            case 1:
                tvTextAr.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
                tvTextEn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
                tvTextTransl.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
                break;
            case 2:
                tvTextAr.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
                tvTextEn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
                tvTextTransl.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
                break;
            case 3:
                tvTextAr.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34);
                tvTextEn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34);
                tvTextTransl.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34);
                break;
            case 4:
                tvTextAr.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 38);
                tvTextEn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 38);
                tvTextTransl.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 38);
                break;
        }
    }

    /**
     * Replaces any items already in the menu with this screen's items, keeps the menu for
     * updateMenuUIfab, and tints the three action icons white in both the checked and unchecked
     * states.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        inflater.inflate(R.menu.verse, menu);
        this.menu = menu;

        MenuItem share = menu.findItem(R.id.ACTION_SHARE);
        MenuItem translate = menu.findItem(R.id.ACTION_TRANSLATE_CURRENT);
        MenuItem text = menu.findItem(R.id.ACTION_TEXT_SIZE);

        MenuItemCompat.setIconTintList(text, new ColorStateList(new int[][]{
                new int[]{-android.R.attr.state_checked},
                new int[]{android.R.attr.state_checked},
        }, new int[]{Color.WHITE, Color.WHITE}));
        MenuItemCompat.setIconTintList(share, new ColorStateList(new int[][]{
                new int[]{-android.R.attr.state_checked},
                new int[]{android.R.attr.state_checked},
        }, new int[]{Color.WHITE, Color.WHITE}));
        MenuItemCompat.setIconTintList(translate, new ColorStateList(new int[][]{
                new int[]{-android.R.attr.state_checked},
                new int[]{android.R.attr.state_checked},
        }, new int[]{Color.WHITE, Color.WHITE}));

        // Called last so that the translation icon shows the stored choice as soon as the menu
        // exists.
        updateMenuUIfab();
    }

    /**
     * Returns a mutable copy of the bitmap with the text centred on it in white with a small black
     * shadow; the input bitmap is not drawn on. Text size is 12.5 times the display density,
     * truncated, which gives 37 px at density 3. A null config falls back to ARGB_8888.
     */
    public Bitmap drawTextToBitmap(Bitmap bitmap, CharSequence sequence) {
        Resources resources = getResources();
        float scale = resources.getDisplayMetrics().density;
        android.graphics.Bitmap.Config bitmapConfig = bitmap.getConfig();

        if (bitmapConfig == null) {
            bitmapConfig = android.graphics.Bitmap.Config.ARGB_8888;
        }

        bitmap = bitmap.copy(bitmapConfig, true);
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(255, 255, 255));
        paint.setTextSize((int) (12.5 * scale));
        paint.setShadowLayer(1f, 1f, 1f, Color.BLACK);

        Rect bounds = new Rect();
        paint.getTextBounds(sequence.toString(), 0, sequence.length(), bounds);
        // x centres the measured text width, and y is the baseline placed so the text's bounding
        // height is centred. Example: a 72 px square bitmap with text bounds of 20 by 12 gives x =
        // 26 and y = 42.
        int x = (bitmap.getWidth() - bounds.width()) / 2;
        int y = (bitmap.getHeight() + bounds.height()) / 2;

        canvas.drawText(sequence, 0, sequence.length(), x, y, paint);

        return bitmap;
    }

    /**
     * Inflates without a parent, sets up the activity's toolbar for this screen, binds the views,
     * starts the header image and verse loads, and decides whether to load an interstitial ad.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_verse_of_the_day, null);
        getActivity().setTitle(getString(R.string.menu_verse_of_the_day));
        ((ActivityMain) getActivity()).getSupportActionBar().setSubtitle(null);
        ((ActivityMain) getActivity()).getToolBarTitle().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        ((ActivityMain) getActivity()).getToolBarTitle().setTextColor(Color.WHITE);
        ((ActivityMain) getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_home_dark);
        // Required for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
        ((ActivityMain) getActivity()).getToolbar().setBackgroundColor(Color.parseColor("#1F2533"));
        ((ActivityMain) getActivity()).getTabBar().setVisibility(View.GONE);
        ((ActivityMain) getActivity()).getTabBarIcon().setVisibility(View.GONE);

        rlContent = (LinearLayout) root.findViewById(R.id.VERSE_CONTENT_SHARE);
        nScroll = (ScrollView) root.findViewById(R.id.VERSE_SCROLL);
        llHeader = (LinearLayout) root.findViewById(R.id.VERSE_HEADER);
        footer = (LinearLayout) root.findViewById(R.id.VERSE_FOOTER);
        viewImage = root.findViewById(R.id.VERSE_IMAGE_BOTTOM);
        divider = root.findViewById(R.id.VERSE_DIVIDER);
        dwImage = (SimpleDraweeView) root.findViewById(R.id.VERSE_IMAGE);
        tvTitle = (AutofitTextView) root.findViewById(R.id.VERSE_TITLE);
        tvNom = (AutofitTextView) root.findViewById(R.id.VERSE_NOM);
        tvTextAr = (TextView) root.findViewById(R.id.VERSE_TEXT_AR);
        tvTextEn = (TextView) root.findViewById(R.id.VERSE_TEXT_EN);
        tvText = (TextView) root.findViewById(R.id.VERSE_TEXT);
        tvTextTransl = (TextView) root.findViewById(R.id.VERSE_TEXT_TRANSLITERATION);
        TextView tvLink = (TextView) root.findViewById(R.id.VERSE_LINK);

        tvTitle.setTypeface(((ActivityMain) getActivity()).getFonts().getRobotoMedium());
        tvNom.setTypeface(((ActivityMain) getActivity()).getFonts().getRobotoRegular());
        tvTextAr.setTypeface(((ActivityMain) getActivity()).getFonts().getJfFlatRegular());
        tvTextEn.setTypeface(((ActivityMain) getActivity()).getFonts().getRobotoRegular());
        tvText.setTypeface(((ActivityMain) getActivity()).getFonts().getRobotoRegular());
        tvTextTransl.setTypeface(((ActivityMain) getActivity()).getFonts().getRobotoRegular());
        tvLink.setTypeface(((ActivityMain) getActivity()).getFonts().getRobotoRegular());

        // Stays hidden until a verse load fills it in onPostExecute.
        tvTextAr.setVisibility(View.GONE);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // The header image height is three quarters of the screen width, for example 810 px on a
        // screen 1080 px wide.
        dwImage.getLayoutParams().height = (int) (displaymetrics.widthPixels * 0.75f);

        final Calendar c = Calendar.getInstance();
        // The image link uses the date one year back, formatted as day, month and year without
        // zero padding.
        c.add(Calendar.YEAR, -1);

        final Utils utils = new Utils(getContext());

        // The size suffix in the link depends on utils.isTablet().
        if (!utils.isTablet()) {
            imageLink = String.format("http://content.wallpapers.example/images/Wallpapers/%s_1536x2048.png", new SimpleDateFormat("dMyyyy", Locale.ENGLISH).format(c.getTimeInMillis()));
        } else {
            imageLink = String.format("http://content.wallpapers.example/images/Wallpapers/%s_750x1334.png", new SimpleDateFormat("dMyyyy", Locale.ENGLISH).format(c.getTimeInMillis()));
        }

        Log.i("tag", "image url = " + imageLink);

        // Shows the launcher icon while loading, a fallback background on failure and a progress
        // bar, and crops the final image to fill the view.
        final GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources())
                .setPlaceholderImage(ContextCompat.getDrawable(getContext(), R.mipmap.ic_launcher), ScalingUtils.ScaleType.CENTER)
                .setFailureImage(ContextCompat.getDrawable(getContext(), R.mipmap.bg25b_light), ScalingUtils.ScaleType.CENTER_CROP)
                .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .setProgressBarImage(new ProgressBarDrawable())
                .build();

        // The first controller loads imageLink; its listener acts only on failure.
        AbstractDraweeController mDraweeController = Fresco.newDraweeControllerBuilder()
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                    }

                    @Override
                    public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        // On failure, provided the fragment is still attached, the link is rebuilt
                        // and a new controller is set. That controller's own failure handler is
                        // empty, so at most one retry follows the first failure.
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }

                        if (!utils.isTablet()) {
                            imageLink = String.format("http://content.wallpapers.example/images/Wallpapers/%s_1536x2048.png", new SimpleDateFormat("dMyyyy", Locale.ENGLISH).format(c.getTimeInMillis()));
                        } else {
                            imageLink = String.format("http://content.wallpapers.example/images/Wallpapers/%s_750x1334.png", new SimpleDateFormat("dMyyyy", Locale.ENGLISH).format(c.getTimeInMillis()));
                        }

                        AbstractDraweeController mDraweeController = Fresco.newDraweeControllerBuilder()
                                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                                    @Override
                                    public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                                    }

                                    @Override
                                    public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
                                    }

                                    @Override
                                    public void onFailure(String id, Throwable throwable) {
                                    }
                                })
                                .setUri(Uri.parse(imageLink))
                                .build();
                        dwImage.setController(mDraweeController);
                    }
                })
                .setUri(Uri.parse(imageLink))
                .build();

        dwImage.setHierarchy(hierarchy);
        dwImage.setController(mDraweeController);

        // The text size is applied before the load starts, so the verse first appears at the
        // stored size.
        updateTextSize();
        Preferences preferences = new Preferences(getContext());
        String translateXml = preferences.getTranslate();
        // permissions true means this first load may ask for storage access.
        initAya(translateXml, true);

        if (preferences.isRemoveAds()) {
            Log.i("ads", "disable");
        } else {
            Log.i("ads", "enable");

            // An interstitial is created only when the stored ad counter reads 0; the back key
            // handler in onResume shows it later and sets the counter to 1. In the other branch
            // the counter is raised here and lowered again below.
            if (preferences.isAdsShow() == 0) {
                interstitial = new MoPubInterstitial(getActivity(), getString(R.string.mopub_verse));
                interstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                    @Override
                    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                    }

                    @Override
                    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                    }

                    @Override
                    public void onInterstitialShown(MoPubInterstitial interstitial) {
                    }

                    @Override
                    public void onInterstitialClicked(MoPubInterstitial interstitial) {
                    }

                    // Closing the ad pops the back stack, which completes the back navigation that
                    // the key handler intercepted.
                    @Override
                    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                        ((ActivityMain) getActivity()).fragmentPopbackStack();
                    }
                });
                interstitial.load();
            } else {
                preferences.setAdsShow(preferences.isAdsShow() + 1);
            }

            // Runs in both branches, so after an ad is loaded the counter ends one below the value
            // it had.
            preferences.setAdsShow(preferences.isAdsShow() - 1);
        }

        ((ActivityMain) getActivity()).settingsTheme(true, false);
        return root;
    }

    /**
     * Releases the interstitial, restores the activity theme, and resets the toolbar to the
     * theme's colorPrimary, undoing the colours set in onCreateView.
     */
    @Override
    public void onDestroyView() {
        if (interstitial != null) {
            interstitial.destroy();
        }

        ((ActivityMain) getActivity()).settingsTheme(false, false);

        int colorPrimary;
        final TypedArray styledAttributes = getActivity().getTheme().obtainStyledAttributes(
                new int[]{R.attr.colorPrimary});
        // -256 is used only when the theme does not supply colorPrimary.
        colorPrimary = styledAttributes.getColor(0, -256);
        styledAttributes.recycle();
        ((ActivityMain) getActivity()).getToolbar().setBackgroundColor(colorPrimary);

        super.onDestroyView();
    }

    /**
     * Handles the text size, share and translation actions. Each handled case still returns the
     * superclass result, except a share click before initDone, which is consumed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            case R.id.ACTION_TEXT_SIZE:
                new BottomSheet.Builder(getActivity(), R.style.BottomSheet_StyleDialog).title(getString(R.string.action_text_size))
                        .sheet(0, getResources().getString(R.string.player_text_size_small))
                        .sheet(1, getResources().getString(R.string.player_text_size_normal))
                        .sheet(2, getResources().getString(R.string.player_text_size_large))
                        .sheet(3, getResources().getString(R.string.player_text_size_huge))
                        .sheet(4, getString(R.string.player_text_size_extra))
                        .listener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Preferences preferences = new Preferences(getContext());
                                // The chosen sheet id, 0 to 4, is stored directly as the size step
                                // that updateTextSize reads.
                                preferences.setTextSize(which);
                                updateTextSize();
                            }
                        }).show();
                result = super.onOptionsItemSelected(item);
                break;
            case R.id.ACTION_SHARE:
                // Sharing before a load has filled the views would capture empty text, so the
                // click is consumed and ignored.
                if (!initDone) {
                    return true;
                }

                // Without write access, sharing waits for onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_WRITE_EXTERNAL_STORAGE);
                } else {
                    shareFile();
                }

                result = super.onOptionsItemSelected(item);
                break;
            case R.id.ACTION_TRANSLATE_CURRENT:
                translateList();
                result = super.onOptionsItemSelected(item);
                break;

            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Continues the action that needed a permission: it shares when write access was granted, or
     * reloads the verse after the read request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_WRITE_EXTERNAL_STORAGE:
                // Looks through the returned arrays for write access being granted; a denial does
                // nothing.
                for (int i = 0; i < permissions.length; i++) {
                    if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        shareFile();
                        break;
                    }
                }
                break;
            case INIT_AYA:
                Preferences preferences = new Preferences(getContext());

                // A denial falls back to plain text, while an empty result, as from a cancelled
                // request, keeps the stored choice. The reload passes permissions false so it
                // cannot prompt again; if access is still missing, it returns without loading.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    preferences.setTranslate(getString(R.string.player_menu_no_translate), "quran_simple.xml");
                }

                initAya(preferences.getTranslate(), false);
                break;
        }
    }

    /**
     * Takes key focus on the root view so that back key events reach the listener set below.
     */
    @Override
    public void onResume() {
        super.onResume();

        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // When the back key is released and an ad is ready, the ad is shown, the counter
                // is set to 1 and the key is consumed; the back navigation then happens when the
                // ad is dismissed. Otherwise returning false lets the normal back handling run.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (interstitial != null && interstitial.isReady()) {
                        interstitial.show();
                        Preferences preferences = new Preferences(getContext());
                        preferences.setAdsShow(1);
                        return true;
                    }
                }

                return false;
            }
        });
    }
}
