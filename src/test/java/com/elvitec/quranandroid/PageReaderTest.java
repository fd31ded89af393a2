/*
 * Drives the learning section from download to reading. The first tap on the download action fails
 * because the fake server has no pack yet. The test then serves a zip built by pagePack, taps
 * again and polls until the action offers to open. In the reader it taps rows in each list tab
 * through open(), which returns the page pager's position. Positions count backwards, so page p
 * sits at item 604 - p. The reading position and the page bookmark go to the database handler and
 * come back as the two rows of the bookmarks tab.
 */
package com.elvitec.quranandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvitec.quranandroid.activity.ActivityMain;
import com.elvitec.quranandroid.db.DatabaseQuranLearningHandler;
import com.elvitec.quranandroid.fragment.FragmentMainLearning;
import com.elvitec.quranandroid.fragment.FragmentQuranLearning;
import com.elvitec.quranandroid.fragment.FragmentQuranPager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class PageReaderTest extends AppTest {
    private ActivityMain main;

    @Test
    public void pagePackIsFetchedOnceItIsServedAndTheListsOpenTheirPages() throws Exception {
        main = startMain(null);
        main.findViewById(R.id.TAB_CENTER_ICON).performClick();
        idle();
        Fragment tabs = main.getSupportFragmentManager().findFragmentById(R.id.MAIN_FRAME);
        Fragment learning = null;
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            if (f instanceof FragmentMainLearning) learning = f;
        }
        // The download/open action is found by position, as the fourth child of the learning
        // fragment's root view, so it depends on that layout's child order.
        TextView action = (TextView) ((ViewGroup) learning.getView()).getChildAt(3);

        // the pack is not served yet: the download fails and says so
        action.performClick();
        // waitFor polls until exactly one toast has been shown, instead of idling once and hoping
        // the failed download has finished.
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(main.getString(R.string.error_download, main.getString(R.string.quran_learning)), ShadowToast.getTextOfLatestToast());

        server.put("/quranimages/images_320.zip", pagePack());
        action.performClick();
        // The label only turns into the open text once the served pack has been fetched, so the
        // test polls on the label rather than on a fixed wait.
        waitFor(() -> action.getText().equals(main.getString(R.string.main_learning_open)));
        action.performClick();
        idle();
        FragmentQuranLearning reader = (FragmentQuranLearning) main.getSupportFragmentManager().findFragmentById(R.id.MAIN_FRAME);
        // the toolbar's open-the-Quran goes to the reading position, the first page before any
        shadowOf(main).clickMenuItem(R.id.ACTION_OPEN_QURAN);
        idle();
        // Nothing has been read yet, so the reading position is page 1, which is pager item 604 -
        // 1 = 603.
        assertEquals(604 - 1, ((ViewPager) main.findViewById(R.id.QURAN_LEARNING_PAGER)).getCurrentItem());
        back();

        // surahs: the first page of the sura in the pack's glyphs table
        assertEquals(604 - 12, open(reader, 0, 2));
        back();
        // Row 1 is sura 2; its glyph rows are pages 5 and 6, and the lower one, 5, gives 604 - 5 =
        // 599.
        assertEquals(604 - 5, open(reader, 0, 1));
        // the page toolbar's bookmark is kept
        pageView(604 - 5).findViewById(R.id.TOOLBAR_BOOKMARK).performClick();
        // The bookmark is stored under the page number, 5, not under the pager position 599.
        assertTrue(main.getDatabaseHandler().isQuranBookmark(5));
        back();
        // juz 2 begins at sura 4, aya 5: page 21 of quran_data.xml
        main.findViewById(R.id.TAB_CENTER).performClick();
        idle();
        assertEquals(604 - 21, open(reader, 1, 1));
        back();
        // bookmarks: the reading position (page 21) and the page bookmark (page 5)
        main.findViewById(R.id.TAB_SECOND).performClick();
        idle();
        RecyclerView list = list(reader, 2);
        // Opening juz 2 moved the reading position to page 21, so the bookmarks list holds that
        // position and the page-5 bookmark.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(604 - 5, open(reader, 2, 1));
        DatabaseQuranLearningHandler.newInstance(main).close();
    }

    private RecyclerView list(Fragment reader, int tab) {
        ViewPager pager = reader.getView().findViewById(R.id.QURAN_LEARNING_PAGER);
        // FragmentPagerAdapter tags each page fragment "android:switcher:<pager id>:<position>",
        // which lets a tab's fragment be found without holding the adapter.
        Fragment page = reader.getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + tab);
        return page.getView().findViewById(R.id.RECYCLER);
    }

    /** Taps a row of a tab's list and gives the position the page pager opens at. */
    private int open(Fragment reader, int tab, int row) {
        RecyclerView list = list(reader, tab);
        // The list is measured and laid out 4000 px tall so that view holders exist for the rows;
        // without a layout pass findViewHolderForAdapterPosition has nothing to return.
        list.measure(0, 0);
        list.layout(0, 0, 320, 4000);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        idle();
        FragmentQuranPager pager = (FragmentQuranPager) main.getSupportFragmentManager().findFragmentById(R.id.MAIN_FRAME);
        return ((ViewPager) pager.getView().findViewById(R.id.QURAN_LEARNING_PAGER)).getCurrentItem();
    }

    private View pageView(int position) {
        Fragment pager = main.getSupportFragmentManager().findFragmentById(R.id.MAIN_FRAME);
        // The page fragment is looked up by the same switcher tag, built from the pager's resource
        // id and the pager position, for example 599 for page 5.
        return pager.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.QURAN_LEARNING_PAGER + ":" + position).getView();
    }

    private void back() {
        main.onBackPressed();
        idle();
    }

    /** The pack for a 320 px screen: the glyphs database, the text database and 604 page images. */
    private byte[] pagePack() throws Exception {
        // The glyphs database is built as a real SQLite file in the cache directory, so its bytes
        // can be copied into the zip.
        File db = new File(app.getCacheDir(), "ayahinfo.db");
        SQLiteDatabase glyphs = SQLiteDatabase.openOrCreateDatabase(db, null);
        glyphs.execSQL("CREATE TABLE glyphs (glyph_id INTEGER PRIMARY KEY, page_number INTEGER, line_number INTEGER,"
                + " sura_number INTEGER, ayah_number INTEGER, position INTEGER, min_x INTEGER, max_x INTEGER, min_y INTEGER, max_y INTEGER)");
        // Each pair is {page, sura}, and a sura's first page is its lowest page here: sura 1 → 1,
        // sura 2 → 5, sura 3 → 12, sura 4 → 21.
        int[][] rows = {{1, 1}, {5, 2}, {6, 2}, {12, 3}, {21, 4}};
        for (int[] r : rows) {
            // Only page and sura are filled in; the line, position and bounding-box columns stay
            // null.
            glyphs.execSQL("INSERT INTO glyphs (page_number, sura_number) VALUES (?, ?)", new Object[]{r[0], r[1]});
        }
        glyphs.close();
        byte[] dbBytes = Files.readAllBytes(db.toPath());

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // Directory entries come first, each named with a trailing "/" as zip directories are.
            for (String dir : new String[]{"images_320/", "images_320/databases/", "images_320/width_320/"}) {
                zip.putNextEntry(new ZipEntry(dir));
            }
            zip.putNextEntry(new ZipEntry("images_320/databases/ayahinfo_320.db"));
            zip.write(dbBytes);
            zip.putNextEntry(new ZipEntry("images_320/databases/quran.ar.db"));
            // The same database bytes are also stored under the text database's name.
            zip.write(dbBytes);
            for (int i = 1; i <= 604; i++) {
                // %03d pads the page number to three digits, giving page001.png through
                // page604.png.
                zip.putNextEntry(new ZipEntry(String.format("images_320/width_320/page%03d.png", i)));
                // Each image holds only the first four bytes of the PNG signature, not a whole
                // picture.
                zip.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
            }
        }
        return bytes.toByteArray();
    }
}
