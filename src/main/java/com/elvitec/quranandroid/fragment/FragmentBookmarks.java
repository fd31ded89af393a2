/*
 * Shows the user's saved verse bookmarks in a list and lets them remove a bookmark, change the
 * reading text size and switch the active translation from the toolbar. onCreateView loads the
 * bookmarks from the host activity's database handler and hands that same list to the adapter.
 * onCreateOptionsMenu inflates the toolbar menu and stores the translate item, which updateMenuUI
 * later re-icons from the stored translation preference. Picking a translation writes it to
 * Preferences and then clears each bookmark's cached texts so the rows are rebound. Changing the
 * text size only stores the chosen index and rebinds the rows.
 */
package com.elvitec.quranandroid.fragment;

import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.cocosw.bottomsheet.BottomSheet;
import com.elvitec.quranandroid.R;
import com.elvitec.quranandroid.activity.ActivityMain;
import com.elvitec.quranandroid.adapter.AdapterBookmarks;
import com.elvitec.quranandroid.struct.str_bookmarks;
import com.elvitec.quranandroid.utils.Common;
import com.elvitec.quranandroid.utils.Download;
import com.elvitec.quranandroid.utils.Preferences;

import java.util.List;

/**
 * Must be hosted by ActivityMain, because the view and list callbacks cast getActivity() to it to
 * reach the support action bar, the two tab bar views and the database handler; any other host
 * fails with a ClassCastException.
 */
public class FragmentBookmarks extends Fragment {
    /**
     * Loaded once in onCreateView and shared with the adapter. Removals change this same list, and
     * updateMenuUI clears texts on its elements, so the adapter and the fragment must keep
     * pointing at one instance.
     */
    private List<str_bookmarks> bookmarks;
    /**
     * Created in onCreateView; the dialog listeners and updateMenuUI reach it later to push list
     * changes and force rebinds.
     */
    private AdapterBookmarks adapterBookmarks;
    /**
     * Toolbar item for the translation chooser. It is set only in onCreateOptionsMenu, so
     * updateMenuUI can run only after the menu has been created.
     */
    private MenuItem mTranslate;

    /**
     * Attaches an empty arguments Bundle. The fragment reads no arguments, so this only gives the
     * fragment a Bundle to build on.
     */
    public static FragmentBookmarks newInstance() {
        Bundle args = new Bundle();
        FragmentBookmarks fragment = new FragmentBookmarks();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the screen and changes the shared activity chrome: home indicator, title, and hiding
     * the tab bar and its icon. The recycler is then bound to bookmarks loaded fresh from the
     * database.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bookmarks, null);
        // Without this call the framework never invokes onCreateOptionsMenu for this fragment, so
        // mTranslate would stay null.
        setHasOptionsMenu(true);

        // change action bar
        TypedArray attrs = getActivity().getTheme().obtainStyledAttributes(new int[]{R.attr.home_back});
        // Index 0 matches the only attribute requested, home_back, which resolves to the themed
        // drawable for the up indicator. The TypedArray is recycled right after the read because
        // it is a pooled object.
        Drawable actionBarHomeBack = attrs.getDrawable(0);
        attrs.recycle();
        ((ActivityMain) getActivity()).getSupportActionBar().setHomeAsUpIndicator(actionBarHomeBack);

        // title action bar
        getActivity().setTitle(R.string.main_listen_top_bookmarks);

        ((ActivityMain) getActivity()).getTabBar().setVisibility(View.GONE);
        ((ActivityMain) getActivity()).getTabBarIcon().setVisibility(View.GONE);

