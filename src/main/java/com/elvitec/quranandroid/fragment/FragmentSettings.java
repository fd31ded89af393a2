/*
 * Shows the settings screen as a RecyclerView of rows and acts on the row the user taps.
 * onCreateView reads the audio-quality flag from the arguments, styles the ActivityMain toolbar,
 * hides the tab bars and picks one of two adapters; the main list's AdapterSettings calls back
 * into open, which switches on the row's id. A row either writes a Preferences value and refreshes
 * the list, starts another activity or app, or pushes a fragment through openScreen onto the back
 * stack. The host must be ActivityMain, since getActivity() is cast to it throughout, and
 * settingsTheme(true, false) in onCreateView is paired with settingsTheme(false, false) in
 * onDestroyView.
 */
package com.elvitec.quranandroid.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.ShareCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cocosw.bottomsheet.BottomSheet;
import com.elvitec.quranandroid.R;
import com.elvitec.quranandroid.activity.ActivityDownloadManager;
import com.elvitec.quranandroid.activity.ActivityMain;
import com.elvitec.quranandroid.activity.ActivityTutorial;
import com.elvitec.quranandroid.adapter.AdapterSettings;
import com.elvitec.quranandroid.adapter.AdapterSettingsAudioQuality;
import com.elvitec.quranandroid.service.QuranMusicService;
import com.elvitec.quranandroid.struct.str_settings;
import com.elvitec.quranandroid.utils.Preferences;
import com.zendesk.sdk.feedback.ZendeskFeedbackConfiguration;
import com.zendesk.sdk.feedback.ui.ContactZendeskFragment;
import com.zendesk.sdk.model.access.AnonymousIdentity;
import com.zendesk.sdk.network.SubmissionListener;
import com.zendesk.sdk.network.impl.ZendeskConfig;
import com.zendesk.service.ErrorResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings list. A row either changes a preference here (language, font, lock-screen image)
 * or opens the screen it names. The audio-quality choices show in a second instance of this
 * screen.
 */
public class FragmentSettings extends Fragment {

    /**
     * Argument key read in onCreateView; when true, this instance lists the audio-quality choices
     * instead of the settings rows. Only the ID_AUDIO_QUALITY case sets it.
     */
    private static final String PARAM_AUDIO_QUALITY = "p_audio_quality";

    /**
     * Set only for the main list and null in the audio-quality instance. open is reached only
     * through this adapter's callback, so it is non-null whenever open uses it.
     */
    private AdapterSettings adapterSettings;

    /**
     * Always attaches an empty Bundle, so callers such as the ID_AUDIO_QUALITY case can write into
     * getArguments() without a null check.
     */
    public static FragmentSettings newInstance() {
        FragmentSettings fragment = new FragmentSettings();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * Clears items left by the activity or earlier fragments so this screen shows no menu actions;
     * it is called only because onCreateView calls setHasOptionsMenu(true).
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setttings, null);
        // A fragment built without newInstance has no arguments and is treated as the main list.
        boolean audioQuality = getArguments() != null && getArguments().getBoolean(PARAM_AUDIO_QUALITY);

        getActivity().setTitle(getString(audioQuality ? R.string.settings_audio_quality : R.string.settings_title));
        ((ActivityMain) getActivity()).getSupportActionBar().setSubtitle(null);
        ((ActivityMain) getActivity()).getSupportActionBar().show();
        ((ActivityMain) getActivity()).getToolBarTitle().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

        // Reads toolbar_title_color from the current theme; yellow is used only when the theme
        // does not define it. The TypedArray must be recycled once the value is read.
        TypedArray a = getActivity().getTheme().obtainStyledAttributes(new int[]{R.attr.toolbar_title_color});
        int titleColor = a.getColor(0, Color.YELLOW);
        a.recycle();
        ((ActivityMain) getActivity()).getToolBarTitle().setTextColor(titleColor);
        // The close icon is set here as well as in openScreen because popping a pushed screen runs
        // onCreateView again and must restore it.
        setHomeClose();

        setHasOptionsMenu(true);
        ((ActivityMain) getActivity()).getTabBar().setVisibility(View.GONE);
        ((ActivityMain) getActivity()).getTabBarIcon().setVisibility(View.GONE);

        RecyclerView recycler = (RecyclerView) view.findViewById(R.id.SETTINGS_RECYCLER);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The audio-quality adapter gets no callback, so open is never reached from that instance.
        if (audioQuality) {
            recycler.setAdapter(new AdapterSettingsAudioQuality(getActivity()));
        } else {
            adapterSettings = new AdapterSettings(getActivity(), new AdapterSettings.AdapterInterface() {
                @Override
                public void onOpen(str_settings aSetting) {
                    open(aSetting);
                }
            });
            recycler.setAdapter(adapterSettings);
        }

