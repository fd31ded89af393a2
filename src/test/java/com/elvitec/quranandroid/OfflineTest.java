/*
 * Follows the offline switch on album screens, first for a user without remove-ads and then for
 * one who has bought it. answer taps a button of the latest AlertDialog. Without remove-ads, "yes"
 * tries a rewarded video that fails with a toast and leaves the switch off, while "no" opens the
 * remove-ads screen with nothing queued. After a test purchase, switching a playlist offline
 * queues every track and starts the download manager. The test then cancels one track and releases
 * the held server so the rest finish.
 */
package com.elvitec.quranandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.CompoundButton;

import com.elvitec.quranandroid.activity.ActivityDownloadManager;
import com.elvitec.quranandroid.activity.ActivityMain;
import com.elvitec.quranandroid.db.DatabaseHandler;
import com.elvitec.quranandroid.fragment.FragmentListenAlbom;
import com.elvitec.quranandroid.fragment.FragmentRemoveAds;
import com.elvitec.quranandroid.utils.Preferences;
import com.util.IabHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class OfflineTest extends AppTest {
    private void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    @Test
    public void offlineNeedsRemoveAdsThenQueuesEveryTrack() {
        new Preferences(app).setHelpAlbum(true);
        ActivityMain main = startMain(null);
        DatabaseHandler db = main.getDatabaseHandler();

        // without remove-ads: the rewarded video (which never fills) or the remove-ads screen
        Fragment listen = main.getSupportFragmentManager().findFragmentById(R.id.MAIN_FRAME).getChildFragmentManager().getFragments().get(0);
        // The duaa tile opens an album screen with an offline switch.
        listen.getView().findViewById(R.id.LISTEN_DUAA).performClick();
        idle();
        FragmentListenAlbom album = (FragmentListenAlbom) main.getSupportFragmentManager().findFragmentById(R.id.MAIN_FRAME);
        CompoundButton offline = album.getView().findViewById(R.id.LISTEN_OFFLINE_SWITCH);
        offline.performClick();
        idle();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.premium_reward_error, "3"), ShadowToast.getTextOfLatestToast());
        // The failed reward leaves the switch unchecked.
        assertFalse(offline.isChecked());
        offline.performClick();
        idle();
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(db.selectDownloadWait().isEmpty());
        // Declining queues nothing, and the download field is still null.
        assertNull(download);

        // bought through the app's remove-ads screen
        IabHelper.setTestPurchasedSkus("14012016_removeads.");
        Fragment removeAds = main.getSupportFragmentManager().findFragmentById(R.id.MAIN_FRAME);
        assertTrue(removeAds instanceof FragmentRemoveAds);
        removeAds.getView().findViewById(R.id.ADS_REMOVE).performClick();
        idle();
        assertTrue(new Preferences(app).isRemoveAds());
        // Two pops leave the remove-ads screen and the album, returning to the Listen tab that
        // openPlaylist starts from.
        main.fragmentPopbackStack();
        main.fragmentPopbackStack();
        idle();

        // a playlist goes offline: every track queued and shown while the first one is on its way
        server.put("/quran/afasi/001.mp3", "one").put("/quran/afasi/002.mp3", "two");
        // The latch holds the first request, so all three tracks are still waiting when they are
        // counted.
        server.hold = new CountDownLatch(1);
        Fragment playlist = DownloadTest.openPlaylist(this, main, 1, 2, 3);
        ((CompoundButton) playlist.getView().findViewById(R.id.LISTEN_OFFLINE_SWITCH)).performClick();
        idle();
        answer(DialogInterface.BUTTON_POSITIVE);
        // All three are queued, even sura 3, which the server does not serve.
        assertEquals(3, db.selectDownloadWait().size());
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityDownloadManager.class.getName(), started.getComponent().getClassName());
        // The download manager screen is built from the captured intent.
        ActivityDownloadManager manager = Robolectric.buildActivity(ActivityDownloadManager.class, started).setup().get();
        RecyclerView queue = manager.findViewById(R.id.RECYCLER_DOWNLOAD);
        assertEquals(3, queue.getAdapter().getItemCount());

        // cancelling the last one
        queue.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.ITEM_DOWNLOAD).performClick();
        idle();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(2, queue.getAdapter().getItemCount());

        // Releasing the latch lets suras 1 and 2 finish; once the queue is empty, the manager
        // finishes itself.
        server.hold.countDown();
        waitFor(() -> db.selectDownloadWait().isEmpty());
        assertEquals(2, db.selectSong(DatabaseHandler.song.DWN).size());
        assertTrue(manager.isFinishing());
    }
}