        // A vertical LinearLayoutManager lays the bookmarks out as a single scrolling column.
        RecyclerView bookmarks_recycler = (RecyclerView) view.findViewById(R.id.BOOKMARKS_RECYCLER);
        bookmarks_recycler.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Read once per view creation. A bookmark added elsewhere appears here only after the view
        // is built again.
        bookmarks = ((ActivityMain) getActivity()).getDatabaseHandler().selectBookmarks();
        // The adapter reports two events through this interface: a row click, which opens the
        // removal sheet, and a toolbar refresh request.
        adapterBookmarks = new AdapterBookmarks(getActivity(), bookmarks, new AdapterBookmarks.AdapterInterface() {
            @Override
            public void onClick(final str_bookmarks bookmark) {
                // Sheet item ids are 0 for remove and 1 for cancel. The listener receives these
                // ids as which, not the position on screen.
                new BottomSheet.Builder(getActivity(), R.style.BottomSheet_StyleDialog)
                        .title(getString(R.string.player_remove_from_favorite))
                        .sheet(0, R.string.player_remove)
                        .sheet(1, R.string.player_cancel)
                        .listener(new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Only id 0 has a case, so choosing cancel (id 1) changes nothing.
                                switch (which) {
                                    case 0:
                                        ((ActivityMain) getActivity()).getDatabaseHandler().removeBookmarks(bookmark.getSourate(), bookmark.getVerse());
                                        // List.remove(Object) removes the first element equal to
                                        // this bookmark, which keeps the in-memory list matched to
                                        // the database after the delete above.
                                        bookmarks.remove(bookmark);
                                        // Hands the shortened list back to the adapter so the
                                        // removed row disappears without reloading from the
                                        // database.
                                        adapterBookmarks.updateList(bookmarks);
                                        break;
                                }
                            }
                        }).show();
            }

