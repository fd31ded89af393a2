package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the PDF viewer view (a PDF renderer, not rebuilt here): it opens the asset or file
 * it is given, counts its pages from the "/Type /Page" objects, shows the current page's number,
 * turns pages on a swipe and tells the page change listener, as the viewer does once loaded.
 */
public class PDFView extends View {
    private static final String TAG = "PDFView";
    private static final Pattern PAGE_OBJECT = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int pageCount;
    private int currentPage;
    private boolean swipeEnabled;
    private boolean swipeHorizontal;
    private OnPageChangeListener onPageChangeListener;
    private float downX;
    private float downY;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
    }

    public Configurator fromAsset(String assetName) {
        return new Configurator(assetName, null);
    }

    public Configurator fromFile(File file) {
        return new Configurator(null, file);
    }

    /**
     * Counts pages by a text match over the raw bytes, so a file whose page objects sit inside
     * compressed object streams counts 0 and is logged as having no page, where the library's
     * renderer opens it from its parsed structure.
     */
    private static int countPages(byte[] pdf) {
        Matcher matcher = PAGE_OBJECT.matcher(new String(pdf, StandardCharsets.ISO_8859_1));
        int count = 0;
        while (matcher.find()) count++;
        return count;
    }

    private void showPage(int page) {
        currentPage = Math.max(0, Math.min(page, pageCount - 1));
        invalidate();
        if (onPageChangeListener != null) onPageChangeListener.onPageChanged(currentPage, pageCount);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
        if (pageCount == 0) return;
        canvas.drawText((currentPage + 1) + " / " + pageCount, getWidth() / 2f, getHeight() / 2f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled || pageCount == 0) return false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            float distance = swipeHorizontal ? downX - event.getX() : downY - event.getY();
            float threshold = (swipeHorizontal ? getWidth() : getHeight()) / 4f;
            int page = distance > threshold ? currentPage + 1 : distance < -threshold ? currentPage - 1 : currentPage;
            if (page != currentPage && page >= 0 && page < pageCount) showPage(page);
        }
        return true;
    }

    public class Configurator {
        private final String assetName;
        private final File file;
        private int defaultPage;
        private boolean swipeHorizontal;
        private boolean enableSwipe = true;
        private OnPageChangeListener onPageChangeListener;

        private Configurator(String assetName, File file) {
            this.assetName = assetName;
            this.file = file;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator swipeHorizontal(boolean swipeHorizontal) {
            this.swipeHorizontal = swipeHorizontal;
            return this;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            this.enableSwipe = enableSwipe;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener onPageChangeListener) {
            this.onPageChangeListener = onPageChangeListener;
            return this;
        }

        /** Reads the document and, if it has pages, posts the default page to the listener. */
        public void load() {
            int count;
            // The document is read and counted on the calling thread, whereas the library decodes
            // it in a background task; here only the first page change is posted to the main
            // looper.
            try (InputStream in = file != null ? new FileInputStream(file) : getContext().getAssets().open(assetName)) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) bytes.write(buffer, 0, n);
                count = countPages(bytes.toByteArray());
            } catch (IOException e) {
                Log.e(TAG, "Cannot open " + (file != null ? file : assetName), e);
                return;
            }
            if (count == 0) {
                Log.e(TAG, "No page in " + (file != null ? file : assetName));
                return;
            }
            pageCount = count;
            PDFView.this.swipeEnabled = enableSwipe;
            PDFView.this.swipeHorizontal = swipeHorizontal;
            PDFView.this.onPageChangeListener = onPageChangeListener;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showPage(defaultPage);
                }
            });
        }
    }
}
