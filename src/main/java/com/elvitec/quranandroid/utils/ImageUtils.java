package com.elvitec.quranandroid.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Blurred backgrounds made from a reciter's mipmap, kept in the cache folder.
 */
public final class ImageUtils {

    public interface BlurEffectListener {
        void onDone(Bitmap bitmap);
    }

    /**
     * The file name the blurred image is saved under.
     */
    public static String getImageName(String base) {
        return base + ".png";
    }

    /**
     * Blurs the mipmap named image on a background thread and hands the result to the listener on
     * the main thread. The result is cached per image, so each one is blurred once.
     */
    public static void getBlurredImage(final Context context, final String image, final String fileName, final int radius, final BlurEffectListener listener) {
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(appContext.getCacheDir(), image + "_" + fileName);
                Bitmap bitmap = file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
                if (bitmap == null) {
                    int id = new Utils(appContext).getResourceId(image, "mipmap", appContext.getPackageName());
                    Bitmap source = id == 0 ? null : BitmapFactory.decodeResource(appContext.getResources(), id);
                    if (source != null) {
                        bitmap = blur(Bitmap.createScaledBitmap(source, Math.max(1, source.getWidth() / 4), Math.max(1, source.getHeight() / 4), true), Math.max(1, radius / 4));
                        try {
                            FileOutputStream out = new FileOutputStream(file);
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                            out.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                final Bitmap result = bitmap;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDone(result);
                    }
                });
            }
        }).start();
    }

    /**
     * A box blur: each pixel becomes the mean of its row neighbours, then of its column
     * neighbours, within radius.
     */
    private static Bitmap blur(Bitmap bitmap, int radius) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        pixels = boxBlur(pixels, w, h, radius, 1, w);
        pixels = boxBlur(pixels, h, w, radius, w, 1);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /**
     * Blurs lines of length len; step moves along a line, lineStep to the next line.
     */
    private static int[] boxBlur(int[] in, int len, int lines, int radius, int step, int lineStep) {
        int[] out = new int[in.length];
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++) {
                    int c = in[start + k * step];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                out[start + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        return out;
    }
}
