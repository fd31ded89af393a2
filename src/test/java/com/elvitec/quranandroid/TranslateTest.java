/*
 * Takes translations through the test server: a download that fails, then two downloads queued
 * while the server holds its answers, choosing one, seeing its text in the player and the
 * bookmarks list, and deleting it. FILE is a small XML file with two verses of sura 1, filled with
 * the translator's name so that shown text tells which file it came from. manager holds the
 * translation list now open, and row and tap act on a view inside one of its rows by adapter
 * position.
 */
package com.elvitec.quranandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elvitec.quranandroid.activity.ActivityDownloadManager;
import com.elvitec.quranandroid.activity.ActivityMain;
import com.elvitec.quranandroid.utils.Download;
import com.elvitec.quranandroid.utils.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.CountDownLatch;

public class TranslateTest extends AppTest {
    /**
     * Both %s get the same name, so "Nahi" gives verses reading "Nahi 1:1" and "Nahi 1:2".
     */
    private static final String FILE = "<quran><sura index=\"1\"><aya index=\"1\" text=\"%s 1:1\"/><aya index=\"2\" text=\"%s 1:2\"/></sura></quran>";

    /**
     * Reassigned each time the translation manager is opened again.
     */
    private RecyclerView manager;

    private View row(int position, int id) {
        return BookmarksTest.rows(manager).findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private void tap(int position, int id) {
        row(position, id).performClick();
        idle();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void translationsAreDownloadedChosenShownAndRemoved() {
        File folder = new File(new Download(app).getStoragePathDefault(Download.Type.TRANSLATE));
        Preferences preferences = new Preferences(app);
        ActivityMain main = startMain(null);
        // A bookmark on sura 1, verse 2, which the bookmarks list shows later.
        main.getDatabaseHandler().insertBookmarks("Sura 1", 1, 2);
        // the manager from the player's translation sheet: row 0 is the transliteration switch,
        // rows 1 and 2 the two Albanian translations
        main.findViewById(R.id.TOOLBAR_LANG).performClick();
        choose(-1);
        idle();
        manager = main.findViewById(R.id.TRANSLATE_RECYCLER);

        // not served yet: tried three times, then reported
        tap(1, R.id.ITEM_DOWNLOAD);
        // Three requests for the file before the error toast show how many times a failed download
        // is tried.
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(main.getString(R.string.error_download, "sq.nahi.xml"), ShadowToast.getTextOfLatestToast());
        assertEquals(3, server.asked.stream().filter(path -> path.endsWith("sq.nahi.xml")).count());

        server.put("/translations/sq.nahi.xml", String.format(FILE, "Nahi", "Nahi"));
        server.put("/translations/sq_ahmeti.xml", String.format(FILE, "Ahmeti", "Ahmeti"));
        // The latch holds the server's answers, so the first download stays in progress while the
        // second one waits in the queue.
        server.hold = new CountDownLatch(1);
        tap(1, R.id.ITEM_DOWNLOAD);
        tap(2, R.id.ITEM_DOWNLOAD);
        // the download manager names the waiting translation while the first one is on its way
        RecyclerView queue = BookmarksTest.rows(Robolectric.setupActivity(ActivityDownloadManager.class).findViewById(R.id.RECYCLER_DOWNLOAD));
        assertEquals("sq_ahmeti.xml", text(queue.findViewHolderForAdapterPosition(1).itemView, R.id.ITEM_TITLE));
        // Releasing the latch lets both downloads finish; the wait ends only when both files exist
        // and the wait table is empty.
        server.hold.countDown();
        waitFor(() -> new File(folder, "sq.nahi.xml").exists() && new File(folder, "sq_ahmeti.xml").exists()
                && main.getDatabaseHandler().selectDownloadWait().isEmpty());
        // Tapping a downloaded row chooses it as the translation, and tapping row 0 turns
        // transliteration on.
        tap(2, R.id.ITEM_LAYOUT);
        assertEquals("sq_ahmeti.xml", preferences.getTranslate());
        tap(0, R.id.ITEM_LAYOUT);
        assertTrue(preferences.isTransliterations());

        // the player shows its text
        main.findViewById(R.id.TOOLBAR_HOME).performClick();
        idle();
        RecyclerView verses = BookmarksTest.rows(main.findViewById(R.id.PLAYER_RECYCLER));
        assertTrue(text(verses.findViewHolderForAdapterPosition(0).itemView, R.id.ITEM_TRANSLATE).endsWith("Ahmeti 1:1"));

        // and so does the bookmarks list, with the transliteration
        main.findViewById(R.id.LISTEN_TOP_BOOKMARKS).performClick();
        idle();
        RecyclerView bookmarks = main.findViewById(R.id.BOOKMARKS_RECYCLER);
        // Polled until the bookmark row shows the translated text of verse 2.
        waitFor(() -> text(BookmarksTest.rows(bookmarks).findViewHolderForAdapterPosition(0).itemView, R.id.ITEM_TRANSLATE).contains("Ahmeti 1:2"));
        assertEquals("Sura 1, verse 2", text(bookmarks.findViewHolderForAdapterPosition(0).itemView, R.id.ITEM_TRANSLITERATION));

        // removed from the manager the bookmarks open: the choice falls back to none
        shadowOf(main).clickMenuItem(R.id.ACTION_TRANSLATE_CURRENT);
        choose(-1);
        idle();
        manager = main.findViewById(R.id.TRANSLATE_RECYCLER);
        // On a downloaded row, ITEM_DOWNLOAD deletes that file and leaves the other one.
        tap(2, R.id.ITEM_DOWNLOAD);
        assertFalse(new File(folder, "sq_ahmeti.xml").exists());
        assertTrue(new File(folder, "sq.nahi.xml").exists());
        main.onBackPressed();
        // Once back, the chosen translation falls back to quran_simple.xml.
        waitFor(() -> preferences.getTranslate().equals("quran_simple.xml"));
    }
}
