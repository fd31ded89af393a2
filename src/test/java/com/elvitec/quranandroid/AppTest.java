package com.elvitec.quranandroid;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.view.MenuItem;
import android.widget.GridView;

import com.elvitec.quranandroid.activity.ActivityMain;
import com.elvitec.quranandroid.db.DatabaseHandler;
import com.elvitec.quranandroid.service.QuranMusicService;
import com.elvitec.quranandroid.service.ServiceDownload;
import com.elvitec.quranandroid.struct.str_read;
import com.elvitec.quranandroid.utils.ApiServer;
import com.elvitec.quranandroid.utils.Common;
import com.elvitec.quranandroid.utils.Preferences;
import com.elvitec.quranandroid.utils.QuranLeraningUtils;
import com.facebook.soloader.SoLoader;
import com.util.IabHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: the app as it runs, with its servers on this machine. The music service is
 * created once and bound for MediaBrowserCompat; the commands the app starts it with are handed to it by
 * {@link #idle()}, as Android would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = IdleMediaPlayerShadow.class)
public abstract class AppTest {
    protected Application app;
    protected LocalServer server;
    protected ServiceController<QuranMusicService> music;
    protected ServiceController<ServiceDownload> download;

    @Before
    public void startApp() throws IOException {
        SoLoader.setInTestMode();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        server = new LocalServer();
        ApiServer.BASE_URL = server.url();
        QuranLeraningUtils.QURAN_LEARNING_URL = server.url() + "quranimages/images_%1$s.zip";
        Common.QuranTranslate.TRANSLATIONS_URL = server.url() + "translations/";
        str_read.BASE_URL = server.url();
        // the app's AsyncTasks run at once, so their results are posted before the next idle()
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        new Preferences(app).setViewSplash(true);
        music = Robolectric.buildService(QuranMusicService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, QuranMusicService.class),
                music.get().onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
    }

    @After
    public void stopApp() {
        server.close();
        IabHelper.setTestPurchasedSkus();
        // the handler is one per process; the next test's app gets a new one
        DatabaseHandler.newInstance(app).close();
    }

    /** Starts ActivityMain as the splash screen does, with the given extras. */
    protected ActivityMain startMain(Intent extras) {
        Intent intent = new Intent(app, ActivityMain.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class, intent).setup().get();
        idle();
        return main;
    }

    /** Runs the main looper until nothing is left, handing started services their commands. */
    protected void idle() {
        Intent started;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(app).getNextStartedService();
            if (started != null) {
                deliver(started);
            }
        } while (started != null);
    }

    /** Idles until the condition holds, for work on the app's own threads (at most ten seconds). */
    protected void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Taps the entry with the given id in the bottom sheet shown last. */
    protected static void choose(int id) {
        GridView grid = ReflectionHelpers.getField(ShadowDialog.getLatestDialog(), "list");
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Object item = grid.getAdapter().getItem(i);
            if (item instanceof MenuItem && ((MenuItem) item).getItemId() == id) {
                grid.performItemClick(null, i, id);
                return;
            }
        }
        throw new AssertionError("no entry " + id);
    }

    private void deliver(Intent intent) {
        String name = intent.getComponent() == null ? "" : intent.getComponent().getClassName();
        Service service = null;
        if (name.equals(QuranMusicService.class.getName())) {
            service = music.get();
        } else if (name.equals(ServiceDownload.class.getName())) {
            if (download == null) {
                download = Robolectric.buildService(ServiceDownload.class).create();
            }
            service = download.get();
        }
        if (service != null) {
            service.onStartCommand(intent, 0, 1);
        }
    }
}
