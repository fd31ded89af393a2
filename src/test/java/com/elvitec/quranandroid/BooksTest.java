/*
 * Tests the Books tab end to end. A bundled book opens in the PDF view. A second book shows
 * preview pages until it is downloaded from the local server; it then keeps a page bookmark and is
 * deleted in delete mode. screen and booksTab look the fragments up again on each call, because
 * navigation replaces the main frame's fragment. PDFView's private fields pageCount and
 * currentPage are read by reflection to check what was loaded.
 */
package com.elvitec.quranandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.elvitec.quranandroid.activity.ActivityMain;
import com.elvitec.quranandroid.db.DatabaseHandler;
import com.elvitec.quranandroid.fragment.FragmentMainRead;
import com.elvitec.quranandroid.fragment.FragmentReadBook;
import com.elvitec.quranandroid.struct.str_read;
import com.elvitec.quranandroid.utils.Preferences;
import com.github.barteksc.pdfviewer.PDFView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

public class BooksTest extends AppTest {
    private ActivityMain main;

    private Fragment screen() {
        return main.getSupportFragmentManager().findFragmentById(R.id.MAIN_FRAME);
    }

    private Fragment booksTab() {
        // Searches the main screen's child fragments for the Books tab. It gives null when the tab
        // is absent, and callers then fail on getView.
        for (Fragment tab : screen().getChildFragmentManager().getFragments()) {
            if (tab instanceof FragmentMainRead) {
                return tab;
            }
        }
        return null;
    }

    /** Opens (or, in delete mode, deletes) a book from the Books tab. */
    private void tapBook(int book) {
        RecyclerView books = booksTab().getView().findViewById(R.id.READ_RECYCLER);
        books.findViewHolderForAdapterPosition(book).itemView.findViewById(R.id.ITEM_ICON).performClick();
        idle();
    }

    private void menu(Fragment fragment, int item) {
        // The toolbar item is passed straight to the given fragment, so that fragment's own
        // handler runs, whether it is the reader or the Books tab.
        fragment.onOptionsItemSelected(main.getToolbar().getMenu().findItem(item));
        idle();
    }

    private PDFView pdf() {
        return screen().getView().findViewById(R.id.BOOK_PDF);
    }

    @Test
    public void bundledAndDownloadedBooksOpenKeepBookmarkAndDelete() {
        main = startMain(null);
        main.findViewById(R.id.TAB_SECOND_ICON).performClick();
        idle();

        tapBook(0);
        assertTrue(screen() instanceof FragmentReadBook);
        // The bundled book has three pages.
        assertEquals(3, (int) ReflectionHelpers.getField(pdf(), "pageCount"));
        main.fragmentPopbackStack();
        idle();

        // another book shows its preview pages until it is downloaded; the first try finds no file
        tapBook(1);
        assertEquals(View.GONE, pdf().getVisibility());
        // Before a download the PDF view is hidden and a pager of three preview pages shows
        // instead.
        assertEquals(3, ((ViewPager) screen().getView().findViewById(R.id.BOOK_PAGER)).getAdapter().getCount());
        View download = main.getToolbar().getMenu().findItem(R.id.ACTION_DOWNLOAD).getActionView().findViewById(R.id.MENU_DOWNLOAD);
        download.performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.error_download, "Quran book two"), ShadowToast.getTextOfLatestToast());
        // With no file on the server, the download is requested three times before the error toast
        // appears.
        assertEquals(3, server.asked.stream().filter("/book2.pdf"::equals).count());
        // The served text holds two /Type /Page objects, matching the two pages asserted below.
        server.put("/book2.pdf", "%PDF-1.4\n1 0 obj << /Type /Page >> endobj\n2 0 obj << /Type /Page >> endobj\n3 0 obj << /Type /Pages >> endobj\n");
        download.performClick();
        // waitFor polls because the download runs on the app's own threads. The extra idle then
        // settles results posted after the view shows.
        waitFor(() -> pdf().getVisibility() == View.VISIBLE);
        idle();
        assertEquals(2, (int) ReflectionHelpers.getField(pdf(), "pageCount"));

        // the page bookmark is kept: the book opens on it again
        pdf().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1000, 10, 0));
        pdf().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 10, 0));
        menu(screen(), R.id.ACTION_BOOKMARK);
        assertEquals(1, new Preferences(app).getBookmark(new str_read(1, "", "", "")));
        main.fragmentPopbackStack();
        idle();
        tapBook(1);
        assertEquals(1, (int) ReflectionHelpers.getField(pdf(), "currentPage"));
        main.fragmentPopbackStack();
        idle();

        // delete mode removes the downloaded book
        File file = new File(Environment.getExternalStorageDirectory(), "Quran Android/book/Quran book two.pdf");
        assertTrue(file.exists());
        // With ACTION_DELETE turning delete mode on, tapping the book removes both the file and
        // its downloaded record.
        menu(booksTab(), R.id.ACTION_DELETE);
        tapBook(1);
        assertFalse(file.exists());
        assertFalse(main.getDatabaseHandler().isBook(new str_read(1, "Quran book two", "", "book2"), DatabaseHandler.song.DWN));
    }
}