            @Override
            public void onUpdateToolbar() {
                // Refreshes only the translate icon. Passing false keeps the cached bookmark texts
                // and skips the full adapter rebind.
                updateMenuUI(false);
            }
        });
        bookmarks_recycler.setAdapter(adapterBookmarks);

        return view;
    }

    /**
     * Rebuilds the toolbar for this screen, captures the translate item into mTranslate and then
     * syncs its icon with the stored translation preference.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes items already in the shared menu, such as those from the activity, so only this
        // screen's bookmarks menu is shown.
        menu.clear();

        inflater.inflate(R.menu.bookmarks, menu);

        TypedArray attrs = getActivity().getTheme().obtainStyledAttributes(new int[]{R.attr.toolbar_icons});
        // Reads the themed toolbar icon color. The second argument is the fallback returned when
        // the theme supplies no color for toolbar_icons.
        int color = attrs.getColor(0, 0xFFFFFF00);
        attrs.recycle();

        MenuItem item = menu.findItem(R.id.ACTION_TEXT_SIZE);
        // Kept in a field so updateMenuUI can change this item's icon and tint later, outside this
        // callback.
        mTranslate = menu.findItem(R.id.ACTION_TRANSLATE_CURRENT);

        // States pair with the colors array by position: unchecked first, then checked. Both slots
        // hold the same color, so the tint stays the same whether or not the item is checked.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked},
                new int[]{android.R.attr.state_checked}
        };
        int colors[] = new int[]{
                color,
                color
        };
        // Tints the text-size icon with the theme color. The tint on mTranslate is applied too,
        // but updateMenuUI below either sets the same tint again or removes it.
        MenuItemCompat.setIconTintList(item, new ColorStateList(states, colors));
        MenuItemCompat.setIconTintList(mTranslate, new ColorStateList(states, colors));

        // Sets the translate icon to match the saved translation as soon as the menu exists.
        updateMenuUI(false);
    }

    /**
     * Swaps the translate icon to match the stored translation file. When clearData is true, it
     * also drops the texts cached on each bookmark and rebinds every row, so text from the
     * previous translation is not kept.
     */
    private void updateMenuUI(boolean clearData) {
        String xml = new Preferences(getContext()).getTranslate();
        // The comparison is case-insensitive, so "Quran_Simple.XML" also counts as the
        // no-translation choice. It calls equalsIgnoreCase on the stored value, so getTranslate
        // must return a non-null string here.
        if (xml.equalsIgnoreCase("quran_simple.xml")) {
            TypedArray attrs = getActivity().getTheme().obtainStyledAttributes(new int[]{R.attr.toolbar_icons});
            int color = attrs.getColor(0, 0xFFFFFF00);
            attrs.recycle();
            int[][] states = new int[][]{
                    new int[]{-android.R.attr.state_checked},
                    new int[]{android.R.attr.state_checked}
            };
            int colors[] = new int[]{
                    color,
                    color
            };
            // For the no-translation case, a generic language icon is tinted with the theme color,
            // the same as the other toolbar icons.
            MenuItemCompat.setIconTintList(mTranslate, new ColorStateList(states, colors));
            mTranslate.setIcon(R.mipmap.ic_language_white_24dp);
        } else {
            // The tint is cleared so that the translation's own icon, looked up by its xml name,
            // shows in its original colors and not as a single-color silhouette.
            MenuItemCompat.setIconTintList(mTranslate, null);
            mTranslate.setIcon(Common.QuranTranslate.getIconResByXmlName(xml));
        }

        // Only a translation change passes true. Setting both texts to null on every element of
        // the shared list affects every row, not only the visible ones.
        if (clearData) {
            for (int i = 0; i < bookmarks.size(); i++) {
                bookmarks.get(i).setTextEn(null);
                bookmarks.get(i).setTextAr(null);
            }
            // A full notifyDataSetChanged is used because every row's data changed, not only a
            // known range.
            adapterBookmarks.notifyDataSetChanged();
        }
    }

    /**
     * Handles the two bookmarks menu actions, each through a bottom sheet whose item ids, not
     * their positions, decide the outcome.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.ACTION_TEXT_SIZE:
                // Sheet ids 0 to 3 run from small to huge and are stored directly as the text size
                // index.
                new BottomSheet.Builder(getActivity(), R.style.BottomSheet_StyleDialog)
                        .title(getString(R.string.action_text_size))
                        .sheet(0, getResources().getString(R.string.player_text_size_small))
                        .sheet(1, getResources().getString(R.string.player_text_size_normal))
                        .sheet(2, getResources().getString(R.string.player_text_size_large))
                        .sheet(3, getResources().getString(R.string.player_text_size_huge))
                        .listener(new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Example: choosing the "large" item gives which = 2, so 2 is
                                // saved, and the rebind below lets rows pick up the new size.
                                new Preferences(getContext()).setTextSize(which);
                                adapterBookmarks.notifyDataSetChanged();
                            }
                        }).show();
                break;
            case R.id.ACTION_TRANSLATE_CURRENT:
                // Built on each menu click, so the download checks below see the files present at
                // that moment.
                Download download = new Download(getActivity());

                BottomSheet.Builder builder = new BottomSheet.Builder(getActivity(), R.style.BottomSheet_StyleDialog)
                        .title(getString(R.string.player_menu_translate));
                // Id -2 marks the no-translation entry, which is always listed first. Negative ids
                // cannot clash with the translation entries, whose ids are positive Android string
                // resource ids.
                builder.sheet(
                        -2,
                        Common.QuranTranslate.QURAN_SIMPLE.getIcon(),
                        Common.QuranTranslate.QURAN_SIMPLE.getNameResource()
                );
                // Each translation gets an entry only when isTranslateDownload reports it for that
                // translation, and entries appear in this fixed order. Its name resource id serves
                // as the sheet id, which lets the click handler map the choice back to a file
                // name.
                if (download.isTranslateDownload(Common.QuranTranslate.SQ_NAHI.getQuranTranslate()))
                    builder.sheet(
                            Common.QuranTranslate.SQ_NAHI.getNameResource(),
                            Common.QuranTranslate.SQ_NAHI.getIcon(),
                            Common.QuranTranslate.SQ_NAHI.getNameResource()
                    );
                // The same pattern repeats for each following translation: name resource as id,
                // icon, and name label.
                if (download.isTranslateDownload(Common.QuranTranslate.SQ_AHMETI.getQuranTranslate()))
                    builder.sheet(
                            Common.QuranTranslate.SQ_AHMETI.getNameResource(),
                            Common.QuranTranslate.SQ_AHMETI.getIcon(),
                            Common.QuranTranslate.SQ_AHMETI.getNameResource()
                    );
                if (download.isTranslateDownload(Common.QuranTranslate.BER_MENSUR.getQuranTranslate()))
                    builder.sheet(
                            Common.QuranTranslate.BER_MENSUR.getNameResource(),
                            Common.QuranTranslate.BER_MENSUR.getIcon(),
                            Common.QuranTranslate.BER_MENSUR.getNameResource()
                    );
                if (download.isTranslateDownload(Common.QuranTranslate.AR_JALALAYN.getQuranTranslate()))
                    builder.sheet(
                            Common.QuranTranslate.AR_JALALAYN.getNameResource(),
                            Common.QuranTranslate.AR_JALALAYN.getIcon(),
                            Common.QuranTranslate.AR_JALALAYN.getNameResource()
                    );
                if (download.isTranslateDownload(Common.QuranTranslate.AR_MUYASSAR.getQuranTranslate()))
                    builder.sheet(
                            Common.QuranTranslate.AR_MUYASSAR.getNameResource(),
                            Common.QuranTranslate.AR_MUYASSAR.getIcon(),
                            Common.QuranTranslate.AR_MUYASSAR.getNameResource()
                    );
                if (download.isTranslateDownload(Common.QuranTranslate.AZ_MAMMADALIYEV.getQuranTranslate()))
                    builder.sheet(
                            Common.QuranTranslate.AZ_MAMMADALIYEV.getNameResource(),
                            Common.QuranTranslate.AZ_MAMMADALIYEV.getIcon(),
                            Common.QuranTranslate.AZ_MAMMADALIYEV.getNameResource()
                    );
                if (download.isTranslateDownload(Common.QuranTranslate.BN_HOQUE.getQuranTranslate()))
                    builder.sheet(
                            Common.QuranTranslate.BN_HOQUE.getNameResource(),
                            Common.QuranTranslate.BN_HOQUE.getIcon(),
                            Common.QuranTranslate.BN_HOQUE.getNameResource()
                    );
                if (download.isTranslateDownload(Common.QuranTranslate.BS_KORKUT.getQuranTranslate()))
                    builder.sheet(
                            Common.QuranTranslate.BS_KORKUT.getNameResource(),
                            Common.QuranTranslate.BS_KORKUT.getIcon(),
                            Common.QuranTranslate.BS_KORKUT.getNameResource()
                    );
                // The entry order here also sets the on-screen order, and each name resource must
                // belong to a single translation so the id-to-file lookup stays unambiguous.
                if (download.isTranslateDownload(Common.QuranTranslate.BG_THEOPHANOV.getQuranTranslate()))
                    builder.sheet(
                            Common.QuranTranslate.BG_THEOPHANOV.getNameResource(),
                            Common.QuranTranslate.BG_THEOPHANOV.getIcon(),
                            Common.QuranTranslate.BG_THEOPHANOV.getNameResource()
                    );
                if (download.isTranslateDownload(Common.QuranTranslate.ZH_JIAN.getQuranTranslate()))
                    builder.sheet(
                            Common.QuranTranslate.ZH_JIAN.getNameResource(),
                            Common.QuranTranslate.ZH_JIAN.getIcon(),
                            Common.QuranTranslate.ZH_JIAN.getNameResource()
                    );
                if (download.isTranslateDownload(Common.QuranTranslate.CZ_HRBEK.getQuranTranslate()))
                    builder.sheet(
                            Common.QuranTranslate.CZ_HRBEK.getNameResource(),
                            Common.QuranTranslate.CZ_HRBEK.getIcon(),
                            Common.QuranTranslate.CZ_HRBEK.getNameResource()
                    );
                if (download.isTranslateDownload(Common.QuranTranslate.DV_DIVEHI.getQuranTranslate()))
                    builder.sheet(
                            Common.QuranTranslate.DV_DIVEHI.getNameResource(),
                            Common.QuranTranslate.DV_DIVEHI.getIcon(),
                            Common.QuranTranslate.DV_DIVEHI.getNameResource()
                    );
                if (download.isTranslateDownload(Common.QuranTranslate.NL_KEYZER.getQuranTranslate()))
                    builder.sheet(
                            Common.QuranTranslate.NL_KEYZER.getNameResource(),
                            Common.QuranTranslate.NL_KEYZER.getIcon(),
                            Common.QuranTranslate.NL_KEYZER.getNameResource()
                    );
                if (download.isTranslateDownload(Common.QuranTranslate.EN_SHAKIR.getQuranTranslate()))
                    builder.sheet(
                            Common.QuranTranslate.EN_SHAKIR.getNameResource(),
                            Common.QuranTranslate.EN_SHAKIR.getIcon(),
                            Common.QuranTranslate.EN_SHAKIR.getNameResource()
                    );
                if (download.isTranslateDownload(Common.QuranTranslate.EN_YUSUFALI.getQuranTranslate()))
                    builder.sheet(
                            Common.QuranTranslate.EN_YUSUFALI.getNameResource(),
                            Common.QuranTranslate.EN_YUSUFALI.getIcon(),
                            Common.QuranTranslate.EN_YUSUFALI.getNameResource()
                    );
                if (download.isTranslateDownload(Common.QuranTranslate.FR_HAMIDULLAH.getQuranTranslate()))
                    builder.sheet(
                            Common.QuranTranslate.FR_HAMIDULLAH.getNameResource(),
                            Common.QuranTranslate.FR_HAMIDULLAH.getIcon(),
                            Common.QuranTranslate.FR_HAMIDULLAH.getNameResource()
                    );
                if (download.isTranslateDownload(Common.QuranTranslate.DE_ABURIDA.getQuranTranslate()))
                    builder.sheet(
                            Common.QuranTranslate.DE_ABURIDA.getNameResource(),
                            Common.QuranTranslate.DE_ABURIDA.getIcon(),
                            Common.QuranTranslate.DE_ABURIDA.getNameResource()
                    );
                if (download.isTranslateDownload(Common.QuranTranslate.HI_FAROOQ.getQuranTranslate()))
                    builder.sheet(
                            Common.QuranTranslate.HI_FAROOQ.getNameResource(),
                            Common.QuranTranslate.HI_FAROOQ.getIcon(),
                            Common.QuranTranslate.HI_FAROOQ.getNameResource()
                    );
                // The remaining entries follow the same check-then-add pattern with no extra
                // conditions.
                if (download.isTranslateDownload(Common.QuranTranslate.ID_INDONESIAN.getQuranTranslate()))
                    builder.sheet(
                            Common.QuranTranslate.ID_INDONESIAN.getNameResource(),
                            Common.QuranTranslate.ID_INDONESIAN.getIcon(),
                            Common.QuranTranslate.ID_INDONESIAN.getNameResource()
                    );
                if (download.isTranslateDownload(Common.QuranTranslate.IT_PICCARDO.getQuranTranslate()))
                    builder.sheet(
                            Common.QuranTranslate.IT_PICCARDO.getNameResource(),
                            Common.QuranTranslate.IT_PICCARDO.getIcon(),
                            Common.QuranTranslate.IT_PICCARDO.getNameResource()
                    );
                if (download.isTranslateDownload(Common.QuranTranslate.JA_JAPANESE.getQuranTranslate()))
                    builder.sheet(
                            Common.QuranTranslate.JA_JAPANESE.getNameResource(),
                            Common.QuranTranslate.JA_JAPANESE.getIcon(),
                            Common.QuranTranslate.JA_JAPANESE.getNameResource()
                    );
                if (download.isTranslateDownload(Common.QuranTranslate.KO_KOREAN.getQuranTranslate()))
                    builder.sheet(
                            Common.QuranTranslate.KO_KOREAN.getNameResource(),
                            Common.QuranTranslate.KO_KOREAN.getIcon(),
                            Common.QuranTranslate.KO_KOREAN.getNameResource()
                    );
                if (download.isTranslateDownload(Common.QuranTranslate.KU_ASAN.getQuranTranslate()))
                    builder.sheet(
                            Common.QuranTranslate.KU_ASAN.getNameResource(),
                            Common.QuranTranslate.KU_ASAN.getIcon(),
                            Common.QuranTranslate.KU_ASAN.getNameResource()
                    );
                if (download.isTranslateDownload(Common.QuranTranslate.MS_BASMEIH.getQuranTranslate()))
                    builder.sheet(
                            Common.QuranTranslate.MS_BASMEIH.getNameResource(),
                            Common.QuranTranslate.MS_BASMEIH.getIcon(),
                            Common.QuranTranslate.MS_BASMEIH.getNameResource()
                    );
                if (download.isTranslateDownload(Common.QuranTranslate.ML_ABDULHAMEED.getQuranTranslate()))
                    builder.sheet(
                            Common.QuranTranslate.ML_ABDULHAMEED.getNameResource(),
                            Common.QuranTranslate.ML_ABDULHAMEED.getIcon(),
                            Common.QuranTranslate.ML_ABDULHAMEED.getNameResource()
                    );
                if (download.isTranslateDownload(Common.QuranTranslate.NO_BERG.getQuranTranslate()))
                    builder.sheet(
                            Common.QuranTranslate.NO_BERG.getNameResource(),
                            Common.QuranTranslate.NO_BERG.getIcon(),
                            Common.QuranTranslate.NO_BERG.getNameResource()
                    );
                if (download.isTranslateDownload(Common.QuranTranslate.FA_MAKAREM.getQuranTranslate()))
                    builder.sheet(
                            Common.QuranTranslate.FA_MAKAREM.getNameResource(),
                            Common.QuranTranslate.FA_MAKAREM.getIcon(),
                            Common.QuranTranslate.FA_MAKAREM.getNameResource()
                    );
                if (download.isTranslateDownload(Common.QuranTranslate.PL_BIELAWSKIEGO.getQuranTranslate()))
                    builder.sheet(
                            Common.QuranTranslate.PL_BIELAWSKIEGO.getNameResource(),
                            Common.QuranTranslate.PL_BIELAWSKIEGO.getIcon(),
                            Common.QuranTranslate.PL_BIELAWSKIEGO.getNameResource()
                    );
                if (download.isTranslateDownload(Common.QuranTranslate.PT_ELHAYEK.getQuranTranslate()))
                    builder.sheet(
                            Common.QuranTranslate.PT_ELHAYEK.getNameResource(),
                            Common.QuranTranslate.PT_ELHAYEK.getIcon(),
                            Common.QuranTranslate.PT_ELHAYEK.getNameResource()
                    );
                // Two entries share one language code; they stay distinct only because their name
                // resources differ.
                if (download.isTranslateDownload(Common.QuranTranslate.RO_GRIGORE.getQuranTranslate()))
                    builder.sheet(
                            Common.QuranTranslate.RO_GRIGORE.getNameResource(),
                            Common.QuranTranslate.RO_GRIGORE.getIcon(),
                            Common.QuranTranslate.RO_GRIGORE.getNameResource()
                    );
                if (download.isTranslateDownload(Common.QuranTranslate.RU_MUNTAHAB.getQuranTranslate()))
                    builder.sheet(
                            Common.QuranTranslate.RU_MUNTAHAB.getNameResource(),
                            Common.QuranTranslate.RU_MUNTAHAB.getIcon(),
                            Common.QuranTranslate.RU_MUNTAHAB.getNameResource()
                    );
                if (download.isTranslateDownload(Common.QuranTranslate.RU_KULIEV.getQuranTranslate()))
                    builder.sheet(
                            Common.QuranTranslate.RU_KULIEV.getNameResource(),
                            Common.QuranTranslate.RU_KULIEV.getIcon(),
                            Common.QuranTranslate.RU_KULIEV.getNameResource()
                    );
                if (download.isTranslateDownload(Common.QuranTranslate.SD_AMROTI.getQuranTranslate()))
                    builder.sheet(
                            Common.QuranTranslate.SD_AMROTI.getNameResource(),
                            Common.QuranTranslate.SD_AMROTI.getIcon(),
                            Common.QuranTranslate.SD_AMROTI.getNameResource()
                    );
                if (download.isTranslateDownload(Common.QuranTranslate.SO_ABDUH.getQuranTranslate()))
                    builder.sheet(
                            Common.QuranTranslate.SO_ABDUH.getNameResource(),
                            Common.QuranTranslate.SO_ABDUH.getIcon(),
                            Common.QuranTranslate.SO_ABDUH.getNameResource()
                    );
                if (download.isTranslateDownload(Common.QuranTranslate.ES_CORTES.getQuranTranslate()))
                    builder.sheet(
                            Common.QuranTranslate.ES_CORTES.getNameResource(),
                            Common.QuranTranslate.ES_CORTES.getIcon(),
                            Common.QuranTranslate.ES_CORTES.getNameResource()
                    );
                if (download.isTranslateDownload(Common.QuranTranslate.SV_BERNSTROM.getQuranTranslate()))
                    builder.sheet(
                            Common.QuranTranslate.SV_BERNSTROM.getNameResource(),
                            Common.QuranTranslate.SV_BERNSTROM.getIcon(),
                            Common.QuranTranslate.SV_BERNSTROM.getNameResource()
                    );
                if (download.isTranslateDownload(Common.QuranTranslate.TA_TAMIL.getQuranTranslate()))
                    builder.sheet(
                            Common.QuranTranslate.TA_TAMIL.getNameResource(),
                            Common.QuranTranslate.TA_TAMIL.getIcon(),
                            Common.QuranTranslate.TA_TAMIL.getNameResource()
                    );
                if (download.isTranslateDownload(Common.QuranTranslate.TR_BULAC.getQuranTranslate()))
                    builder.sheet(
                            Common.QuranTranslate.TR_BULAC.getNameResource(),
                            Common.QuranTranslate.TR_BULAC.getIcon(),
                            Common.QuranTranslate.TR_BULAC.getNameResource()
                    );
                if (download.isTranslateDownload(Common.QuranTranslate.UR_JALANDHRY.getQuranTranslate()))
                    builder.sheet(
                            Common.QuranTranslate.UR_JALANDHRY.getNameResource(),
                            Common.QuranTranslate.UR_JALANDHRY.getIcon(),
                            Common.QuranTranslate.UR_JALANDHRY.getNameResource()
                    );
                // This is the last conditional entry; after it only the manager entry is added.
                if (download.isTranslateDownload(Common.QuranTranslate.UZ_SODIK.getQuranTranslate()))
                    builder.sheet(
                            Common.QuranTranslate.UZ_SODIK.getNameResource(),
                            Common.QuranTranslate.UZ_SODIK.getIcon(),
                            Common.QuranTranslate.UZ_SODIK.getNameResource()
                    );
                // Id -1 opens the translation manager and is always added last, after any
                // downloaded translations.
                builder.sheet(
                        -1,
                        R.mipmap.ic_settings_black_24dp,
                        R.string.player_translate_manager
                );

                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                    }
                }).listener(new DialogInterface.OnClickListener() {
                    // Sends the chosen sheet id to one of three paths: -2 resets to no
                    // translation, -1 navigates, and any other value is treated as a translation's
                    // name resource.
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case -2:
                                // Stores the localized "no translation" label with
                                // "quran_simple.xml". The updateMenuUI call below then takes its
                                // tinted generic-icon branch and clears the cached texts.
                                new Preferences(getContext()).setTranslate(
                                        getString(R.string.player_menu_no_translate),
                                        "quran_simple.xml"
                                );
                                updateMenuUI(true);
                                break;
                            case -1:
                                // Replaces the main container with the translation manager and
                                // adds the transaction to the back stack, so pressing back returns
                                // to this list. commitAllowingStateLoss lets the commit go through
                                // even after the activity has saved its state, but the transaction
                                // can then be lost if the activity is restored.
                                getActivity().getSupportFragmentManager().beginTransaction()
                                        .replace(R.id.MAIN_FRAME, FragmentQuranTranslate.newInstance(false), "f_noads")
                                        .addToBackStack("f_noads")
                                        .commitAllowingStateLoss();
                                break;
                            default:
                                // Two lookups turn the id into stored values: name resource, then
                                // xml file name, then the resource for that xml, then the display
                                // name. Example: picking the entry whose id is the name resource
                                // of a downloaded translation yields its xml, and that xml gives
                                // back the same label through getNameByXmlName.
                                String xml = Common.QuranTranslate.getXmlByByResource(which);
                                String name = getString(Common.QuranTranslate.getNameByXmlName(xml));

                                new Preferences(getContext()).setTranslate(name, xml);
                                // Passing true updates the toolbar icon and clears the cached
                                // texts so that rows can show the newly chosen translation.
                                updateMenuUI(true);
                                break;
                        }
                    }
                }).show();
                break;
        }
        // The base implementation's result is returned for every item, including the two handled
        // above, so the method does not report these clicks as consumed itself.
        return super.onOptionsItemSelected(item);
    }
}
