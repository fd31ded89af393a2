package com.elvitec.quranandroid.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.elvitec.quranandroid.R;
import com.elvitec.quranandroid.receiver.TimeAlarm;

import java.util.Locale;

/**
 * Helpers bound to a Context: sizes, resources by name, tinting and launching other apps. The
 * static ones need no instance.
 */
public class Utils {

    private Context context;

    public Utils(Context context) {
        this.context = context;
    }

    public float dipToPixels(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public int pixToDip(int px) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    /**
     * Returns 0 when no resource of that name and type exists.
     */
    public int getResourceId(String name, String type, String pkg) {
        return context.getResources().getIdentifier(name, type, pkg);
    }

    /**
     * Tints a mutated copy, so other users of the same resource keep their colour.
     */
    public Drawable setImageColor(Drawable drawable, int color) {
        Drawable tinted = drawable.mutate();
        tinted.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        return tinted;
    }

    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    public boolean isTablet() {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * "2:05", or "1:02:05" once there is an hour.
     */
    public static String milscToText(long milis) {
        long sec = milis / 1000 % 60;
        long min = milis / 1000 / 60;
        long hour = min / 60;

        min = min % 60;

        return (hour > 0 ? hour + ":" : "") +
                (hour > 0 && min < 10 ? "0" : "") + min + ":" + (sec < 10 ? "0" : "") + sec;
    }

    /**
     * Starts the installed app of that package. Returns false when it is not installed.
     */
    public boolean openApp(String pkg) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    /**
     * The Toolbar's title view: the child TextView that shows its title, or null when none does.
     */
    public TextView getActionBarTitleView(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof TextView && TextUtils.equals(((TextView) child).getText(), toolbar.getTitle())) {
                return (TextView) child;
            }
        }
        return null;
    }

    /**
     * The album art of an Android Auto queue item: item i shows the number i + 1.
     */
    public static Bitmap getNumberBitmap(int i, Context context) {
        int size = (int) new Utils(context).dipToPixels(48);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.DKGRAY);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(size / 2f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(String.valueOf(i + 1), size / 2f, size / 2f - (paint.ascent() + paint.descent()) / 2, paint);
        return bitmap;
    }

    /**
     * Sets the sleep timer: time is "hours:minutes" from now. TimeAlarm fires then; the player
     * cancels the same PendingIntent (TimeAlarm with this request code).
     */
    public static void setAlarmTimer(Context context, String time, int requestCode) {
        String[] parts = time.split(":");
        long at = System.currentTimeMillis()
                + Long.parseLong(parts[0]) * 3600000L
                + Long.parseLong(parts[1]) * 60000L;

        new Preferences(context).setTimer(true, at);

        Intent intent = new Intent(context, TimeAlarm.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, at, pendingIntent);
    }

    /**
     * Applies the stored language and theme to an activity; it must run before the activity's
     * super.onCreate and setContentView.
     */
    public static void applyLanguageAndTheme(Activity activity) {
        Preferences preferences = new Preferences(activity.getApplicationContext());
        // The stored locale is set as the default and pushed into the application resources before
        // the layout is inflated, so strings and layout direction follow the user's choice and not
        // the system's.
        Locale locale = preferences.getLocale();
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLayoutDirection(locale);
        }
        activity.getApplicationContext().getResources().updateConfiguration(config, activity.getResources().getDisplayMetrics());
        // setTheme has to run before the decor view is touched, super.onCreate and setContentView to
        // take effect; 0 is dark, 1 is light, and any other value keeps the manifest theme.
        switch (preferences.getTheme()) {
            case 0:
                activity.setTheme(R.style.AppThemeDarkMain);
                break;
            case 1:
                activity.setTheme(R.style.AppThemeLightMain);
                break;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            activity.getWindow().getDecorView().setLayoutDirection((isRtl() ? 1 : 0));
        }
    }
}
