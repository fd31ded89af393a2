/*
 * Checks the most-popular reciters screen, which lists reciters in the order given by the server's
 * most_popular.json. openMostPopular taps the Listen tab's tile and asserts the screen switched;
 * name reads a row's reciter name. One test serves three labels and expects the two known ones in
 * server order, plus an album opening on tap. The other serves an error status and expects the
 * internet error toast.
 */
package com.elvitec.quranandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elvitec.quranandroid.activity.ActivityMain;
import com.elvitec.quranandroid.fragment.FragmentListenAlbom;
import com.elvitec.quranandroid.fragment.FragmentMainMostPopular;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MostPopularTest extends AppTest {
    /** Opens the most popular reciters from the Listen tab's tile. */
    private Fragment openMostPopular(ActivityMain main) {
        main.findViewById(R.id.LISTEN_MOST_POPULAR).performClick();
        idle();
        Fragment screen = main.getSupportFragmentManager().findFragmentById(R.id.MAIN_FRAME);
        assertTrue(screen instanceof FragmentMainMostPopular);
        return screen;
    }

    private static String name(RecyclerView list, int row) {
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.ITEM_NAME)).getText().toString();
    }

    @Test
    public void listsServerOrderAndOpensReciter() {
        // an unknown label is skipped
        server.put("/most_popular.json", "[\"reciterthree\",\"nobody\",\"afasi\"]");
        ActivityMain main = startMain(null);
        RecyclerView list = (RecyclerView) openMostPopular(main).getView().findViewById(R.id.LISTEN_RECYCLER);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Reciter Three", name(list, 0));
        assertEquals("Afasi", name(list, 1));
        // the tap waits for the ad (which never fills here), then opens the album
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ITEM_ICON).performClick();
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.MAIN_FRAME) instanceof FragmentListenAlbom);
    }

    @Test
    public void errorAnswerShowsInternetError() {
        // The status is 500 even though a valid list is served, so the error toast is the only
        // expected result.
        server.put("/most_popular.json", 500, "[\"afasi\"]".getBytes());
        openMostPopular(startMain(null));
        assertEquals(app.getString(R.string.error_internet), ShadowToast.getTextOfLatestToast());
    }
}
