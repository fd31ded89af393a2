/*
 * Shows the stored playlists in a list and works in one of two modes, chosen by the factory method
 * used: opening a playlist, or adding a given str_song to one. onCreateView copies the mode from
 * the arguments into the type field. That field then decides the screen title, which of the create
 * and edit menu actions is visible, what a tap on a row does, and the flag passed to
 * selectPlaylists. Creating or removing a playlist goes through the activity's database handler,
 * and the adapter is then reloaded with a fresh selectPlaylists result that uses the same flag.
 */
package com.elvitec.quranandroid.fragment;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.elvitec.quranandroid.R;
import com.elvitec.quranandroid.activity.ActivityMain;
import com.elvitec.quranandroid.adapter.AdapterPlaylists;
import com.elvitec.quranandroid.struct.str_playlist_header;
import com.elvitec.quranandroid.struct.str_song;

public class FragmentPlaylists extends Fragment {

    // TYPES
    public static final int TYPE_OPEN = 0;
    /**
     * Values stored under the "type" argument. Each switch in this class handles only these two,
     * so any other value leaves the title, the row taps and the inflated menu items untouched.
     */
    public static final int TYPE_ADD = 1;

    // LOCAL
    private int type = 0;
    /**
     * The type field defaults to TYPE_OPEN until onCreateView reads the argument, and the menu and
     * adapter callbacks read it afterwards. The adapter is a field so the remove callback and the
     * create dialog can reload it after changing the database.
     */
    private AdapterPlaylists adapterPlaylists;


