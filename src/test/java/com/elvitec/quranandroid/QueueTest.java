/*
 * Checks the player's queue screen after the first afasi track starts. It taps a row to jump to
 * that track, then drops a row after the playing one so it plays next. It reads each row's menu
 * sheet: the playing track's sheet has one entry and another row's has two, and the first entry
 * removes the row. The order is read back from the database's current playlist and the playing
 * track from the session's metadata.
 */
package com.elvitec.quranandroid;

import static org.junit.Assert.assertEquals;

import android.support.v4.media.session.MediaControllerCompat;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.TextView;

import com.elvitec.quranandroid.activity.ActivityMain;
import com.elvitec.quranandroid.adapter.AdapterSongQueue;
import com.elvitec.quranandroid.fragment.FragmentPlayerQueue;
import com.elvitec.quranandroid.struct.str_song;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@Config(shadows = {SessionShadow.class, SessionShadow.Controller.class, SessionShadow.Controls.class})
public class QueueTest extends AppTest {
    private static String title(RecyclerView rows, int row) {
        return ((TextView) rows.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.ITEM_TITLE)).getText().toString();
    }

    private int sheetEntries(RecyclerView rows, int row) {
        rows.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.ITEM_MENU).performClick();
        idle();
        // The sheet dialog keeps its entries in a GridView field named "list", read by reflection
        // to count them.
        GridView grid = ReflectionHelpers.getField(ShadowDialog.getLatestDialog(), "list");
        return grid.getAdapter().getCount();
    }

    @Test
    public void queueJumpReorderRemove() throws Exception {
        ActivityMain main = startMain(null);
        PlayerTest.playTrack(this, main, 0);
        main.findViewById(R.id.TOOLBAR_PLAYLIST).performClick();
        idle();
        FragmentPlayerQueue queue = (FragmentPlayerQueue) main.getSupportFragmentManager().findFragmentById(R.id.PLAYER_FRAME);
        RecyclerView rows = (RecyclerView) queue.getView().findViewById(R.id.QUEUE_RECYCLER);
        // The queue holds the four afasi tracks, sura 1 to sura 4.
        assertEquals(4, rows.getAdapter().getItemCount());
        assertEquals("Sura 1 - سورة ١", title(rows, 0));
        assertEquals("Sura 4 - سورة ٤", title(rows, 3));
        MediaControllerCompat session = new MediaControllerCompat(app, music.get().getSessionToken());

        // Tapping row 2 jumps to sura 3, whose URL becomes the session's media id.
        rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.ITEM_LAYOUT).performClick();
        idle();
        assertEquals(PlayerTest.LINK + "003.mp3", session.getMetadata().getDescription().getMediaId());

        // a drop moves the first track after the playing one, so it comes next
        AdapterSongQueue adapter = WrapperAdapterUtils.findWrappedAdapter(rows.getAdapter(), AdapterSongQueue.class);
        // Moving item 0 to position 2 turns 1,2,3,4 into 2,3,1,4, so sura 1 directly follows the
        // playing sura 3.
        adapter.onMoveItem(0, 2);
        idle();
        List<str_song> order = main.getDatabaseHandler().selectCurrentPlaylist();
        assertEquals("1", order.get(2).getNumber());
        session.getTransportControls().skipToNext();
        idle();
        assertEquals(PlayerTest.LINK + "001.mp3", session.getMetadata().getDescription().getMediaId());

        // the playing track cannot be removed; another can, and playing goes on
        assertEquals(1, sheetEntries(rows, 2));
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(2, sheetEntries(rows, 0));
        // Choosing the first entry removes sura 2, leaving 3,1,4 while sura 1 keeps playing.
        choose(0);
        idle();
        order = main.getDatabaseHandler().selectCurrentPlaylist();
        assertEquals(3, order.size());
        assertEquals("3", order.get(0).getNumber());
        assertEquals(PlayerTest.LINK + "001.mp3", session.getMetadata().getDescription().getMediaId());
    }
}
