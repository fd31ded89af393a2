/*
 * Builds its whole view in code: a title, a status line, a progress bar and one action button. The
 * button opens FragmentQuranLearning when QuranLeraningUtils reports the pack present; otherwise
 * it starts the download on a worker thread once the storage permission is granted. Progress
 * callbacks and the end of the download are posted through the handler, where updateUI picks the
 * waiting, open or download state from the downloading flag and the pack's presence. Destroying
 * the fragment cancels a running download.
 */
package com.elvitec.quranandroid.fragment;

import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quran.labs.androidquran.presenter.translation.TranslationManagerPresenter;
import com.elvitec.quranandroid.R;
import com.elvitec.quranandroid.activity.ActivityMain;
import com.elvitec.quranandroid.utils.Fonts;
import com.elvitec.quranandroid.utils.QuranLeraningUtils;
import com.elvitec.quranandroid.utils.Utils;

/**
 * The read tab of FragmentMain: the way into the Quran page reader. The page images come as one
 * pack for the screen width, which this tab downloads and unpacks when it is missing.
 */
public class FragmentMainLearning extends Fragment implements QuranLeraningUtils.QuranLearningInterface {

    /**
     * Request code for the storage permission, matched in onRequestPermissionsResult to tell this
     * page's result from the others.
     */
    private static final int PERMISSIONS_WRITE_EXTERNAL_STORAGE = 570;

    /**
     * Set by FragmentMainLearning_MembersInjector.
     */
    TranslationManagerPresenter mTranslationManagerPresenter;

    private QuranLeraningUtils quranLeraningUtils;
    /**
     * Made with the fragment on the main thread, so the runnables posted from the worker thread
     * and from onProgress run there and may touch the views.
     */
    private Handler handler = new Handler();
    private TextView tvText;
    private TextView tvAction;
    private ProgressBar pbDownload;
    /**
     * True from the start of a download until its result is posted back; updateUI and download
     * read it to show the wait state and refuse a second start.
     */
    private boolean downloading;

