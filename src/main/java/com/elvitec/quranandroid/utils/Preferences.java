/*
 * Persists app settings and playback state as key/value pairs in one private SharedPreferences
 * file, which is looked up through the held Context on every call. Each setter builds its own
 * editor, writes one or a few related keys and returns the same instance so calls can be chained.
 * Each getter reads a single key and returns a fixed fallback when that key was never written.
 * Some entries are derived rather than stored as plain values: bookmark and promo keys are built
 * by appending an id or name to a prefix, the recent list is kept as Gson JSON, and the stored
 * language number is turned into a Locale or a display label. Values written with apply are
 * visible to getters at once but reach disk later, while the few written with commit are on disk
 * before the setter returns.
 */
package com.elvitec.quranandroid.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.quranandroid.R;
import com.elvitec.quranandroid.struct.str_read;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Keeps no values of its own; every read goes back to the preference file, so two instances built
 * on the same Context see the same data.
 */
public class Preferences {

    /**
     * The single file name used by every read and write here. Because it is public and static,
     * other code can open the same store by this name, and changing it leaves all existing values
     * behind.
     */
    public static final String pref_file = "preference.dat";
    /**
     * These key strings are what is actually written to disk. Editing any of them makes the
     * matching getter fall back to its default for data saved under the old string.
     */
    private final String pref_view_setting_theme = "pref_view_setting_theme";
    private final String pref_view_splash = "pref_view_splash";
    private final String pref_aya_of_the_day = "pref_aya_of_the_day";
    private final String pref_verse_of_the_day = "pref_verse_of_the_day";
    private final String pref_verse_of_the_day_sura = "pref_verse_of_the_day_sura";
    private final String pref_verse_of_the_day_aya = "pref_verse_of_the_day_aya";

    private final String pref_promo_view = "pref_promo_view";
    /**
     * A prefix only: setNotThanks and getNotThanks append the given name directly, with no
     * separator, so each name gets its own flag.
     */
    private final String pref_promo_no_thanks = "pref_promo_no_thanks";
    private final String pref_verse_preview = "pref_verse_preview";
    private final String pref_transliterations = "pref_transliterations";
    private final String pref_view_caller_id = "pref_view_caller_id";
    /**
     * Its stored string does not follow the pref_ pattern of the other keys. The matching getter
     * and setters all go through this field, so they stay in step.
     */
    private final String pref_caller_id_activated = "CalldoradoIsActivated";
    private final String pref_view_caller_id_toggle = "pref_view_caller_id_toggle";
    private final String pref_caller_id_dialog = "pref_caller_id_dialog";


    private final String pref_help_album = "pref_help_album";
    private final String pref_help_player = "pref_help_player";
    private final String pref_last_check_update = "pref_last_check_update";
    private final String pref_theme = "pref_theme";
    private final String pref_streaming_quality = "pref_streaming_quality";
    private final String pref_download_quality = "pref_download_quality";
    private final String pref_lang = "pref_lang";
    private final String pref_font = "pref_font";
    private final String pref_ads = "pref_ads";
    /**
     * The stored string adds a trailing _int to the field name. setAdsShow and isAdsShow both use
     * the field, so only readers that use the raw string are affected by the difference.
     */
    private final String pref_ads_show = "pref_ads_show_int";
    private final String pref_ads_show_splash = "pref_ads_show_splash_int";
    private final String pref_lockscreen_image = "pref_lockscreen_image";

    private final String pref_play_repeat = "pref_play_repeat";
    private final String pref_play_shuffle = "pref_play_shuffle";
    private final String pref_play_translate = "pref_play_translate";
    private final String pref_play_translate_n = "pref_play_translate_name";
    private final String pref_play_text_size = "pref_play_text_size";
    private final String pref_play_speed_scroll = "pref_play_speed_scroll";
    private final String pref_timer_enable = "pref_timer_enable";
    private final String pref_timer_time = "pref_timer_time";
    /**
     * A prefix only: setBookmar and getBookmark append the item's id, so each item has its own
     * key. For example, id 7 gives pref_bookmark_7.
     */
    private final String pref_bookmark = "pref_bookmark_";
    private final String pref_play_last_pos = "pref_play_last_pos";
    private final String pref_learning_bookmark_sort = "pref_learning_bookmark_sort";
    private final String pref_learning_background = "pref_learning_background";
    private final String pref_recent = "pref_recent";
    private final String pref_nom_song = "pref_nom_song";
    private final String pref_current_song_title = "pref_current_song_title";
    private final String pref_current_song_subtitle = "pref_current_song_subtitle";
    private final String pref_current_song_icon = "pref_current_song_icon";
    private final String pref_current_play = "pref_current_play";
    private final String pref_current_position = "pref_current_position";
    private final String pref_translate_check_14_11_17 = "pref_translate_check_14_11_17";

