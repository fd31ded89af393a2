/*
 * Tests the bookmark flow. Verses tapped in the player's verse list are saved through the bottom
 * sheet, listed on the bookmarks page with their Arabic text, and removed again. rows forces a
 * layout, because in these tests nothing lays itself out.
 */
package com.elvitec.quranandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elvitec.quranandroid.activity.ActivityMain;
import com.elvitec.quranandroid.struct.str_bookmarks;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class BookmarksTest extends AppTest {
    /** Lays a list out so that its rows can be tapped. */
    static RecyclerView rows(RecyclerView list) {
        // Measuring with spec 0 and laying out 4000 pixels tall gives the rows view holders.
        // Without this, findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 320, 4000);
        return list;
    }

    private void tapVerse(RecyclerView verses, int row) {
        rows(verses).findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.ITEM_CONTENT).performClick();
        idle();
    }

    @Test
    public void versesSavedFromThePlayerAreListedWithTheirArabicTextAndRemoved() {
        // the player shows the first track of the queue: sura 1 of afasi
        ActivityMain main = startMain(null);
        RecyclerView verses = main.findViewById(R.id.PLAYER_RECYCLER);
        // Rows 2 and 4 are verses 3 and 5 of sura 1, as the asserts below show. Sheet entry 0
        // saves the tapped verse.
        tapVerse(verses, 2);
        choose(0);
        tapVerse(verses, 4);
        choose(0);
        // a verse saved already is not saved again
        tapVerse(verses, 2);
        assertEquals(main.getString(R.string.player_alredy_add), ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.LISTEN_TOP_BOOKMARKS).performClick();
        idle();
        RecyclerView list = rows(main.findViewById(R.id.BOOKMARKS_RECYCLER));
        assertEquals(2, list.getAdapter().getItemCount());
        TextView arabic = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ITEM_ORIGINAL);
        assertEquals(main.getDatabaseQuranArHandler().getAyaText(1, 3), arabic.getText().toString());

        // Tapping the first bookmark and then entry 0 deletes it, leaving only verse 5 in both the
        // list and the database.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ITEM_CONTENT).performClick();
        choose(0);
        idle();
        assertEquals(1, list.getAdapter().getItemCount());
        List<str_bookmarks> saved = main.getDatabaseHandler().selectBookmarks();
        assertEquals(1, saved.size());
        assertEquals(5, saved.get(0).getVerse());
        assertFalse(main.getDatabaseHandler().isBookmarks(1, 3));
        assertTrue(main.getDatabaseHandler().isBookmarks(1, 5));
    }
}