    public static FragmentMainLearning newInstance() {
        return new FragmentMainLearning();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment is passed as the listener, so the utility reports download progress through
        // onProgress and onUnZip.
        quranLeraningUtils = new QuranLeraningUtils(getActivity(), this);
        Fonts fonts = ((ActivityMain) getActivity()).getFonts();
        Utils utils = new Utils(getActivity());

        TypedArray a = getActivity().getTheme().obtainStyledAttributes(new int[]{R.attr.main_listen_top_text});
        // The theme attribute gives the text colour; the literal is only the fallback when the
        // theme lacks it.
        int textColor = a.getColor(0, 0xFFFFFF00);
        a.recycle();

        // 24 dp of padding around the page; the status line and button use half of it vertically.
        int padding = (int) utils.dipToPixels(24);
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(padding, padding, padding, padding);

        TextView tvTitle = new TextView(getActivity());
        tvTitle.setText(getString(R.string.quran_learning));
        tvTitle.setTypeface(fonts.getRobotoMedium());
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        tvTitle.setTextColor(textColor);
        tvTitle.setGravity(Gravity.CENTER);
        root.addView(tvTitle);

        tvText = new TextView(getActivity());
        tvText.setTypeface(fonts.getRobotoRegular());
        tvText.setTextColor(textColor);
        tvText.setGravity(Gravity.CENTER);
        tvText.setPadding(0, padding / 2, 0, padding / 2);
        root.addView(tvText);

        pbDownload = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleHorizontal);
        root.addView(pbDownload, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        tvAction = new TextView(getActivity());
        tvAction.setTypeface(fonts.getRobotoBold());
        tvAction.setTextColor(Color.WHITE);
        tvAction.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.accent_color));
        tvAction.setGravity(Gravity.CENTER);
        tvAction.setPadding(padding, padding / 2, padding, padding / 2);
        root.addView(tvAction);

        tvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pack is checked at click time, so a pack that finished unpacking since the
                // last updateUI opens at once.
                if (quranLeraningUtils.isQuranLearningExist()) {
                    openQuranLearning();
                } else {
                    download();
                }
            }
        });

        updateUI();
        return root;
    }

    @Override
    public void onDestroy() {
        // A running download stops at its next block.
        if (quranLeraningUtils != null) {
            quranLeraningUtils.cancelDownload();
        }
        super.onDestroy();
    }

    /**
     * The downloading flag is checked first, so the wait state wins even while a partly written
     * pack makes isQuranLearningExist true.
     */
    private void updateUI() {
        if (downloading) {
            tvText.setText(getString(R.string.dialog_wait));
            pbDownload.setVisibility(View.VISIBLE);
            tvAction.setVisibility(View.GONE);
        } else if (quranLeraningUtils.isQuranLearningExist()) {
            tvText.setText(getString(R.string.main_learning_text));
            pbDownload.setVisibility(View.GONE);
            tvAction.setVisibility(View.VISIBLE);
            tvAction.setText(getString(R.string.main_learning_open));
        } else {
            tvText.setText(getString(R.string.main_learning_text));
            pbDownload.setVisibility(View.GONE);
            tvAction.setVisibility(View.VISIBLE);
            tvAction.setText(getString(R.string.main_learning_download));
        }
    }

    /**
     * The reader is a screen of its own: it shows the text tabs of the toolbar in place of the
     * icon tabs of FragmentMain.
     */
    private void openQuranLearning() {
        ((ActivityMain) getActivity()).getTabBarIcon().setVisibility(View.GONE);

        getActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom, R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom)
                .replace(R.id.MAIN_FRAME, FragmentQuranLearning.newInstance(), "f_quranlearning")
                .addToBackStack("f_quranlearning")
                .commitAllowingStateLoss();
    }

    /**
     * The pack is written to external storage, so the download waits for that permission.
     */
    private void download() {
        // A second tap, or a permission result arriving mid-download, must not start a second
        // thread writing the same pack.
        if (downloading) {
            return;
        }
        if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The fragment's own requestPermissions sends the answer to this fragment's
            // onRequestPermissionsResult, which calls download again after a grant.
            requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_WRITE_EXTERNAL_STORAGE);
            return;
        }
        // The flag is set before the thread starts so that updateUI hides the button; the bar
        // stays indeterminate until onProgress first reports a known size.
        downloading = true;
        pbDownload.setIndeterminate(true);
        updateUI();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocks on the worker thread and returns whether the pack was fetched and
                // unpacked; the result is handed to the main thread through the handler.
                final boolean done = quranLeraningUtils.download();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is cleared before the view check, so that a later updateUI does
                        // not show the wait state forever.
                        downloading = false;
                        if (getActivity() == null || getView() == null) {
                            return;
                        }
                        if (!done) {
                            Toast.makeText(getActivity(), getString(R.string.error_download, getString(R.string.quran_learning)), Toast.LENGTH_LONG).show();
                        }
                        updateUI();
                    }
                });
            }
        }).start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // FragmentMain hands every result to each page, so the code is checked here.
        if (requestCode == PERMISSIONS_WRITE_EXTERNAL_STORAGE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Only a granted answer restarts the download; a denial leaves the download button as
            // it was.
            download();
        }
    }

    @Override
    public void onProgress(final int downloaded, final int total) {
        // Posted because the callback can come from the downloading thread; a view gone by then
        // means the page was left and nothing is drawn.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (getView() == null) {
                    return;
                }
                // Integer.MAX_VALUE marks the unpacking that follows the download.
                if (total == Integer.MAX_VALUE || total <= 0) {
                    pbDownload.setIndeterminate(true);
                    tvText.setText(getString(R.string.dialog_wait));
                    return;
                }
                pbDownload.setIndeterminate(false);
                pbDownload.setMax(total);
                pbDownload.setProgress(downloaded);
                // Sizes are shown in MB to two decimals: 1,000,000 bytes is 0.9537 MB, times 100
                // gives 95.37, rounded to 95, divided by 100 gives 0.95.
                tvText.setText(getString(R.string.download_progress,
                        String.valueOf(Math.round(downloaded / 1024.00 / 1024.00 * 100.00) / 100.00),
                        String.valueOf(Math.round(total / 1024.00 / 1024.00 * 100.00) / 100.00)));
            }
        });
    }

    @Override
    public void onUnZip(String path) {
    }
}
