/*
 * Shows a grid of books built from the parallel `book_names` and `book_links` arrays, one
 * `str_read` per index. Tapping a book opens `FragmentReadBook` in `MAIN_FRAME`. While delete mode
 * is on, the adapter calls `onDelete`, which removes the downloaded PDF and the book's database
 * record. The toolbar delete action toggles that mode and swaps its icon between delete and check,
 * both tinted with the theme's `toolbar_icons` color. The span count is re-read and the adapter
 * told about the orientation on configuration change and on resume.
 */
package com.elvitec.quranandroid.fragment;

import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.elvitec.quranandroid.R;
import com.elvitec.quranandroid.adapter.AdapterRead;
import com.elvitec.quranandroid.db.DatabaseHandler;
import com.elvitec.quranandroid.struct.str_read;
import com.elvitec.quranandroid.utils.Download;
import com.elvitec.quranandroid.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class FragmentMainRead extends Fragment {

    private GridLayoutManager gridLayoutManager;
    private AdapterRead adapterRead;

    private Handler handler = new Handler();

    public static FragmentMainRead newInstance() {

        return new FragmentMainRead();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The layout manager and the adapter are both set in `onCreateView`, so a non-null manager
        // means the adapter exists as well.
        if (gridLayoutManager == null) return;

        gridLayoutManager.setSpanCount(getResources().getInteger(R.integer.books_in_row));
        gridLayoutManager.requestLayout();

        adapterRead.onChangeOrientation();

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        menu.clear();

        inflater.inflate(R.menu.read, menu);

        TypedArray colors = getActivity().getTheme().obtainStyledAttributes(new int[] {R.attr.toolbar_icons});
        // Falls back to yellow when the theme does not define `toolbar_icons`.
        int iconColor = colors.getColor(0, Color.YELLOW);

        colors.recycle();

        Utils utils = new Utils(getContext());

        MenuItem item = menu.findItem(R.id.ACTION_DELETE);

        Drawable icon = ContextCompat.getDrawable(getContext(), R.mipmap.ic_delete_white_24dp);
        icon = utils.setImageColor(icon, iconColor);

        item.setIcon(icon);

        // Rebuilding the menu restores the delete icon, so delete mode is switched off to match
        // it.
        if (adapterRead != null) {
            adapterRead.setDeleteMode(false);
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_read, null);

        setHasOptionsMenu(true);

        RecyclerView booksRecycler = (RecyclerView) view.findViewById(R.id.READ_RECYCLER);
        // The number of columns comes from `books_in_row`, which may differ by configuration; the
        // handlers below re-read it.
        gridLayoutManager = new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.books_in_row), GridLayoutManager.VERTICAL, false);
        booksRecycler.setLayoutManager(gridLayoutManager);

        String[] names = getResources().getStringArray(R.array.book_names);
        String[] links = getResources().getStringArray(R.array.book_links);

        List<str_read> bookList = new ArrayList<>();

        for (int i=0; i<names.length; i++) {

            // The id is the array index, and the cover name comes from the index plus one, so
            // index 2 gives "ic_book_3_page_0". `book_links` needs at least as many entries as
            // `book_names`.
            bookList.add(new str_read(i, names[i], "ic_book_"+(i+1)+"_page_"+0, links[i]));
        }

        adapterRead = new AdapterRead(getActivity(), bookList, new AdapterRead.AdapterInterface() {
            @Override
            public void onOpenMenu(int position, str_read read) {


                Bundle bundle = new Bundle();
                bundle.putString("Activity", FragmentMainRead.class.getName());
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, read.getName());
                FirebaseAnalytics.getInstance(getActivity())
                        .logEvent("Open book", bundle);

                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom, R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom)
                        .replace(R.id.MAIN_FRAME, FragmentReadBook.newInstance( read ), "f_books")
                        .addToBackStack("f_books")
                        .commit();

            }

            @Override
            public void onDelete(int position, str_read read) {

                // Remove file
                String fileName = read.getName() + ".pdf";

                new Download(getContext()).removeFile(fileName, Download.Type.BOOK);

                // Delete item
                DatabaseHandler.newInstance(getActivity().getApplicationContext())
                        .removeBook(read, DatabaseHandler.song.DWN);

                // The whole grid is refreshed, since the item stays in `bookList` and only its
                // download state changes.
                adapterRead.notifyDataSetChanged();

            }

        });
        booksRecycler.setAdapter(adapterRead);

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.ACTION_DELETE:

                TypedArray colors = getActivity().getTheme().obtainStyledAttributes(new int[] {R.attr.toolbar_icons});
                int iconColor = colors.getColor(0, Color.YELLOW);
                colors.recycle();

                Utils utils = new Utils(getContext());
                Drawable mDrawable;

                // Flips delete mode first, so the check below sees the new state: the check icon
                // is shown while deleting and the delete icon once it ends.
                adapterRead.setDeleteMode(!adapterRead.isDeleteMode());

                if (adapterRead.isDeleteMode()) {

                    mDrawable = ContextCompat.getDrawable(getContext(), R.mipmap.ic_check_white_24dp);
                    mDrawable = utils.setImageColor(mDrawable, iconColor);
                    item.setIcon(mDrawable);

                } else {

                    mDrawable = ContextCompat.getDrawable(getContext(), R.mipmap.ic_delete_white_24dp);
                    mDrawable = utils.setImageColor(mDrawable, iconColor);
                    item.setIcon(mDrawable);
                }
                break;

            default:
                break;
        }

        // Both the delete action and any other item end by returning the superclass result.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.i("onResume", "FragmentMainRead");

        // Deferred to run after the resume finishes; it checks the activity and the layout manager
        // because either can be gone when it runs.
        handler.post(new Runnable() {
            @Override
            public void run() {

                if (getActivity() == null) return;

                if (getActivity().isFinishing()) return;

                if (gridLayoutManager == null) return;

                gridLayoutManager.setSpanCount(getResources().getInteger(R.integer.books_in_row));
                gridLayoutManager.requestLayout();

                // Lets the adapter adjust to the new column count after the span change.
                adapterRead.onChangeOrientation();

            }
        });
    }

}