    /**
     * Builds the open-mode instance with no song. Bundle.getSerializable returns null for a
     * missing key, so the song read in onCreateView is null here; only the add branch uses it.
     */
    public static FragmentPlaylists newInstance() {
        Bundle args = new Bundle();
        args.putInt("type", TYPE_OPEN);
        FragmentPlaylists fragment = new FragmentPlaylists();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the add-mode instance. The song travels in the arguments and reaches the row tap
     * handler through the final local in onCreateView.
     */
    public static FragmentPlaylists newInstance(str_song song) {
        Bundle args = new Bundle();
        args.putInt("type", TYPE_ADD);
        args.putSerializable("song", song);
        FragmentPlaylists fragment = new FragmentPlaylists();
        fragment.setArguments(args);
        return fragment;
    }

    // CONSTRUCTOR
    public FragmentPlaylists() {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes any items already in the menu before inflating this screen's menu, so only the
        // playlist actions remain.
        menu.clear();
        inflater.inflate(R.menu.playlist, menu);
        MenuItem createItem = menu.findItem(R.id.ACTION_CREATE);
        MenuItem editItem = menu.findItem(R.id.ACTION_EDIT);
        // Open mode shows the edit toggle and hides create, and add mode does the reverse. A new
        // playlist can therefore be created only while picking one for a song.
        switch (type) {
            case TYPE_OPEN:
                editItem.setVisible(true);
                createItem.setVisible(false);
                break;
            case TYPE_ADD:
                editItem.setVisible(false);
                createItem.setVisible(true);
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((ActivityMain) getActivity()).getSupportActionBar().show();
        ((ActivityMain) getActivity()).getSupportActionBar().setSubtitle(null);
        ((ActivityMain) getActivity()).getToolBarTitle().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        // Registers for the options menu so that onCreateOptionsMenu and onOptionsItemSelected are
        // called for this fragment.
        setHasOptionsMenu(true);

        // Resolves the home_back attribute from the current theme, so the up indicator follows the
        // active theme. The TypedArray is recycled as soon as the drawable has been read.
        int r_attr[] = {R.attr.home_back};
        TypedArray style = getActivity().getTheme().obtainStyledAttributes(r_attr);
        Drawable homeBack = style.getDrawable(0);
        style.recycle();
        ((ActivityMain) getActivity()).getSupportActionBar().setHomeAsUpIndicator(homeBack);
        ((ActivityMain) getActivity()).getTabBar().setVisibility(View.GONE);
        ((ActivityMain) getActivity()).getTabBarIcon().setVisibility(View.GONE);

        View v = inflater.inflate(R.layout.fragment_playlist, null);

        // ARGS
        type = getArguments().getInt("type");
        final str_song song = (str_song) getArguments().getSerializable("song");


        switch (type) {
            case TYPE_OPEN:
                getActivity().setTitle(getString(R.string.main_listen_top_play_list));
                break;
            case TYPE_ADD:
                getActivity().setTitle(getString(R.string.playlist_add));
                break;
        }

        RecyclerView playlists = (RecyclerView) v.findViewById(R.id.PLAYLIST_RECYCLER);
        playlists.setLayoutManager(new LinearLayoutManager(getActivity()));


        // selectPlaylists receives true only in add mode. Each reload below repeats the same
        // expression, so the list keeps the filter it was first built with.
        adapterPlaylists = new AdapterPlaylists(getActivity(),
                ((ActivityMain) getActivity()).getDatabaseHandler().selectPlaylists(this.type == FragmentPlaylists.TYPE_ADD),
                new AdapterPlaylists.AdapterInterface() {

                    @Override
                    public void onOpen(str_playlist_header header, int position) {
                        // In open mode a tap replaces the main frame with the playlist's detail
                        // screen, passing the header id, and adds it to the back stack so back
                        // returns here. commitAllowingStateLoss lets the commit go through even
                        // after the activity has saved its state.
                        switch (type) {
                            case TYPE_OPEN:
                                getActivity().getSupportFragmentManager().beginTransaction()
                                        .setCustomAnimations(
                                                R.anim.slide_in_from_bottom,
                                                R.anim.slide_out_to_bottom,
                                                R.anim.slide_in_from_bottom,
                                                R.anim.slide_out_to_bottom)
                                        .replace(R.id.MAIN_FRAME, FragmentPlaylistAlbum.newInstance(header.getId()), "f_playlists_detail")
                                        .addToBackStack("f_playlists_detail")
                                        .commitAllowingStateLoss();
                                break;
                            // In add mode a tap stores the song in the tapped playlist and then
                            // pops the back stack, leaving the picker.
                            case TYPE_ADD:
                                ((ActivityMain) getActivity()).getDatabaseHandler().playListAddSong(header, song);
                                ((ActivityMain) getActivity()).fragmentPopbackStack();
                                break;
                        }
                    }

                    @Override
                    public void onRemove(str_playlist_header header, int position) {
                        ((ActivityMain) getActivity()).getDatabaseHandler().removePlaylist(header);
                        // After deleting, the list is reloaded from the database rather than
                        // trimmed locally, so the rows match what is stored.
                        adapterPlaylists.updateList(((ActivityMain) getActivity()).getDatabaseHandler().selectPlaylists(type == FragmentPlaylists.TYPE_ADD));
                    }
                });
        playlists.setAdapter(adapterPlaylists);


        return v;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.ACTION_CREATE:
                // The dialog uses its own layout with plain views as buttons, so their clicks are
                // wired by hand below instead of through the builder.
                final View dialogView = View.inflate(getActivity(), R.layout.dialog_create_playlist, null);
                final TextView title = (TextView) dialogView.findViewById(R.id.DIALOG_TITLE);
                final EditText edit = (EditText) dialogView.findViewById(R.id.DIALOG_EDIT);
                final TextView cancel = (TextView) dialogView.findViewById(R.id.DIALOG_CANCEL);
                final TextView ok = (TextView) dialogView.findViewById(R.id.DIALOG_OK);

                title.setTypeface(((ActivityMain) getActivity()).getFonts().getRobotoMedium());
                ok.setTypeface(((ActivityMain) getActivity()).getFonts().getRobotoMedium());
                cancel.setTypeface(((ActivityMain) getActivity()).getFonts().getRobotoMedium());
                edit.setTypeface(((ActivityMain) getActivity()).getFonts().getRobotoRegular());

                // Not cancelable, so back or a tap outside does not close it; only the cancel and
                // OK views dismiss it.
                final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setView(dialogView)
                        .create();
                // The title feature is dropped because the layout has its own title view. It is
                // requested before show, since window features must be set before the content is
                // added.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.show();

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // An empty name returns early, keeping the dialog open and creating
                        // nothing. The text is not trimmed, so a name made of one space passes
                        // this check.
                        String text = edit.getText().toString();
                        if (text.length() == 0) {
                            return;
                        }
                        ((ActivityMain) getActivity()).getDatabaseHandler().createPlaylist(text);

                        // Reloads with the same mode flag so the new playlist appears in the list,
                        // and only then closes the dialog.
                        adapterPlaylists.updateList(((ActivityMain) getActivity()).getDatabaseHandler().selectPlaylists(type == FragmentPlaylists.TYPE_ADD));

                        dialog.dismiss();
                    }
                });
                break;
            case R.id.ACTION_EDIT:
                // Each tap flips the adapter between edit and normal mode.
                adapterPlaylists.editMode(!adapterPlaylists.isEdit());
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
