package com.elvitec.quranandroid;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvitec.quranandroid.activity.ActivityMain;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as a user does, from ActivitySplash, lets the splash route it, prints what the
 * screen shows and saves a picture of the window as start.png in the build folder (target/).
 * Not one of the tests (surefire's names skip it); run it with
 * mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTest {
    @Test
    public void start() throws Exception {
        Robolectric.buildActivity(ActivitySplash.class).setup();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        System.out.println("Splash opened: " + next.getComponent().getShortClassName());
        ActivityMain main = startMain(next);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        idle();

        System.out.println("Title: " + main.getToolBarTitle().getText());
        ViewPager pager = (ViewPager) main.findViewById(R.id.MAIN_PAGER);
        StringBuilder tabs = new StringBuilder("Tabs:");
        for (int i = 0; pager != null && i < pager.getAdapter().getCount(); i++) {
            String title = String.valueOf(pager.getAdapter().getPageTitle(i));
            tabs.append(i == pager.getCurrentItem() ? " [" + title + "]" : " " + title);
        }
        System.out.println(tabs);
        System.out.println("Shows:");
        print(main.findViewById(R.id.MAIN_FRAME));

        View window = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File png = new File(buildFolder(), "start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }

    /** The texts on screen, in the order of the views. */
    private static void print(View view) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }

    /** The build folder, from the Robolectric settings the build writes. */
    private static File buildFolder() throws Exception {
        Properties properties = new Properties();
        try (InputStream in = StartApp.class.getResourceAsStream("/com/android/tools/test_config.properties")) {
            properties.load(in);
        }
        return new File(properties.getProperty("android_resource_apk")).getParentFile();
    }
}
