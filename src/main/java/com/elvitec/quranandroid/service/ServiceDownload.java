/*
 * Runs a download queue kept in the database for songs, books and translations, driven by start
 * intents that add items, remove items or start the worker. runDownload starts one background
 * thread that repeatedly takes the head of selectDownloadWait and fetches it through Download. On
 * success the item moves from the waiting state to the downloaded state; a cancel or the last
 * failed try drops it. The downloadRun flag, shared by the command handler and the worker under a
 * lock on the service, keeps a second worker from starting while one runs. Progress arrives as
 * "dwnl_act" broadcasts, which CommandReceiver turns into an ongoing notification for the current
 * head; onCreate must run first because it opens the database, builds the locks and registers that
 * receiver.
 */
package com.elvitec.quranandroid.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;
import android.widget.Toast;

import com.elvitec.quranandroid.R;
import com.elvitec.quranandroid.activity.ActivityDownloadManager;
import com.elvitec.quranandroid.db.DatabaseHandler;
import com.elvitec.quranandroid.struct.str_download_queue;
import com.elvitec.quranandroid.struct.str_read;
import com.elvitec.quranandroid.struct.str_song;
import com.elvitec.quranandroid.struct.str_translate;
import com.elvitec.quranandroid.utils.Download;

import java.util.List;

public class ServiceDownload extends Service {
    private final String TAG = "ServiceDownload";
    /**
     * Registered in onCreate for the "dwnl_act" action and unregistered in onDestroy, so it lives
     * exactly as long as the service.
     */
    private BroadcastReceiver commandReceiver;
    private PowerManager pm;
    /**
     * Reference counted, so each acquire must be matched by one release; the worker acquires once
     * before its loop and releases once after it.
     */
    private PowerManager.WakeLock pwl;
    private WifiManager wm;
    /**
     * Also reference counted and paired the same way as the wake lock, keeping Wi-Fi at high
     * performance while the worker runs.
     */
    private WifiManager.WifiLock wwl;

    /**
     * Set to true by runDownload before the thread starts, and cleared only by the worker, under
     * the service lock, when it finds the queue empty; the command handler reads it to decide
     * whether to start a new worker.
     */
    private boolean downloadRun;
    private Download download;
    /**
     * Created in onCreate, so it is bound to the main thread's looper; the worker posts toasts and
     * broadcasts through it because a Toast cannot be shown from the worker thread.
     */
    private Handler handler;
    private DatabaseHandler databaseHandler;

    public static final String SERVICE_COMMAND = "cmd";
    public static final String SERVICE_COMMAND_START = "cmd_start";
    public static final String SERVICE_COMMAND_ADD = "cmd_add";
    public static final String SERVICE_COMMAND_SUB = "cmd_sub";

    public static final String SERVICE_SONG = "p_song";
    public static final String SERVICE_BOOK = "p_book";
    public static final String SERVICE_TRANSLATE = "p_translate";

    /**
     * Counts consecutive failed tries of the current queue head; it is reset after a success, a
     * cancel, giving up, or a new worker start.
     */
    int countTryAgain;
    /**
     * A fixed ID, so each showNotification replaces the same notification and hideNotification
     * cancels it.
     */
    private int notificationID = 100;
    /**
     * With 3, an item that keeps failing is tried three times: counts 1 and 2 leave it at the
     * head, and at count 3 it is removed and a toast is shown.
     */
    final int maxTryAgain = 3;