    /**
     * Theme codes. setTheme stores any int it is given, and getTheme falls back to 0, which is
     * THEME_DARK.
     */
    public static final int THEME_DARK = 0;
    public static final int THEME_LIGHT = 1;

    public static final int QUALITY_LOW = 0;
    public static final int QUALITY_HIGH = 1;

    /**
     * Language codes read by getLocale and getLocaleName. A stored value not listed here, such as
     * 3 or 4, reaches their default branch.
     */
    public static final int LANGUAGE_DEFAULT = 0;
    public static final int LANGUAGE_EN = 1;
    public static final int LANGUAGE_AR = 2;
    public static final int LANGUAGE_FR = 5;

    /**
     * Font codes start at 1, so 0 matches none of them. getFont falls back to FONT_Me_Quran (4).
     */
    public static final int FONT_Scheherazede_reg = 1;
    public static final int FONT_Al_Qalam_Quran = 2;
    public static final int FONT_Maddina = 3;
    public static final int FONT_Me_Quran = 4;
    public static final int FONT_Noorehira = 5;
    public static final int FONT_Pdms_Saleem_Quran = 6;
    public static final int FONT_Uthmanic_hafs = 7;

    /**
     * Text size codes. getTextSize falls back to TEXT_SIZE_NORMAL (1) when nothing is stored.
     */
    public static final int TEXT_SIZE_SMALL = 0;
    public static final int TEXT_SIZE_NORMAL = 1;
    public static final int TEXT_SIZE_LARGE = 2;
    public static final int TEXT_SIZE_HUGE = 3;
    public static final int TEXT_SIZE_EXTRA = 4;

    /**
     * Scroll speed codes. getSpeedScroll falls back to ID_SPEED_2 when nothing is stored.
     */
    public static final int ID_SPEED_0 = 0;
    public static final int ID_SPEED_1 = 1;
    public static final int ID_SPEED_2 = 2;
    public static final int ID_SPEED_3 = 3;

    /**
     * Used for every SharedPreferences lookup and for resolving string resources. Each call asks
     * it for the file again instead of keeping a handle.
     */
    private Context context;

    public Preferences(Context context) {
        this.context = context;
    }

