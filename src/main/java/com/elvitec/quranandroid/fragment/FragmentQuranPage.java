/*
 * Displays one Quran page as an image file loaded by Fresco, with a caption giving the sura name,
 * juz number and page number, plus a hidden toolbar that slides in on a tap. The page entry and
 * the full sura and juz lists arrive as numbered serializable arguments and are rebuilt in
 * onCreateView. They are then used with the learning database to find which sura and juz the page
 * belongs to. The results are stored in curPage, curJuz and curSura, which the bookmark button and
 * the current-position update share. setUserVisibleHint and onCreateView cooperate through
 * isViewShown, so the current position is written when the page becomes visible, whether before or
 * after its view exists.
 */
package com.elvitec.quranandroid.fragment;

import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.elvitec.quranandroid.R;
import com.elvitec.quranandroid.activity.ActivityMain;
import com.elvitec.quranandroid.db.DatabaseQuranLearningHandler;
import com.elvitec.quranandroid.struct.str_juz;
import com.elvitec.quranandroid.struct.str_sura;
import com.elvitec.quranandroid.utils.QuranLeraningUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FragmentQuranPage extends Fragment {

    /**
     * Set false when the page becomes visible before its view exists. onCreateView then writes the
     * current position once the cur fields are filled, and sets this back to true.
     */
    private boolean isViewShown = true;
    /**
     * Toggled on each tap of the page; true means the toolbar has been slid into view.
     */
    private boolean isToolbarVisible = false;

    /**
     * These are filled in onCreateView and hold 0 and null until then.
     */
    private int curPage;
    private int curJuz;
    private String curSura;

    /**
     * Each list element is stored as its own argument under keys suras0, suras1 and so on, and
     * juzs0 and so on, because onCreateView rebuilds the lists by reading keys until one is
     * missing. Every element must be Serializable.
     */
    public static FragmentQuranPage newInstance(str_juz page, List<str_sura> suras, List<str_juz> juzs) {
        Bundle args = new Bundle();
        args.putSerializable("page", page);
        for (int i = 0; i < suras.size(); i++) {
            args.putSerializable("suras"+i, (Serializable) suras.get(i));
        }
        for (int i = 0; i < juzs.size(); i++) {
            args.putSerializable("juzs"+i, juzs.get(i));
        }
        FragmentQuranPage fragment = new FragmentQuranPage();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_quran_page, null);

        str_juz page = (str_juz) getArguments().getSerializable("page");
        String path = QuranLeraningUtils.getPathPage(getActivity(), Integer.parseInt(page.getIndex()));
        List<str_sura> suras = new ArrayList<>();
        List<str_juz> juzs = new ArrayList<>();
        // Reads consecutive keys until the first missing one, so the numbering must have no gaps.
        // For example, three suras stored as suras0 to suras2 stop at the missing suras3.
        for (int i = 0; true; i++) {
            str_sura obj = (str_sura) getArguments().getSerializable("suras"+i);
            if (obj == null) {
                break;
            } else {
                suras.add(obj);
            }
        }
        for (int i = 0; true; i++) {
            str_juz obj = (str_juz) getArguments().getSerializable("juzs"+i);
            if (obj == null) {
                break;
            } else {
                juzs.add(obj);
            }
        }

        SimpleDraweeView sdvPage = (SimpleDraweeView) root.findViewById(R.id.PAGE_IMAGE);
        // The image comes from a local file path that QuranLeraningUtils builds for this page
        // index, turned into a file URI.
        DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setUri(new Uri.Builder().scheme("file").path(path).build())
                .setAutoPlayAnimations(true)
                .build();
        sdvPage.setController(draweeController);

        // Opens the learning database only if it is not open yet.
        final DatabaseQuranLearningHandler dbQuran = DatabaseQuranLearningHandler.newInstance(getActivity());
        if (!dbQuran.isOpen()) {
            dbQuran.open();
        }

        // The sura number is 1-based, which is why suras is indexed at surahIndex-1 below.
        int surahIndex = dbQuran.getSuraNomByPage(Integer.parseInt(page.getIndex()));
        // Finds the juz holding this page by comparing each juz start (sura, aya) with the page's
        // first sura and aya, all parsed as integers. A juz starting exactly at the page is that
        // juz. If the first juz found starts after the page, the page is in the one before it. If
        // none starts after, the last juz is used. Example: with starts (1,1), (2,142) and (2,253)
        // and a page at (2,200), the index is 1.
        int juzIndex = juzs.size()-1;
        for (int i = 0; i < juzs.size(); i++) {
            Log.i("debug juzs", "sura: " + juzs.get(i).getSura() + ", aya: " + juzs.get(i).getAya());
            if (Integer.parseInt(juzs.get(i).getSura()) > Integer.parseInt(page.getSura()) || (Integer.parseInt(juzs.get(i).getSura()) == Integer.parseInt(page.getSura()) && Integer.parseInt(juzs.get(i).getAya()) > Integer.parseInt(page.getAya()))) {
                juzIndex = i-1;
                break;
            } else if (Integer.parseInt(juzs.get(i).getSura()) == Integer.parseInt(page.getSura()) && Integer.parseInt(juzs.get(i).getAya()) == Integer.parseInt(page.getAya())) {
                juzIndex = i;
                break;
            }
        }

        final RelativeLayout rlPage = (RelativeLayout) root.findViewById(R.id.PAGE_CONTENT);

        TextView tvPageSura = (TextView) root.findViewById(R.id.PAGE_SURA);
        TextView tvPageJuz = (TextView) root.findViewById(R.id.PAGE_JUZ);
        TextView tvPageNum = (TextView) root.findViewById(R.id.PAGE_NOM);

        tvPageSura.setTypeface(((ActivityMain) getActivity()).getFonts().getRobotoRegular());
        tvPageJuz.setTypeface(((ActivityMain) getActivity()).getFonts().getRobotoRegular());
        tvPageNum.setTypeface(((ActivityMain) getActivity()).getFonts().getRobotoRegular());

        tvPageSura.setText(suras.get(surahIndex-1).getTname());
        tvPageJuz.setText(getString(R.string.quran_learning_juz)+" "+juzs.get(juzIndex).getIndex());
        tvPageNum.setText(getString(R.string.quran_learning_page, page.getIndex()));

        // The toolbar height comes from the theme's actionBarSize, with a fallback of 100 px if
        // unset. It is the slide distance for showing and hiding.
        TypedArray styledAttributes = getActivity().getTheme().obtainStyledAttributes(new int[] { R.attr.actionBarSize });
        final float toolabrSize = styledAttributes.getDimension(0, 100);
        styledAttributes.recycle();

        final LinearLayout llToolbar = (LinearLayout) root.findViewById(R.id.TOOLBAR_LAYOUT);
        // The toolbar starts invisible and is moved above view by a zero-length animation that
        // keeps its end position. It is made visible only when that animation ends, so it appears
        // already off-screen. The activity check skips this if the activity is gone or finishing.
        llToolbar.setVisibility(View.INVISIBLE);
        final ImageView ivToolbarHome = (ImageView) root.findViewById(R.id.TOOLBAR_HOME);
        TextView tvToolbarTitle = (TextView) root.findViewById(R.id.TOOLBAR_TITLE);
        TextView tvToolbarSub = (TextView) root.findViewById(R.id.TOOLBAR_SUB);
        final ImageView ivToolbarBookmark = (ImageView) root.findViewById(R.id.TOOLBAR_BOOKMARK);

        TranslateAnimation animHide = new TranslateAnimation(0, 0, 0, -1 * toolabrSize);
        animHide.setDuration(0);
        animHide.setFillAfter(true);
        animHide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    llToolbar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }
        });
        llToolbar.startAnimation(animHide);

        rlPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isToolbarVisible = !isToolbarVisible;
                // Slides from minus the height to 0 when showing, and back when hiding, over 200
                // ms. fillAfter keeps the end position, so with a 56 px toolbar a show moves it
                // from -56 to 0.
                TranslateAnimation animToolbar = new TranslateAnimation(0, 0, (isToolbarVisible ? -1 : 0) * toolabrSize, (isToolbarVisible ? 0 : -1) * toolabrSize);
                animToolbar.setDuration(200);
                animToolbar.setFillAfter(true);
                llToolbar.startAnimation(animToolbar);
            }
        });
        // The empty listener makes the toolbar clickable, so taps on it are consumed there rather
        // than passed on.
        llToolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { }
        });
        ivToolbarHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ActivityMain) getActivity()).fragmentPopbackStack();
            }
        });
        ivToolbarBookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the bookmark for curPage and swaps the icon between filled and border to
                // match the new state.
                if (((ActivityMain) getActivity()).getDatabaseHandler().isQuranBookmark(curPage)) {
                    ((ActivityMain) getActivity()).getDatabaseHandler().removeQuranBookmarks(curPage);
                    ivToolbarBookmark.setImageResource(R.mipmap.ic_bookmark_border_white_24dp);
                } else {
                    ((ActivityMain) getActivity()).getDatabaseHandler().insertQuranBookmarks(curPage, curJuz, 1, curSura);
                    ivToolbarBookmark.setImageResource(R.mipmap.ic_bookmark_white_24dp);
                }
            }
        });

        // These are assigned after the listeners are attached; the listeners read them only when
        // clicked, after the view is shown.
        curPage = Integer.parseInt(page.getIndex());
        curJuz = Integer.parseInt(juzs.get(juzIndex).getIndex());
        curSura = suras.get(surahIndex-1).getTname();

        // The starting icon shows whether curPage is already bookmarked.
        if (((ActivityMain) getActivity()).getDatabaseHandler().isQuranBookmark(curPage)) {
            ivToolbarBookmark.setImageResource(R.mipmap.ic_bookmark_white_24dp);
        } else {
            ivToolbarBookmark.setImageResource(R.mipmap.ic_bookmark_border_white_24dp);
        }

        tvToolbarTitle.setText(curSura);
        tvToolbarSub.setText(getString(R.string.quran_learning_bookmarks_sub, String.valueOf(curPage), String.valueOf(curJuz)));

        // If the page became visible before its view existed, the deferred current-position update
        // happens here, now that curPage, curJuz and curSura are set.
        if (!isViewShown) {
            ((ActivityMain) getActivity()).getDatabaseHandler().updateQuranBookmarksCurrent(curPage, curJuz, curSura);
            isViewShown = true;
        }
        return root;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (getView() == null){
                isViewShown = false;
                return;
            }
            isViewShown = true;
            ((ActivityMain) getActivity()).getDatabaseHandler().updateQuranBookmarksCurrent(curPage, curJuz, curSura);
        }
    }
}