        ((ActivityMain) getActivity()).settingsTheme(true, false);
        return view;
    }

    /**
     * Runs when the user leaves and also when openScreen replaces this screen, so the theme is
     * undone before another screen shows.
     */
    @Override
    public void onDestroyView() {
        ((ActivityMain) getActivity()).settingsTheme(false, false);
        super.onDestroyView();
    }

    private void open(str_settings setting) {
        final Preferences preferences = new Preferences(getActivity());
        // The labels are constants of the enum getId returns; an id with no case does nothing.
        switch (setting.getId()) {
            case ID_LANGUAGES:
                // The new language needs a new activity, which comes back to this screen.
                new BottomSheet.Builder(getActivity(), R.style.BottomSheet_StyleDialog)
                        .title(getString(R.string.settings_languages))
                        .sheet(Preferences.LANGUAGE_DEFAULT, getString(R.string.settings_language_default))
                        .sheet(Preferences.LANGUAGE_EN, getString(R.string.settings_language_en))
                        .sheet(Preferences.LANGUAGE_AR, getString(R.string.settings_language_ar))
                        .sheet(Preferences.LANGUAGE_FR, getString(R.string.settings_language_fr))
                        .listener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which is the id passed to sheet for the tapped row, so it is
                                // compared directly with the stored LANGUAGE_* value; choosing the
                                // current language, or a tap after the fragment has detached,
                                // changes nothing.
                                if (getActivity() == null || which == preferences.getAppLanguage()) {
                                    return;
                                }
                                // The preference is saved before the restart so the new
                                // ActivityMain reads it; the p_settings extra goes with the new
                                // intent.
                                preferences.setAppLanguage(which);
                                getActivity().finish();
                                startActivity(new Intent(getActivity(), ActivityMain.class).putExtra("p_settings", true));
                            }
                        }).show();
                break;

            case ID_FONT:
                new BottomSheet.Builder(getActivity(), R.style.BottomSheet_StyleDialog)
                        .title(getString(R.string.settings_general_font))
                        .sheet(Preferences.FONT_Scheherazede_reg, getString(R.string.font_scheherazede_reg))
                        .sheet(Preferences.FONT_Al_Qalam_Quran, getString(R.string.font_al_qalam_quran))
                        .sheet(Preferences.FONT_Maddina, getString(R.string.font_maddina))
                        .sheet(Preferences.FONT_Me_Quran, getString(R.string.font_me_quran))
                        .sheet(Preferences.FONT_Noorehira, getString(R.string.font_noorehira))
                        .sheet(Preferences.FONT_Pdms_Saleem_Quran, getString(R.string.font_pdms_saleem_quran))
                        .sheet(Preferences.FONT_Uthmanic_hafs, getString(R.string.font_uthmanic_hafs))
                        .listener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The sheet can outlive the fragment; without this check
                                // getActivity() would be null below.
                                if (getActivity() == null) {
                                    return;
                                }
                                // which is the FONT_* id given to sheet; notifyDataSetChanged
                                // redraws the row that shows the current font.
                                preferences.setFont(which);
                                adapterSettings.notifyDataSetChanged();
                                // An open player shows its verses again in the new font.
                                FragmentListenPlayer player = ((ActivityMain) getActivity()).getFragmentListenPlayer();
                                // A player fragment with no view has nothing on screen to update.
                                if (player.getView() != null) {
                                    player.updateFont(getActivity());
                                }
                            }
                        }).show();
                break;

            case ID_AUDIO_QUALITY: {
                FragmentSettings fragment = newInstance();
                // The flag is written into the Bundle newInstance supplied, before the
                // transaction, so the new instance's onCreateView reads it.
                fragment.getArguments().putBoolean(PARAM_AUDIO_QUALITY, true);
                openScreen(fragment);
                break;
            }

            case ID_THEME:
                openScreen(FragmentChooseTheme.newInstance(false));
                break;

            case ID_LOCK_SCREEN: {
                // The service reads the setting when it builds the media session again.
                preferences.setLockscreenImage(!preferences.getLockscreenImage());
                adapterSettings.notifyDataSetChanged();
                Intent intent = new Intent("quranandroid.elvitec.com.quran.service");
                // setClass makes the intent explicit, so it is delivered to QuranMusicService by
                // class.
                intent.setClass(getActivity(), QuranMusicService.class);
                intent.putExtra(QuranMusicService.SERVICE_COMMAND, QuranMusicService.SERVICE_COMMAND_SESSION_DATA);
                getActivity().startService(intent);
                break;
            }

            case ID_AUDIO_MANAGER:
                startActivity(new Intent(getActivity(), ActivityDownloadManager.class));
                break;

            case ID_TRANSLATE_MANAGER:
                openScreen(FragmentQuranTranslate.newInstance(false));
                break;

            case ID_ADS:
                openScreen(FragmentRemoveAds.newInstance());
                break;

            case ID_SUPPORT:
                // The support form needs the SDK set up and a user, anonymous until the form
                // adds an e-mail address. The SDK is set up once per process.
                if (!ZendeskConfig.INSTANCE.isInitialized()) {
                    ZendeskConfig.INSTANCE.init(getActivity(), getString(R.string.zendesk_url), getString(R.string.zendesk_application_id), getString(R.string.zendesk_oauth_client_id));
                }
                if (ZendeskConfig.INSTANCE.storage().identityStorage().getIdentity() == null) {
                    ZendeskConfig.INSTANCE.setIdentity(new AnonymousIdentity.Builder().build());
                }
                getActivity().setTitle(getString(R.string.support_support));
                // Requests go out with no tags, no extra info and the app's name as subject.
                ContactZendeskFragment form = ContactZendeskFragment.newInstance(new ZendeskFeedbackConfiguration() {
                    @Override
                    public List<String> getTags() {
                        return new ArrayList<>();
                    }

                    @Override
                    public String getAdditionalInfo() {
                        return "";
                    }

                    @Override
                    public String getRequestSubject() {
                        return getString(R.string.app_name);
                    }
                });
                // A failed send is offered again by ActivityMain, the form's Retryable host.
                final Context context = getActivity().getApplicationContext();
                // Completion can arrive after this fragment is gone, which is why the toast uses
                // the application context captured above; start and error callbacks do nothing
                // here.
                form.setFeedbackListener(new SubmissionListener() {
                    @Override
                    public void onSubmissionStarted() {
                    }

                    @Override
                    public void onSubmissionCompleted() {
                        Toast.makeText(context, R.string.support_sent, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSubmissionError(ErrorResponse errorResponse) {
                    }
                });
                openScreen(form);
                break;

            case ID_SHARE:
                // Opens the system chooser with the share text as plain text; no result comes
                // back.
                ShareCompat.IntentBuilder.from(getActivity())
                        .setChooserTitle(getString(R.string.action_share))
                        .setType("text/plain")
                        .setText(getString(R.string.support_share_text))
                        .startChooser();
                break;

            case ID_TWITTER:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?user_id=" + getString(R.string.quantic_twitter_id))));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/#!/" + getString(R.string.quantic_twitter))));
                }
                break;

            case ID_FACEBOOK:
                try {
                    // getPackageInfo throws when the Facebook app is not installed, and the broad
                    // catch also covers startActivity failing, so either way the web page opens.
                    getActivity().getPackageManager().getPackageInfo("com.facebook.katana", 0);
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + getString(R.string.quantic_facebook_id))));
                } catch (Exception e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/" + getString(R.string.quantic_facebook))));
                }
                break;

            case ID_RATE_US:
                try {
                    // The store URI is playstore_link_app plus this package name; with no app to
                    // open it, the web link with the same package name is used.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.playstore_link_app) + getActivity().getPackageName())));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.playstore_link_web) + getActivity().getPackageName())));
                }
                break;

            case ID_ACKNOWLEDGEMENT:
                openScreen(FragmentAcknowledgement.newInstance());
                break;

            case ID_INTRO:
                startActivity(new Intent(getActivity(), ActivityTutorial.class));
                break;
        }
    }

    /**
     * Opens a screen above this one with the close icon; back returns here.
     */
    private void openScreen(Fragment fragment) {
        // Set before the transaction so the pushed screen shows the close icon too.
        setHomeClose();
        // replace destroys this fragment's view and addToBackStack keeps the transaction, so back
        // pops it and onCreateView runs again, restoring title and bars. Every pushed screen uses
        // the same tag and back-stack name.
        getActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom, R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom)
                .replace(R.id.MAIN_FRAME, fragment, "f_noads")
                .addToBackStack("f_noads")
                .commit();
    }

    private void setHomeClose() {
        // Reads the home_close drawable from the theme and recycles the TypedArray before the
        // action bar uses the drawable.
        TypedArray a = getActivity().getTheme().obtainStyledAttributes(new int[]{R.attr.home_close});
        Drawable homeClose = a.getDrawable(0);
        a.recycle();
        ((ActivityMain) getActivity()).getSupportActionBar().setHomeAsUpIndicator(homeClose);
    }
}