    /**
     * Like most setters here, this uses apply, which updates the in-memory values at once and
     * writes to disk in the background. Chained setter calls are separate writes, not one
     * transaction.
     */
    public Preferences setViewSplash(boolean b) {
        SharedPreferences.Editor editor = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).edit();
        editor.putBoolean(pref_view_splash, b);
        editor.apply();
        return this;
    }

    public Preferences setSettingsTheme(boolean b) {
        SharedPreferences.Editor editor = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).edit();
        editor.putBoolean(pref_view_setting_theme, b);
        editor.apply();
        return this;
    }

    public Preferences setLockscreenImage(boolean b) {
        SharedPreferences.Editor editor = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).edit();
        editor.putBoolean(pref_lockscreen_image, b);
        editor.apply();
        return this;
    }

    /**
     * Uses commit instead of apply, so the value is on disk before the method returns. The boolean
     * result of commit is not checked.
     */
    public Preferences setCallerId(boolean b) {
        SharedPreferences.Editor editor = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).edit();
        editor.putBoolean(pref_view_caller_id, b);
        editor.commit();
        return this;
    }

    /**
     * Also written with commit. isSetCallerIdToogle can tell whether this key was ever written,
     * which getCallerIdToogle alone cannot, because an unset key also reads as false.
     */
    public Preferences setCallerIdToogle(boolean b) {
        SharedPreferences.Editor editor = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).edit();
        editor.putBoolean(pref_view_caller_id_toggle, b);
        editor.commit();
        return this;
    }

    public Preferences setCallerDialogShow(boolean b) {
        SharedPreferences.Editor editor = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).edit();
        editor.putBoolean(pref_caller_id_dialog, b);
        editor.apply();
        return this;
    }

    /**
     * Written with commit, so the flag is persisted before the method returns.
     */
    public Preferences setCallerIdisActivated(boolean b) {
        SharedPreferences.Editor editor = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).edit();
        editor.putBoolean(pref_caller_id_activated, b);
        editor.commit();
        return this;
    }

    public Preferences setHelpPlayer(boolean b) {
        SharedPreferences.Editor editor = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).edit();
        editor.putBoolean(pref_help_player, b);
        editor.apply();
        return this;
    }

    public Preferences setHelpAlbum(boolean b) {
        SharedPreferences.Editor editor = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).edit();
        editor.putBoolean(pref_help_album, b);
        editor.apply();
        return this;
    }

    public Preferences setAyaOfTheDay(boolean b) {
        SharedPreferences.Editor editor = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).edit();
        editor.putBoolean(pref_aya_of_the_day, b);
        editor.apply();
        return this;
    }

    /**
     * Writes the date, sura and aya in one edit so they are stored together. They are read back by
     * three separate getters, which default to the empty string and 0.
     */
    public Preferences setVerseOfTheDay(String date, int sura, int aya) {
        SharedPreferences.Editor editor = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).edit();
        editor.putString(pref_verse_of_the_day, date);
        editor.putInt(pref_verse_of_the_day_sura, sura);
        editor.putInt(pref_verse_of_the_day_aya, aya);
        editor.apply();
        return this;
    }

    public Preferences setVersePreview(String text) {
        SharedPreferences.Editor editor = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).edit();
        editor.putString(pref_verse_preview, text);
        editor.apply();
        return this;
    }

    public Preferences setTransliterations(boolean b) {
        SharedPreferences.Editor editor = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).edit();
        editor.putBoolean(pref_transliterations, b);
        editor.apply();
        return this;
    }


    public Preferences setTheme(int i) {
        SharedPreferences.Editor editor = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).edit();
        editor.putInt(pref_theme, i);
        editor.apply();
        return this;
    }

    public Preferences setStreamingQuality(int i) {
        SharedPreferences.Editor editor = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).edit();
        editor.putInt(pref_streaming_quality, i);
        editor.apply();
        return this;
    }

    public Preferences setDownloadQuality(int i) {
        SharedPreferences.Editor editor = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).edit();
        editor.putInt(pref_download_quality, i);
        editor.apply();
        return this;
    }

    public Preferences setFont(int i) {
        SharedPreferences.Editor editor = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).edit();
        editor.putInt(pref_font, i);
        editor.apply();
        return this;
    }

    public Preferences setPlayRepeat(boolean b) {
        SharedPreferences.Editor editor = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).edit();
        editor.putBoolean(pref_play_repeat, b);
        editor.apply();
        return this;
    }

    public Preferences setPlayShuffle(boolean b) {
        SharedPreferences.Editor editor = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).edit();
        editor.putBoolean(pref_play_shuffle, b);
        editor.apply();
        return this;
    }

    /**
     * The argument order is swapped relative to storage: name goes to the _name key and value goes
     * to the translate key. Both are committed in one edit, so getTranslate and getTranslateName
     * see a matching pair.
     */
    public Preferences setTranslate(String name, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).edit();
        editor.putString(pref_play_translate, value);
        editor.putString(pref_play_translate_n, name);
        editor.commit();
        return this;
    }

    public Preferences setTranslateCheck14_11_17(boolean b) {
        SharedPreferences.Editor editor = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).edit();
        editor.putBoolean(pref_translate_check_14_11_17, b);
        editor.apply();
        return this;
    }

    public Preferences setTextSize(int i) {
        SharedPreferences.Editor editor = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).edit();
        editor.putInt(pref_play_text_size, i);
        editor.apply();
        return this;
    }

    /**
     * Stores the enable flag and the time in milliseconds in one edit. They are read back
     * separately; an unset time reads as 0.
     */
    public Preferences setTimer(boolean enable, long milis) {
        SharedPreferences.Editor editor = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).edit();
        editor.putBoolean(pref_timer_enable, enable);
        editor.putLong(pref_timer_time, milis);
        editor.apply();
        return this;
    }

    /**
     * The key is the bookmark prefix plus str.getId(), so str must not be null. Writing again for
     * the same id replaces the earlier position.
     */
    public Preferences setBookmar(str_read str, int position) {
        SharedPreferences.Editor editor = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).edit();
        editor.putInt(pref_bookmark + str.getId(), position);
        editor.apply();
        return this;
    }

    public Preferences setSpeedScroll(int i) {
        SharedPreferences.Editor editor = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).edit();
        editor.putInt(pref_play_speed_scroll, i);
        editor.apply();
        return this;
    }

    public Preferences setPlayPrevPos(int i) {
        SharedPreferences.Editor editor = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).edit();
        editor.putInt(pref_play_last_pos, i);
        editor.apply();
        return this;
    }

    /**
     * Reads the current list, moves s to the front, trims the list and writes it back as JSON.
     * Calls that overlap can overwrite each other, because the read and the write are not atomic.
     */
    public Preferences setRecent(String s) {
        List<String> list = getRecent();
        // Removing first keeps entries unique, so adding an existing one moves it to the front
        // instead of duplicating it. For example, [a, b, c] plus b gives [b, a, c].
        list.remove(s);
        list.add(0, s);
        // Caps the list at 20 entries by dropping the oldest from the end. For example, 20 stored
        // entries plus a new one gives 21, and the last one is removed.
        while (list.size() > 20) {
            list.remove(list.size() - 1);
        }
        // The whole list is saved as one JSON array string under a single key, and getRecent
        // parses it back.
        Gson gson = new Gson();
        SharedPreferences.Editor editor = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).edit();
        editor.putString(pref_recent, gson.toJson(list));
        editor.apply();
        return this;
    }

    public Preferences setLearningBookmarkSort(int i) {
        SharedPreferences.Editor editor = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).edit();
        editor.putInt(pref_learning_bookmark_sort, i);
        editor.apply();
        return this;
    }

    public Preferences setLearningBackground(int i) {
        SharedPreferences.Editor editor = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).edit();
        editor.putInt(pref_learning_background, i);
        editor.apply();
        return this;
    }

    /**
     * Writes the title, subtitle and icon name together. The getters fall back to empty strings
     * and to "ic_launcher" for the icon.
     */
    public Preferences setCurrentSong(String sura, String ayas, String image) {
        SharedPreferences.Editor editor = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).edit();
        editor.putString(pref_current_song_title, sura);
        editor.putString(pref_current_song_subtitle, ayas);
        editor.putString(pref_current_song_icon, image);
        editor.apply();
        return this;
    }

    public Preferences setCurrentPosition(int i) {
        SharedPreferences.Editor editor = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).edit();
        editor.putInt(pref_current_position, i);
        editor.apply();
        return this;
    }

    public Preferences setCurrentState(int i) {
        SharedPreferences.Editor editor = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).edit();
        editor.putInt(pref_current_play, i);
        editor.apply();
        return this;
    }

    public Preferences setVersionLastUpdate(long date) {

        SharedPreferences.Editor editor = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).edit();
        editor.putLong(pref_last_check_update, date);
        editor.apply();
        return this;
    }


    /**
     * Wraps a counter: values below 3 are stored as given, and 3 or more become 0. For example, 2
     * stays 2 and 3 resets to 0. Negative values are stored unchanged.
     */
    public Preferences setPromoView(int i) {
        SharedPreferences.Editor editor = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).edit();
        editor.putInt(pref_promo_view, i < 3 ? i : 0);
        editor.apply();
        return this;
    }

    /**
     * Stores one flag per name under the no_thanks prefix plus the name. An empty name writes the
     * bare prefix key.
     */
    public Preferences setNotThanks(String name, boolean b) {
        SharedPreferences.Editor editor = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).edit();
        editor.putBoolean(pref_promo_no_thanks + name, b);
        editor.apply();
        return this;
    }

    public Preferences setRemoveAds(boolean b) {
        SharedPreferences.Editor editor = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).edit();
        editor.putBoolean(pref_ads, b);
        editor.apply();
        return this;
    }

    /**
     * Wraps at 5: values below 5 are stored as given, and 5 or more become 0. For example, 4 stays
     * 4 and 5 becomes 0.
     */
    public Preferences setAdsShow(int i) {
        SharedPreferences.Editor editor = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).edit();
        editor.putInt(pref_ads_show, i < 5 ? i : 0);
        editor.apply();
        return this;
    }

    /**
     * Wraps at 4: values below 4 are stored as given, and 4 or more become 0. For example, 3 stays
     * 3 and 4 becomes 0.
     */
    public Preferences setAdsShowSplash(int i) {
        SharedPreferences.Editor editor = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).edit();
        editor.putInt(pref_ads_show_splash, i < 4 ? i : 0);
        editor.apply();
        return this;
    }

    public Preferences setSongNom(int i) {
        SharedPreferences.Editor editor = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).edit();
        editor.putInt(pref_nom_song, i);
        editor.apply();
        return this;
    }

    /**
     * Stores any int without checking it. getLocale and getLocaleName treat unknown values as
     * LANGUAGE_DEFAULT.
     */
    public Preferences setAppLanguage(int i) {
        SharedPreferences.Editor editor = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).edit();
        editor.putInt(pref_lang, i);
        editor.apply();
        return this;
    }


    /**
     * Each getter reads one key and returns a fixed fallback when the key is absent. Here the
     * fallback is the empty string.
     */
    public String getVersePreview() {
        return context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).getString(pref_verse_preview, "");
    }

    public boolean getViewSplash() {
        return context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).getBoolean(pref_view_splash, false);
    }

    public boolean getSettingsTheme() {
        return context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).getBoolean(pref_view_setting_theme, false);
    }

    public boolean getLockscreenImage() {
        return context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).getBoolean(pref_lockscreen_image, false);
    }

    public boolean getCallerId() {
        return context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).getBoolean(pref_view_caller_id, false);
    }

    public boolean getCallerIdisActivated() {
        return context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).getBoolean(pref_caller_id_activated, false);
    }

    public boolean getCallerIdToogle() {
        return context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).getBoolean(pref_view_caller_id_toggle, false);
    }

    public boolean getCallerDialogShow() {
        return context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).getBoolean(pref_caller_id_dialog, false);
    }

    public boolean isHelpPlayer() {
        return context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).getBoolean(pref_help_player, false);
    }

    public boolean isHelpAlbum() {
        return context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).getBoolean(pref_help_album, false);
    }

    /**
     * Unlike every other boolean getter here, this one defaults to true, so the feature counts as
     * on until setAyaOfTheDay(false) is stored.
     */
    public boolean isAyaOfTheDay() {
        return context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).getBoolean(pref_aya_of_the_day, true);
    }

    public String getVerseOfTheDayDate() {
        return context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).getString(pref_verse_of_the_day, "");
    }

    public int getVerseOfTheDaySura() {
        return context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).getInt(pref_verse_of_the_day_sura, 0);
    }

    public int getVerseOfTheDayAya() {
        return context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).getInt(pref_verse_of_the_day_aya, 0);
    }

    public boolean isTransliterations() {
        return context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).getBoolean(pref_transliterations, false);
    }

    public int getTheme() {
        return context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).getInt(pref_theme, 0);
    }

    public int getStreamingQuality() {
        return context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).getInt(pref_streaming_quality, 0);
    }

    public int getDownloadQuality() {
        return context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).getInt(pref_download_quality, 0);
    }

    /**
     * Falls back to FONT_Me_Quran (4) rather than 0, since no font code is 0.
     */
    public int getFont() {
        return context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).getInt(pref_font, FONT_Me_Quran);
    }

    public boolean isPlayRepeat() {
        return context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).getBoolean(pref_play_repeat, false);
    }

    public boolean isPlayShuffle() {
        return context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).getBoolean(pref_play_shuffle, false);
    }

    /**
     * Returns the built-in file name when no translation was ever chosen. The matching name comes
     * from getTranslateName.
     */
    public String getTranslate() {
        return context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).getString(pref_play_translate, "quran_simple.xml");
    }

    public boolean getTranslateCheck14_11_17() {
        return context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).getBoolean(pref_translate_check_14_11_17, false);
    }

    public String getTranslateName() {
        // The fallback is a string resource resolved through the context at call time, so an unset
        // name shows in the context's current language.
        return context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).getString(pref_play_translate_n, context.getString(R.string.player_menu_no_translate));
    }

    public int getSpeedScroll() {
        return context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).getInt(pref_play_speed_scroll, ID_SPEED_2);
    }

    public int getTextSize() {
        return context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).getInt(pref_play_text_size, TEXT_SIZE_NORMAL);
    }

    public boolean getTimerEnable() {
        return context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).getBoolean(pref_timer_enable, false);
    }

    public long getTimerTime() {
        return context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).getLong(pref_timer_time, 0);
    }

    /**
     * Returns -1 when no bookmark is stored for this id, which keeps it apart from a saved
     * position of 0.
     */
    public int getBookmark(str_read str) {
        return context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).getInt(pref_bookmark + str.getId(), -1);
    }

    public int getPlayPrevPos() {
        return context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).getInt(pref_play_last_pos, 0);
    }

    /**
     * Parses the stored JSON back into a list. setRecent depends on the result being a list it can
     * change.
     */
    public List<String> getRecent() {
        Gson gson = new Gson();
        SharedPreferences sharedPreferences = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE);
        // The anonymous TypeToken subclass captures the generic type ArrayList<String>, so Gson
        // builds an ArrayList that setRecent can remove from and insert into.
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        // When the key is missing, the fallback literal is parsed by Gson and becomes the starting
        // list instead of an empty one.
        return gson.fromJson(sharedPreferences.getString(pref_recent, "[afasi]"), type);
    }

    public int getLearningBookmarkSort() {
        return context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).getInt(pref_learning_bookmark_sort, 0);
    }

    public int getLearningBackground() {
        return context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).getInt(pref_learning_background, 0);
    }

    public String getCurrentTitle() {
        return context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).getString(pref_current_song_title, "");
    }

    public String getCurrentSubTitle() {
        return context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).getString(pref_current_song_subtitle, "");
    }

    public String getCurrentIcon() {
        return context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).getString(pref_current_song_icon, "ic_launcher");
    }

    public int getCurrentPosition() {
        return context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).getInt(pref_current_position, 0);
    }

    public int getCurrentState() {
        return context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).getInt(pref_current_play, 0);
    }

    public long getVersionLast() {
        return context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).getLong(pref_last_check_update, 0);
    }

    /**
     * Returns 2 before setPromoView has ever run. Afterwards it returns whatever setPromoView
     * stored, which after wrapping lies below 3 unless a negative value was given.
     */
    public int isPromoView() {
        return context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).getInt(pref_promo_view, 2);
    }

    public boolean getNotThanks(String name) {
        return context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).getBoolean(pref_promo_no_thanks + name, false);
    }

    public boolean isRemoveAds() {
        return context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).getBoolean(pref_ads, false);
    }

    public int isAdsShow() {
        return context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).getInt(pref_ads_show, 0);
    }

    public int isAdsShowSplash() {
        return context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).getInt(pref_ads_show_splash, 0);
    }

    public int getAppLanguage() {
        return context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).getInt(pref_lang, LANGUAGE_DEFAULT);
    }

    /**
     * Uses contains rather than a value read, so it reports whether the toggle was ever written,
     * even if the stored value is false.
     */
    public boolean isSetCallerIdToogle() {
        return context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).contains(pref_view_caller_id_toggle);
    }

    /**
     * Maps the stored language code to its display label through string resources. Codes 0, 3, 4
     * and any other unlisted value all give the default label.
     */
    public String getLocaleName() {
        switch (getAppLanguage()) {
            case LANGUAGE_AR:
                return context.getString(R.string.settings_language_ar);
            case LANGUAGE_EN:
                return context.getString(R.string.settings_language_en);
            case LANGUAGE_FR:
                return context.getString(R.string.settings_language_fr);
            case LANGUAGE_DEFAULT:
            default:
                return context.getString(R.string.settings_language_default);
        }
    }

    /**
     * Uses the same mapping as getLocaleName: codes 1, 2 and 5 give fixed locales, and everything
     * else follows the system setting.
     */
    public Locale getLocale() {
        switch (getAppLanguage()) {
            case LANGUAGE_AR:
                return new Locale("ar");
            case LANGUAGE_EN:
                return new Locale("en");
            case LANGUAGE_FR:
                return new Locale("fr");
            case LANGUAGE_DEFAULT:
            default:
                // Reads the system-wide configuration rather than the context's, so the device
                // language is returned even when the app's own resources use another locale.
                return Resources.getSystem().getConfiguration().locale;

        }
    }

    /**
     * Falls back to 0 when setSongNom has never been called.
     */
    public int getSongNom() {
        return context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).getInt(pref_nom_song, 0);
    }
}
