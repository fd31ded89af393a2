/*
 * Shows one book for reading and manages its download. The book comes from newInstance or, after
 * recreation, from JSON saved in shared preferences. onCreateView then opens the bundled asset PDF
 * for book id 0, or calls openBook, which shows the downloaded PDF or, if there is none, a pager
 * of bundled page images. The options menu holds bookmark, fullscreen and a download
 * ProgressButton whose clicks start, cancel or delete downloads through ServiceDownload, and
 * commandReceiver redraws that button from dwnl_act broadcasts and reopens the book on completion.
 * curPage, updated by the PDF page listener, drives the bookmark icon in onPageChanged,
 * onCreateOptionsMenu and onOptionsItemSelected.
 */
package com.elvitec.quranandroid.fragment;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.f2prateek.progressbutton.ProgressButton;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.google.gson.Gson;
import com.elvitec.quranandroid.R;
import com.elvitec.quranandroid.activity.ActivityMain;
import com.elvitec.quranandroid.adapter.AdapterTabBooks;
import com.elvitec.quranandroid.db.DatabaseHandler;
import com.elvitec.quranandroid.service.ServiceDownload;
import com.elvitec.quranandroid.struct.str_read;
import com.elvitec.quranandroid.utils.Download;
import com.elvitec.quranandroid.utils.Preferences;
import com.elvitec.quranandroid.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FragmentReadBook extends Fragment {

    /**
     * Key under which the current book is stored as JSON, so onCreateView can restore it when the
     * fragment is recreated without going through newInstance.
     */
    private static final String pref_read_book_item = "pref_read_book_item";

    /**
     * Request code passed with the storage permission request in download().
     */
    private final int PERMISSIONS_WRITE_EXTERNAL_STORAGE_SAVE = 56;

    /**
     * Book being read; set by newInstance or restored from preferences in onCreateView, and used
     * by the later methods without a null check.
     */
    private str_read mBook;
    private PDFView pdfView;
    /**
     * llPreview and vpView hold the page-image preview used when no PDF is downloaded; openBook
     * always makes exactly one of pdfView and llPreview visible.
     */
    private LinearLayout llPreview;
    private ViewPager vpView;

    /**
     * Menu captured in onCreateOptionsMenu; null until then, which is why onPageChanged checks it.
     */
    private Menu menu;
    private ProgressButton progressButton;
    private ProgressDialog progressDialog;

    /**
     * These items and progressButton stay null until onCreateOptionsMenu runs; the receiver checks
     * miDownload and progressButton before touching them.
     */
    private MenuItem miMark;
    private MenuItem miFull;
    private MenuItem miDownload;

    /**
     * True after the fullscreen action; the back key then leaves fullscreen instead of leaving the
     * screen.
     */
    private boolean isFullscreen;

    private BroadcastReceiver commandReceiver;

    /**
     * Page last reported by the PDF viewer, starting from the saved bookmark or 0, and compared
     * with the stored bookmark to pick the bookmark icon.
     */
    private int curPage;

    /**
     * Starts a download of mBook, or first asks for storage permission (read is requested along
     * with write); after the user answers, onRequestPermissionsResult calls this again, which then
     * reaches the service.
     */
    private void download() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSIONS_WRITE_EXTERNAL_STORAGE_SAVE);
        } else {
            // The cmd_add command and the book itself are passed as extras to ServiceDownload.
            Intent intent = new Intent("quranandroid.elvitec.com.quran.service");
            intent.setClass(getActivity(), ServiceDownload.class);
            intent.putExtra("cmd", "cmd_add");
            intent.putExtra("p_book", mBook);
            getActivity().startService(intent);
        }
    }

    /**
     * The book is kept in a plain field, not in the arguments bundle, so an instance recreated by
     * the system starts with mBook null; onCreateView covers that by reading the copy saved in
     * preferences.
     */
    public static FragmentReadBook newInstance(str_read book) {
        Bundle args = new Bundle();
        FragmentReadBook fragmentReadBook = new FragmentReadBook();
        fragmentReadBook.setArguments(args);
        fragmentReadBook.mBook = book;
        return fragmentReadBook;
    }

    /**
     * Runs on each page change of the PDF: records curPage and swaps the bookmark icon between
     * filled (current page is the bookmarked one) and outlined, tinted with the theme's
     * toolbar_icons colour.
     */
    OnPageChangeListener onPageChangeListener = new OnPageChangeListener() {

        @Override
        public void onPageChanged(int page, int pageCount) {
            curPage = page;
            Preferences preferences = new Preferences(getContext());
            int bookmarkPage = preferences.getBookmark(mBook);
            TypedArray a = getActivity().getTheme().obtainStyledAttributes(new int[]{R.attr.toolbar_icons});
            // Opaque yellow is the fallback if the theme does not define toolbar_icons.
            int resId = a.getColor(0, 0xFFFFFF00);
            a.recycle();

            if (menu != null) {
                Utils utils = new Utils(getContext());
                MenuItem item = menu.findItem(R.id.ACTION_BOOKMARK);
                if (item != null) {
                    if (curPage == bookmarkPage) {
                        item.setIcon(utils.setImageColor(ContextCompat.getDrawable(getActivity(), R.mipmap.ic_bookmark_white_24dp), resId));
                    } else {
                        item.setIcon(utils.setImageColor(ContextCompat.getDrawable(getActivity(), R.mipmap.ic_bookmark_border_white_24dp), resId));
                    }
                }
            }
        }
    };

    /**
     * Chooses between the downloaded PDF and the bundled preview images. A book counts as
     * downloaded only if the database lists it under DWN and its PDF exists in the book storage
     * folder; a listed book whose file is gone is removed from the list first.
     */
    private void openBook() {
        DatabaseHandler dbHandler = DatabaseHandler.newInstance(getActivity().getApplicationContext());
        boolean isDownloadDB = dbHandler.isBook(mBook, DatabaseHandler.song.DWN);
        File pFileSRC = new File(new Download(getContext()).getStoragePathDefault(Download.Type.BOOK), mBook.getName() + ".pdf");
        if (isDownloadDB) {
            if (!pFileSRC.exists()) {
                DatabaseHandler.newInstance(getActivity().getApplicationContext()).removeBook(mBook, DatabaseHandler.song.DWN);
                isDownloadDB = false;
            }
        }
        if (isDownloadDB) {
            llPreview.setVisibility(View.GONE);
            pdfView.setVisibility(View.VISIBLE);
            // Opens at curPage with horizontal swiping; the page listener keeps curPage and the
            // bookmark icon current from here on.
            pdfView.fromFile(pFileSRC)
                    .defaultPage(curPage)
                    .swipeHorizontal(true)
                    .enableSwipe(true)
                    .onPageChange(onPageChangeListener)
                    .load();
        } else {
            llPreview.setVisibility(View.VISIBLE);
            pdfView.setVisibility(View.GONE);

            Utils utils = new Utils(getContext());
            List<Integer> images = new ArrayList<>();
            int pos = 0;
            // Collects consecutive page images named ic_book_<id+1>_page_<n> from n = 0 upward,
            // stopping at the first name whose lookup gives 0; e.g. a book with id 2 and images
            // for pages 0 to 4 yields five ids, ic_book_3_page_0 to ic_book_3_page_4. A gap in the
            // numbering ends the list at the gap.
            while(true) {
                int resId = utils.getResourceId("ic_book_" + (mBook.getId()+1) + "_page_" + pos, "mipmap", getActivity().getPackageName());
                if(resId != 0) {
                    images.add(resId);
                } else {
                    break;
                }
                pos++;
            }
            AdapterTabBooks adapter = new AdapterTabBooks(getChildFragmentManager(), images, true, getActivity());
            vpView.setAdapter(adapter);
        }
    }

    /**
     * Recomputes the preview pager height for the new screen width with the same formula as
     * onCreateView; vpView is null before the view exists.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (vpView != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            int postHeight = displayMetrics.widthPixels;

            // preview height derived from screen width and the number of previews shown
            postHeight = (int) (1.436 * postHeight * 10.0 / (getResources().getInteger(R.integer.books_preview) * 1.06f));

            vpView.getLayoutParams().height = postHeight;
        }
    }

    /**
     * Rebuilds the reader menu, sets the bookmark and fullscreen icons, wires the download button
     * and chooses which items are visible.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Clears items contributed by the activity or other fragments before inflating this
        // fragment's menu.
        menu.clear();

        inflater.inflate(R.menu.read_book, menu);

        // Kept so onPageChanged can find the bookmark item later.
        this.menu = menu;

        TypedArray a = getActivity().getTheme().obtainStyledAttributes(new int[]{R.attr.toolbar_icons});
        int resId = a.getColor(0, 0xFFFFFF00);
        a.recycle();
        Utils utils = new Utils(getContext());
        miMark = menu.findItem(R.id.ACTION_BOOKMARK);
        miFull = menu.findItem(R.id.ACTION_FULLSCREEN);
        miDownload = menu.findItem(R.id.ACTION_DOWNLOAD);
        Preferences preferences = new Preferences(getContext());
        int bookmarkPage = preferences.getBookmark(mBook);
        // Same icon rule as onPageChanged, applied to the page the reader opened on.
        if (curPage == bookmarkPage) {
            miMark.setIcon(utils.setImageColor(getResources().getDrawable(R.mipmap.ic_bookmark_white_24dp), resId));
        } else {
            miMark.setIcon(utils.setImageColor(getResources().getDrawable(R.mipmap.ic_bookmark_border_white_24dp), resId));
        }
        miFull.setIcon(utils.setImageColor(getResources().getDrawable(R.mipmap.ic_fullscreen_white_24dp), resId));

        // Get the download button from the menu item's action view
        progressButton = (ProgressButton) miDownload.getActionView().findViewById(R.id.MENU_DOWNLOAD);
        // Three cases: a downloaded book has its file and DWN entry deleted and the button reset;
        // a book in the DWN_WAIT list is withdrawn by sending cmd_sub to the service; any other
        // book starts a new download.
        progressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatabaseHandler dbHandler = DatabaseHandler.newInstance(getActivity().getApplicationContext());
                boolean isListDownloadedBooks = dbHandler.isBook(mBook, DatabaseHandler.song.DWN);
                if (isListDownloadedBooks) {
                    new Download(getContext()).removeFile(mBook.getName() + ".pdf", Download.Type.BOOK);
                    DatabaseHandler.newInstance(getActivity().getApplicationContext()).removeBook(mBook, DatabaseHandler.song.DWN);
                    // Zero progress out of 360, unchecked and unpinned, is the same button state
                    // the receiver sets for progress 0.
                    progressButton.setProgressAndMax(0, 360);
                    progressButton.setChecked(false);
                    progressButton.setPinned(false);
                    miDownload.setVisible(true);
                    miMark.setVisible(false);
                    miFull.setVisible(false);
                } else {
                    boolean isListDownloadWaitBooks = dbHandler.isBook(mBook, DatabaseHandler.song.DWN_WAIT);
                    if (isListDownloadWaitBooks) {
                        Intent intent = new Intent("quranandroid.elvitec.com.quran.service");
                        intent.setClass(getActivity(), ServiceDownload.class);
                        intent.putExtra("cmd", "cmd_sub");
                        intent.putExtra("p_book", mBook);
                        getActivity().startService(intent);
                    } else {
                        download();
                    }
                }
            }
        });

        // Repeats openBook's check so a DWN entry without a file is pruned before the visible
        // items are chosen.
        DatabaseHandler dbHandler = DatabaseHandler.newInstance(getActivity().getApplicationContext());
        boolean isDownloadDB = dbHandler.isBook(mBook, DatabaseHandler.song.DWN);
        File pFileSRC = new File(new Download(getContext()).getStoragePathDefault(Download.Type.BOOK), mBook.getName() + ".pdf");
        if (isDownloadDB) {
            if (!pFileSRC.exists()) {
                DatabaseHandler.newInstance(getActivity().getApplicationContext()).removeBook(mBook, DatabaseHandler.song.DWN);
                isDownloadDB = false;
            }
        }
        // Book 0 is the bundled asset and never shows the download button; other books show only
        // the download button until their PDF is present, and bookmark and fullscreen only after.
        if ((mBook.getId() != 0) && (!isDownloadDB)) {
            miMark.setVisible(false);
            miFull.setVisible(false);
        } else {
            miDownload.setVisible(false);
        }
    }

    /**
     * Restores or saves the book, sets up the activity's toolbar and tabs, sizes the preview
     * pager, opens the book at its bookmark and registers for download broadcasts.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null mBook means the fragment was recreated without newInstance, so the last saved
        // book is read back; otherwise the current book is saved so that case can recover it.
        if(mBook == null) {
            Gson gson = new Gson();
            SharedPreferences sharedPref = getActivity().getSharedPreferences("preference.dat", Context.MODE_PRIVATE);
            mBook = gson.fromJson(sharedPref.getString(pref_read_book_item, ""), str_read.class);
        } else {
            Gson gson = new Gson();
            SharedPreferences sharedPref = getActivity().getSharedPreferences("preference.dat", Context.MODE_PRIVATE);
            SharedPreferences.Editor prefsEditor = sharedPref.edit();
            prefsEditor.putString(pref_read_book_item, gson.toJson(mBook));
            prefsEditor.apply();
        }

        View view = inflater.inflate(R.layout.fragment_read_book, null);

        ((ActivityMain) getActivity()).getToolBarTitle().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        getActivity().setTitle(mBook.getName());

        setHasOptionsMenu(true);
        TypedArray a = getActivity().getTheme().obtainStyledAttributes(new int[]{R.attr.home_close});
        Drawable icon = a.getDrawable(0);
        a.recycle();
        ((ActivityMain) getActivity()).getSupportActionBar().setHomeAsUpIndicator(icon);
        setHasOptionsMenu(true);

        ((ActivityMain) getActivity()).getTabBar().setVisibility(View.GONE);
        ((ActivityMain) getActivity()).getTabBarIcon().setVisibility(View.GONE);

        pdfView = (PDFView) view.findViewById(R.id.BOOK_PDF);
        llPreview = (LinearLayout) view.findViewById(R.id.BOOK_PREVIEW);
        vpView = (ViewPager) view.findViewById(R.id.BOOK_PAGER);
        // The preview stays hidden until openBook decides it is needed; book 0 never reaches
        // openBook.
        llPreview.setVisibility(View.GONE);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int postHeight = displayMetrics.widthPixels;

        // preview height derived from screen width and the number of previews shown
        postHeight = (int) (1.436 * postHeight * 10.0 / (getResources().getInteger(R.integer.books_preview) * 1.06f));

        // For example, a 1080 px wide screen with books_preview 10 gives 1.436 * 1080 * 10 / (10 *
        // 1.06) ≈ 1463 px.
        vpView.getLayoutParams().height = postHeight;

        isFullscreen = false;

        Preferences preferences = new Preferences(getContext());
        // The bookmark action stores -1 when a bookmark is removed, and any negative value falls
        // back to page 0.
        curPage = preferences.getBookmark(mBook);
        if (curPage < 0) curPage = 0;
        // Book 0 ships inside the app as HolyQuran.pdf in assets, so it is read directly without
        // the download check.
        if (mBook.getId() == 0) {
            pdfView.fromAsset("HolyQuran.pdf")
                    .defaultPage(curPage)
                    .swipeHorizontal(true)
                    .enableSwipe(true)
                    .onPageChange(onPageChangeListener)
                    .load();
        } else {
            openBook();
        }

        // Registered here and unregistered in onDestroyView, so download progress is only shown
        // while the fragment has a view.
        IntentFilter intentFilter = new IntentFilter("dwnl_act");
        commandReceiver = new commandReceiver();
        getActivity().registerReceiver(commandReceiver, intentFilter);

        return view;
    }

    @Override
    public void onDestroyView() {
        ((ActivityMain) getActivity()).fullScreen(false, 0);
        // Unregistering a receiver that is not registered throws, which is caught and logged here.
        try {
            getActivity().unregisterReceiver(commandReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.ACTION_FULLSCREEN: {
                ((ActivityMain) getActivity()).fullScreen(true, 0);
                // Fullscreen is left again by the back key handler set in onResume, or by
                // onDestroyView.
                isFullscreen = true;
                break;
            }
            // Keeps a single bookmark per book: tapping on the bookmarked page clears it by
            // storing -1, tapping on any other page moves the bookmark to curPage.
            case R.id.ACTION_BOOKMARK: {
                Preferences preferences = new Preferences(getContext());
                int bookmarkPage = preferences.getBookmark(mBook);

                Utils utils = new Utils(getContext());
                TypedArray a = getActivity().getTheme().obtainStyledAttributes(new int[]{R.attr.toolbar_icons});
                int resId = a.getColor(0, 0xFFFFFF00);
                a.recycle();

                if(curPage == bookmarkPage) {
                    menuItem.setIcon(utils.setImageColor(getResources().getDrawable(R.mipmap.ic_bookmark_border_white_24dp), resId));
                    preferences.setBookmar(mBook, -1);
                } else {
                    menuItem.setIcon(utils.setImageColor(getResources().getDrawable(R.mipmap.ic_bookmark_white_24dp), resId));
                    preferences.setBookmar(mBook, curPage);
                }
                break;
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Looks only at the WRITE_EXTERNAL_STORAGE entry: if granted, download() is called again
        // and now passes its permission check; if denied, the download button is reset to zero
        // progress.
        if (permissions != null) {
            for (int a = 0; a < permissions.length; a++) {
                if (permissions[a].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (grantResults[a] == PackageManager.PERMISSION_GRANTED) {
                        download();
                    } else {
                        progressButton.setProgressAndMax(0, 360);
                        progressButton.setChecked(false);
                        progressButton.setPinned(false);
                        return;
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and focused to receive key events.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the back key's release is handled, and only while fullscreen; returning
                // false otherwise lets the activity perform normal back navigation.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    if(isFullscreen) {
                        isFullscreen = false;
                        ((ActivityMain) getActivity()).fullScreen(false, 0);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Receives dwnl_act broadcasts and mirrors the download state of this fragment's book on the
     * menu button and items.
     */
    public class commandReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            try {
                String command = intent.getStringExtra("dwnl_cmd");
                if(command == null) return;
                switch (command) {
                    case "dwnl_cmd_dwnl": {
                        int cup = intent.getIntExtra("dwnl_progress", 0);
                        int max = intent.getIntExtra("dwnl_max", 0);
                        String url = intent.getStringExtra("dwnl_url");
                        // Broadcasts for other books are ignored by comparing the download URL
                        // with the book's link.
                        if(!mBook.getLink().equals(url)) return;

                        // Maps progress onto 0..360; e.g. cup 250 of max 1000 gives 90.
                        double mProgress = (360.0 / max) * cup;
                        // Before the menu exists, the broadcast is ignored.
                        if (miDownload == null || progressButton == null) return;
                        progressButton.setProgressAndMax((int) mProgress, 360);
                        if (cup == 0) {
                            progressButton.setChecked(false);
                            progressButton.setPinned(false);
                        } else {
                            // Progress equal to max with both at Integer.MAX_VALUE marks
                            // completion: the wait dialog is closed, bookmark and fullscreen
                            // replace the download button, and openBook switches the view to the
                            // new PDF.
                            if((max == cup) && (max == Integer.MAX_VALUE)) {
                                Log.i("complete", "!");
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }

                                miDownload.setVisible(false);
                                miMark.setVisible(true);
                                miFull.setVisible(true);
                                progressButton.setChecked(false);
                                progressButton.setPinned(false);
                                openBook();
                            } else {
                                // Progress equal to any other max shows a non-cancelable wait
                                // dialog, created once and kept until the completion broadcast
                                // dismisses it.
                                if((max == cup)) {
                                    Log.i("copy", "!");
                                    if (progressDialog == null) {
                                        progressDialog = new ProgressDialog(getActivity());
                                        progressDialog.setMessage(getString(R.string.dialog_wait));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    }
                                } else {
                                    // Any other nonzero progress marks the download as running:
                                    // the button is checked and pinned and is the only one of the
                                    // three items left visible.
                                    miDownload.setVisible(true);
                                    miMark.setVisible(false);
                                    miFull.setVisible(false);
                                    progressButton.setChecked(true);
                                    progressButton.setPinned(true);
                                }
                            }
                        }
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