    public ServiceDownload() {
        countTryAgain = 0;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service start-only; clients talk to it solely through start
        // intents.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws if the receiver was never registered, for example when
            // onCreate failed earlier, so the error is caught and logged.
            unregisterReceiver(commandReceiver);
        } catch (Exception err) {
            err.printStackTrace();
        }
        Log.d(TAG, "onDestroy");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");
        // cria o handler
        handler = new Handler();
        databaseHandler = DatabaseHandler.newInstance(getApplicationContext());
        // The database is opened for writing here because both command handling and the worker
        // insert and remove rows.
        if (!databaseHandler.isOpenWrite()) {
            databaseHandler.open();
        }
        // cria o travamento de wifi e de energia
        pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wwl = wm.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "QuranLockWiFi");
        wwl.setReferenceCounted(true);
        // A partial wake lock keeps the CPU running with the screen off; ON_AFTER_RELEASE makes
        // the release poke the user activity timer.
        pwl = pm.newWakeLock((PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE), "QuranLockPower");
        pwl.setReferenceCounted(true);
        downloadRun = false;
        download = new Download(getApplicationContext());
        // The worker's give-up path broadcasts this same action with progress 0, so the
        // notification is refreshed for the next head.
        IntentFilter intentFilter = new IntentFilter("dwnl_act");
        commandReceiver = new CommandReceiver();
        registerReceiver(commandReceiver, intentFilter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            if (intent != null) {
                if (intent.hasExtra(SERVICE_COMMAND)) {
                    String cmd = intent.getStringExtra(SERVICE_COMMAND);
                    Log.i(SERVICE_COMMAND, cmd + "");
                    if (cmd == null) {
                        // An intent whose command extra is present but null does nothing beyond
                        // the default return.
                        return super.onStartCommand(intent, flags, startId);
                    }

                    if (cmd.equals(SERVICE_COMMAND_START)) {
                        // Starts a worker only if none is running and at least one item is
                        // waiting.
                        if (!downloadRun) {
                            // An empty wait list leaves the service idle, so no thread is started
                            // and no locks are taken.
                            if (databaseHandler.selectDownloadWait().size() != 0) {
                                runDownload();
                                // The retry counter is reset after the start so the new worker
                                // begins with a clean count for its first item.
                                countTryAgain = 0;
                            }
                        }
                    }

                    /**
                     * ADICIONA ITEM PARA DOWNLOAD
                     */
                    if (cmd.equals(SERVICE_COMMAND_ADD)) {
                        // adiciona o item para download
                        if (intent.hasExtra(SERVICE_SONG)) {
                            // An ADD intent may carry any mix of the three extras; each one
                            // present is inserted in the waiting state.
                            str_song song = (str_song) intent.getSerializableExtra(SERVICE_SONG);
                            databaseHandler.insertSong(song, DatabaseHandler.song.DWN_WAIT);
                        }
                        if (intent.hasExtra(SERVICE_BOOK)) {
                            str_read book = (str_read) intent.getSerializableExtra(SERVICE_BOOK);
                            databaseHandler.insertBook(book, DatabaseHandler.song.DWN_WAIT);
                        }
                        if (intent.hasExtra(SERVICE_TRANSLATE)) {
                            str_translate translate = (str_translate) intent.getSerializableExtra(SERVICE_TRANSLATE);
                            databaseHandler.insertTranslate(translate, DatabaseHandler.song.DWN_WAIT);
                        }
                        // The worker clears downloadRun in the same lock where it finds the queue
                        // empty, so an item inserted above is either picked up by the running
                        // worker or triggers a new one here.
                        synchronized (this) {
                            if (!downloadRun) {
                                runDownload();
                                countTryAgain = 0;
                            }
                        }
                    }

                    /**
                     * SUBTRAI ITEM PARA DOWNLOAD
                     */
                    if (cmd.equals(SERVICE_COMMAND_SUB)) {
                        // A SUB intent may name several items at once; each is handled on its own
                        // below.
                        str_song song = null;
                        str_read book = null;
                        str_translate translate = null;
                        if (intent.hasExtra(SERVICE_SONG)) {
                            song = (str_song) intent.getSerializableExtra(SERVICE_SONG);
                        }
                        if (intent.hasExtra(SERVICE_BOOK)) {
                            book = (str_read) intent.getSerializableExtra(SERVICE_BOOK);
                        }
                        if (intent.hasExtra(SERVICE_TRANSLATE)) {
                            translate = (str_translate) intent.getSerializableExtra(SERVICE_TRANSLATE);
                        }
                        // queue item types: 0 = song, 1 = book, 2 = translate
                        List<str_download_queue> downloadQueues = databaseHandler.selectDownloadWait();
                        if (song != null) {
                            // Removing from the waiting state alone only stops a queued item; if
                            // it is the head, the in-flight download must be cancelled too.
                            databaseHandler.removeSong(song, DatabaseHandler.song.DWN_WAIT);
                            if (downloadQueues.size() != 0) {
                                // Songs are matched by their context-dependent link; on a match
                                // the worker sees isCancelDownload and drops the item instead of
                                // counting a failure.
                                if (downloadQueues.get(0).getType() == str_download_queue.TYPE_SONG && downloadQueues.get(0).getSong().getLink(getApplicationContext()).equals(song.getLink(getApplicationContext()))) {
                                    download.cancelDownload();
                                }
                            }
                        }

                        if (book != null) {
                            databaseHandler.removeBook(book, DatabaseHandler.song.DWN_WAIT);
                            if (downloadQueues.size() != 0) {
                                // Books are matched on getLink of the head against the removed
                                // book.
                                if (downloadQueues.get(0).getType() == str_download_queue.TYPE_BOOK && downloadQueues.get(0).getRead().getLink().equals(book.getLink())) {
                                    download.cancelDownload();
                                }
                            }
                        }

                        if (translate != null) {
                            databaseHandler.removeTranslate(translate, DatabaseHandler.song.DWN_WAIT);
                            if (downloadQueues.size() != 0) {
                                // Translations are matched on their link, the same way as books.
                                if (downloadQueues.get(0).getType() == str_download_queue.TYPE_TRANSLATE && downloadQueues.get(0).getTranslate().getLink().equals(translate.getLink())) {
                                    download.cancelDownload();
                                }
                            }
                        }
                    }
                } else {
                    Log.i("cmd", "UP! no command");
                }
            } else {
                Log.i("cmd", "UP! no command");
            }
        } catch (Exception err) {
            // Any exception while parsing extras or touching the database is logged and the
            // command is dropped; the method still returns the default result.
            err.printStackTrace();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Handles only the "dwnl_cmd_dwnl" command; other commands and a missing command are ignored,
     * and absent progress or max extras default to 0.
     */
    public class CommandReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String cmd = intent.getStringExtra("dwnl_cmd");
                if (cmd == null) {
                    return;
                }
                if (cmd.equals("dwnl_cmd_dwnl")) {
                    final int progress = intent.getIntExtra("dwnl_progress", 0);
                    final int max = intent.getIntExtra("dwnl_max", 0);
                    // Runs on the main thread and queries the database on every progress broadcast
                    // to find the name of the current head.
                    showNotification(progress, max);
                }
            } catch (Exception err) {
                err.printStackTrace();
            }
        }
    }

    /**
     * The flag is set before the thread exists, so a command arriving while the thread is still
     * starting already sees a worker as running.
     */
    public void runDownload() {
        downloadRun = true;
        Thread task = new Thread() {
            @Override
            public void run() {
                super.run();
                // The locks are taken inside the thread so their lifetime matches the loop; if a
                // command stops early they are still released after the loop.
                powerLock(true);
                wifiLock(true);
                // Each pass handles only the queue head. A failure under the limit leaves the head
                // in place, so it is retried at once with no delay. The loop ends only when no
                // item is waiting; then the flag is cleared, the notification hidden and both
                // locks released.
                while (true) {
                    Log.i("runDownload", "get queue");
                    List<str_download_queue> downloadQueues;
                    // Holding the service lock across the query and the flag clear is what the ADD
                    // path relies on to avoid losing a newly inserted item.
                    synchronized (ServiceDownload.this) {
                        downloadQueues = databaseHandler.selectDownloadWait();
                        if (downloadQueues.size() == 0) {
                            // no more download, exit this thread
                            downloadRun = false;
                            break;
                        }
                    }
                    boolean downloadOk = false;
                    switch (downloadQueues.get(0).getType()) {
                        case str_download_queue.TYPE_SONG:
                            Log.i("runDownload", "start = TYPE_SONG | " + downloadQueues.get(0).getSong().getLinkDownload(getApplicationContext()));
                            final str_song song = downloadQueues.get(0).getSong();
                            // The file is named from title plus reciter label with an ".mp3"
                            // extension and stored as audio.
                            downloadOk = download.download(song.getLinkDownload(getApplicationContext()), song.getTitle() + song.getRecitorLabel() + ".mp3", Download.Type.AUDIO);
                            if (downloadOk) {
                                // The downloaded row is inserted before the waiting row is
                                // removed, so the item is never missing from both states.
                                databaseHandler.insertSong(song, DatabaseHandler.song.DWN);
                                databaseHandler.removeSong(song, DatabaseHandler.song.DWN_WAIT);
                                countTryAgain = 0;
                            } else if (download.isCancelDownload()) {
                                // A cancelled song is dropped from the queue without being marked
                                // downloaded; SUB may already have removed it, so this is a second
                                // removal.
                                databaseHandler.removeSong(song, DatabaseHandler.song.DWN_WAIT);
                                countTryAgain = 0;
                            } else {
                                // A plain failure leaves the song at the head, so the next pass
                                // retries it.
                                countTryAgain++;
                                if (countTryAgain >= maxTryAgain) {
                                    Log.i("runDownload", "error = " + song.getLinkDownload(getApplicationContext()));
                                    databaseHandler.removeSong(song, DatabaseHandler.song.DWN_WAIT);
                                    countTryAgain = 0;
                                    // The toast and the refresh broadcast go through the
                                    // main-thread handler; after the removal above, the receiver
                                    // shows the next head, or hides the notification when none is
                                    // left.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(getApplicationContext(), getString(R.string.error_download, song.getTitle()), Toast.LENGTH_SHORT).show();
                                            Intent intent = new Intent("dwnl_act");
                                            intent.putExtra("dwnl_cmd", "dwnl_cmd_dwnl");
                                            intent.putExtra("dwnl_progress", 0);
                                            intent.putExtra("dwnl_max", 360);
                                            intent.putExtra("dwnl_url", song.getLinkDownload(getApplicationContext()));
                                            sendBroadcast(intent);
                                        }
                                    });
                                } else {
                                    Log.i("runDownload", "error = " + song.getLinkDownload(getApplicationContext()) + ", try again...");
                                }
                            }
                            break;

                        case str_download_queue.TYPE_BOOK:
                            Log.i("runDownload", "start = TYPE_BOOK | " + downloadQueues.get(0).getRead().getLink());
                            final str_read book = downloadQueues.get(0).getRead();
                            // Books are saved with a ".pdf" extension under the book's name.
                            downloadOk = download.download(book.getLink(), book.getName() + ".pdf", Download.Type.BOOK);
                            if (downloadOk) {
                                databaseHandler.insertBook(book, DatabaseHandler.song.DWN);
                                databaseHandler.removeBook(book, DatabaseHandler.song.DWN_WAIT);
                                countTryAgain = 0;
                            } else if (download.isCancelDownload()) {
                                databaseHandler.removeBook(book, DatabaseHandler.song.DWN_WAIT);
                                countTryAgain = 0;
                            } else {
                                countTryAgain++;
                                if (countTryAgain >= maxTryAgain) {
                                    Log.i("runDownload", "error = " + book.getLink());
                                    databaseHandler.removeBook(book, DatabaseHandler.song.DWN_WAIT);
                                    countTryAgain = 0;
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(getApplicationContext(), getString(R.string.error_download, book.getName()), Toast.LENGTH_SHORT).show();
                                            Intent intent = new Intent("dwnl_act");
                                            intent.putExtra("dwnl_cmd", "dwnl_cmd_dwnl");
                                            intent.putExtra("dwnl_progress", 0);
                                            intent.putExtra("dwnl_max", 360);
                                            intent.putExtra("dwnl_url", book.getLink());
                                            sendBroadcast(intent);
                                        }
                                    });
                                } else {
                                    Log.i("runDownload", "error = " + book.getLink() + ", try again...");
                                }
                            }
                            break;

                        case str_download_queue.TYPE_TRANSLATE:
                            Log.i("runDownload", "start = TYPE_TRANSLATE | " + downloadQueues.get(0).getTranslate().getLink());
                            final str_translate translate = downloadQueues.get(0).getTranslate();
                            // The translation name is used as the file name without an added
                            // extension.
                            downloadOk = download.download(translate.getLink(), translate.getName(), Download.Type.TRANSLATE);
                            if (downloadOk) {
                                // Unlike songs and books, a successful translation is only removed
                                // from the waiting state; no downloaded row is inserted here.
                                databaseHandler.removeTranslate(translate, DatabaseHandler.song.DWN_WAIT);
                                countTryAgain = 0;
                            } else if (download.isCancelDownload()) {
                                databaseHandler.removeTranslate(translate, DatabaseHandler.song.DWN_WAIT);
                                countTryAgain = 0;
                            } else {
                                countTryAgain++;
                                if (countTryAgain >= maxTryAgain) {
                                    Log.i("runDownload", "error = " + translate.getLink());
                                    databaseHandler.removeTranslate(translate, DatabaseHandler.song.DWN_WAIT);
                                    countTryAgain = 0;
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(getApplicationContext(), getString(R.string.error_download, translate.getName()), Toast.LENGTH_SHORT).show();
                                            Intent intent = new Intent("dwnl_act");
                                            intent.putExtra("dwnl_cmd", "dwnl_cmd_dwnl");
                                            intent.putExtra("dwnl_progress", 0);
                                            intent.putExtra("dwnl_max", 360);
                                            intent.putExtra("dwnl_url", translate.getLink());
                                            sendBroadcast(intent);
                                        }
                                    });
                                } else {
                                    Log.i("runDownload", "error = " + translate.getLink() + ", try again...");
                                }
                            }
                            break;
                    }
                }
                // hide the notification
                hideNotification();
                // unlock power
                powerLock(false);
                // unlock wifi
                wifiLock(false);
            }
        };
        // The thread is not kept anywhere; it ends on its own when the queue is empty.
        task.start();
    }

    /**
     * Titles the notification with the head item's name and shows bytes read against total length;
     * an empty queue makes get(0) throw, and the catch then hides the notification.
     */
    private void showNotification(int byteReads, int contentLength) {
        try {
            List<str_download_queue> downloadQueues = databaseHandler.selectDownloadWait();
            String name = null;
            if (downloadQueues.get(0).getType() == str_download_queue.TYPE_SONG) {
                name = downloadQueues.get(0).getSong().getTitle();
            }
            if (downloadQueues.get(0).getType() == str_download_queue.TYPE_BOOK) {
                name = downloadQueues.get(0).getRead().getName();
            }
            if (downloadQueues.get(0).getType() == str_download_queue.TYPE_TRANSLATE) {
                name = downloadQueues.get(0).getTranslate().getName();
            }

            // click content
            Intent i = new Intent(ServiceDownload.this, ActivityDownloadManager.class);
            i.setAction("quranandroid.elvitec.com.quran.service0");
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("p_player", true);
            // FLAG_CANCEL_CURRENT with request code 0 replaces the previous pending intent on
            // every update, so the tap always opens the download manager activity.
            PendingIntent intent = PendingIntent.getActivity(ServiceDownload.this, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);

            // notification
            NotificationManager mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            Notification.Builder builder = new Notification.Builder(getApplicationContext());
            // Ongoing and not auto-cancelled, so only hideNotification removes it; the number
            // shows the queue size, which includes the item in progress.
            builder.setOngoing(true)
                    .setContentTitle(getString(R.string.download_notification, name))
                    .setContentText(getString(R.string.download_progress, (Math.round(((byteReads / 1024.00) / 1024.00) * 100.00) / 100.00) + "", (Math.round(((contentLength / 1024.00) / 1024.00) * 100.00) / 100.00) + ""))
                    .setSmallIcon(R.mipmap.ic_file_download_white_18dp)
                    .setAutoCancel(false)
                    .setNumber(downloadQueues.size())
                    .setContentIntent(intent)
                    .setProgress(contentLength, byteReads, false);
            Notification notification = builder.build();
            // Reusing notificationID makes each progress update replace the previous notification
            // instead of adding a new one.
            mNM.notify(notificationID, notification);
        } catch (Exception err) {
            err.printStackTrace();
            // Any error while building, including an empty queue, removes the notification instead
            // of leaving a stale one.
            hideNotification();
        }
    }

    private void hideNotification() {
        ((NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE)).cancel(notificationID);
    }

    /**
     * Does nothing if the lock was never created; an unbalanced release of a reference-counted
     * lock throws, which is caught and logged.
     */
    private void wifiLock(boolean active) {
        if (wwl == null) {
            return;
        }
        if (active) {
            try {
                wwl.acquire();
            } catch (Exception err) {
                err.printStackTrace();
            }
        } else {
            try {
                wwl.release();
            } catch (Exception err) {
                err.printStackTrace();
            }
        }
    }

    /**
     * Mirrors wifiLock for the wake lock: a null lock is skipped, and acquire or release errors
     * are only logged.
     */
    private void powerLock(boolean active) {
        if (pwl == null) {
            return;
        }
        if (active) {
            try {
                pwl.acquire();
            } catch (Exception err) {
                err.printStackTrace();
            }
        } else {
            try {
                pwl.release();
            } catch (Exception err) {
                err.printStackTrace();
            }
        }
    }

}
