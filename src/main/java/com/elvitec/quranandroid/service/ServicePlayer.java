/*
 * Started service whose only command, "cmd_player", opens a MediaBrowserCompat connection to
 * QuranMusicService and disconnects any earlier browser first. Connection events go to a single
 * listener created in the constructor, which only logs them and the browser root. onStartCommand
 * always returns START_NOT_STICKY, and onDestroy disconnects the current browser.
 */
package com.elvitec.quranandroid.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.media.MediaBrowserCompat;
import android.util.Log;

public class ServicePlayer extends Service {

    private final String TAG = "ServicePlayer";

    public static final String SERVICE_COMMAND = "cmd";
    public static final String SERVICE_COMMAND_PLAYER = "cmd_player";
    private MediaBrowserCompat mMediaBrowser;
    /**
     * Created once and shared by every browser this service makes, since each new connection
     * reuses the same callbacks.
     */
    private final MediaBrowserConnectionListener mMediaBrowserListener;

    public ServicePlayer() {
        mMediaBrowserListener = new MediaBrowserConnectionListener();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound and is used only through start intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");
    }

    @Override
    public void onDestroy() {
        if (mMediaBrowser != null) {
            mMediaBrowser.disconnect();
        }
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            if (intent != null) {
                String cmd = intent.getStringExtra(SERVICE_COMMAND);
                if (cmd == null) {
                    // A start without a command does nothing and asks the system not to restart
                    // the service.
                    return START_NOT_STICKY;
                }
                Log.i(SERVICE_COMMAND, cmd + "");
                if (cmd.equals(SERVICE_COMMAND_PLAYER)) {
                    ComponentName componentName = new ComponentName(this, QuranMusicService.class);
                    Log.d(TAG, "Creating media browser…");
                    // The previous browser is disconnected before it is replaced, so at most one
                    // connection stays open.
                    if (mMediaBrowser != null) {
                        mMediaBrowser.disconnect();
                    }
                    mMediaBrowser = new MediaBrowserCompat(this, componentName, mMediaBrowserListener, null);
                    Log.d(TAG, "Connecting…");
                    // Connecting is asynchronous; the result arrives later through the listener.
                    mMediaBrowser.connect();
                }
            } else {
                Log.i(SERVICE_COMMAND, "UP! service player work!");
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
        return START_NOT_STICKY;
    }

    private final class MediaBrowserConnectionListener extends MediaBrowserCompat.ConnectionCallback {
        @Override
        public void onConnected() {
            Log.d(TAG, "onConnected");
            super.onConnected();

            // getRoot is only valid while connected, hence the check before reading it.
            if (mMediaBrowser.isConnected()) {
                String root = mMediaBrowser.getRoot();
                Log.d(TAG, "Have root: " + root);
            }
        }

        @Override
        public void onConnectionFailed() {
            Log.d(TAG, "onConnectionFailed");
            super.onConnectionFailed();
        }

        @Override
        public void onConnectionSuspended() {
            Log.d(TAG, "onConnectionSuspended");
            super.onConnectionSuspended();
        }
    }

}
