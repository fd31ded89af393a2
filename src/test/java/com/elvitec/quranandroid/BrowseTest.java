/*
 * Tests the Listen tab: the reciter grid, opening a reciter's album, and the toolbar search with
 * its match, no-match and recent-reciter cases. listen returns the first child fragment of the
 * main frame's fragment, which must be the Listen tab. tapReciter is also used by AlbumTest to
 * open an album.
 */
package com.elvitec.quranandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.widget.TextView;

import com.elvitec.quranandroid.activity.ActivityMain;
import com.elvitec.quranandroid.fragment.FragmentListenAlbom;
import com.elvitec.quranandroid.fragment.FragmentMainListen;

import org.junit.Test;

public class BrowseTest extends AppTest {
    private static Fragment listen(ActivityMain main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.MAIN_FRAME).getChildFragmentManager().getFragments().get(0);
    }

    /** Taps the reciter at the given row of the Listen grid. */
    static void tapReciter(ActivityMain main, int row) {
        // Only clicks. The caller must idle afterwards for the album to open.
        RecyclerView grid = (RecyclerView) listen(main).getView().findViewById(R.id.LISTEN_RECYCLER);
        grid.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.ITEM_ICON).performClick();
    }

    private static String name(RecyclerView list, int row) {
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.ITEM_NAME)).getText().toString();
    }

    @Test
    public void gridSearchAndOpenReciter() {
        ActivityMain main = startMain(null);
        assertTrue(listen(main) instanceof FragmentMainListen);
        RecyclerView grid = (RecyclerView) listen(main).getView().findViewById(R.id.LISTEN_RECYCLER);
        // the reciters from index 3 of the arrays
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals("Afasi", name(grid, 0));
        assertEquals("Reciter Three", name(grid, 2));

        // tapping a reciter opens its album once the ad (which never fills here) is gone
        tapReciter(main, 1);
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.MAIN_FRAME) instanceof FragmentListenAlbom);
        // Popping back restores the Listen tab so its views can be looked up again.
        main.fragmentPopbackStack();
        idle();

        RecyclerView results = (RecyclerView) listen(main).getView().findViewById(R.id.LISTEN_SEARCH);
        MenuItem search = main.getToolbar().getMenu().findItem(R.id.search);
        // The search action view must be expanded before its SearchView can take a query.
        search.expandActionView();
        SearchView view = (SearchView) search.getActionView();
        view.setQuery("reciter", false);
        idle();
        // "reciter" matches two names with Reciter Two first, and Afasi is left out.
        assertEquals(2, results.getAdapter().getItemCount());
        assertEquals("Reciter Two", name(results, 0));
        view.setQuery("nobody", false);
        idle();
        // A query matching nothing empties the results instead of keeping the previous ones.
        assertEquals(0, results.getAdapter().getItemCount());
        // an empty query lists the recent reciters: the one opened above
        view.setQuery("", false);
        idle();
        assertEquals(1, results.getAdapter().getItemCount());
        assertEquals("Reciter Two", name(results, 0));
        // Tapping a recent entry opens its album the same way the grid does.
        results.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ITEM_LAYOUT).performClick();
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.MAIN_FRAME) instanceof FragmentListenAlbom);
    }
}
