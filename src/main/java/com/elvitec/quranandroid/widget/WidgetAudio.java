/*
 * Draws the home-screen player from playback values stored in Preferences and links its buttons to
 * QuranMusicService commands. Each update builds a new RemoteViews: text, icons and progress are
 * read again, a tap on the whole layout opens the app at the player, and each control gets its own
 * service PendingIntent. The same views go to every widget id passed in.
 */
package com.elvitec.quranandroid.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.support.v4.media.session.PlaybackStateCompat;
import android.widget.RemoteViews;

import com.elvitec.quranandroid.ActivitySplash;
import com.elvitec.quranandroid.R;
import com.elvitec.quranandroid.service.QuranMusicService;
import com.elvitec.quranandroid.utils.Preferences;
import com.elvitec.quranandroid.utils.Utils;

/**
 * The home-screen player. QuranMusicService writes the current song, state and position to
 * Preferences and then asks for an update; the buttons send the service its commands.
 */
public class WidgetAudio extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Preferences preferences = new Preferences(context);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_audio);

        views.setTextViewText(R.id.WIDGET_TITLE, preferences.getCurrentTitle());
        views.setTextViewText(R.id.WIDGET_SUBTITLE, preferences.getCurrentSubTitle());

        // An empty or unknown icon name gives id 0, so the launcher icon is shown instead of a
        // blank image.
        int icon = new Utils(context).getResourceId(preferences.getCurrentIcon(), "mipmap", context.getPackageName());
        views.setImageViewResource(R.id.WIDGET_ICON, icon != 0 ? icon : R.mipmap.ic_launcher);
        views.setImageViewResource(R.id.WIDGET_PLAY, preferences.getCurrentState() == PlaybackStateCompat.STATE_PLAYING ?
                R.mipmap.ic_pause_black_48dp : R.mipmap.ic_play_arrow_black_48dp);
        views.setImageViewResource(R.id.WIDGET_SHUFFLE, preferences.isPlayShuffle() ?
                R.mipmap.ic_shuffle_on_black_36dp : R.mipmap.ic_shuffle_black_36dp);
        views.setImageViewResource(R.id.WIDGET_REPEAT, preferences.isPlayRepeat() ?
                R.mipmap.ic_repeat_one_on_black_36dp : R.mipmap.ic_repeat_one_black_36dp);
        // The bar's maximum is 10000, so a stored position of 5000 draws the bar half full.
        views.setProgressBar(R.id.WIDGET_PROGRESS, 10000, preferences.getCurrentPosition(), false);

        Intent appIntent = new Intent(context, ActivitySplash.class);
        // With NEW_TASK, CLEAR_TASK drops any existing activity stack, so the splash screen starts
        // fresh and receives the p_player extra.
        appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        appIntent.putExtra("p_player", true);
        // With request code 0 and FLAG_UPDATE_CURRENT, each update reuses this PendingIntent and
        // replaces its extras.
        views.setOnClickPendingIntent(R.id.WIDGET_LAYOUT, PendingIntent.getActivity(context, 0, appIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        setCommand(context, views, R.id.WIDGET_PREVIOUS, QuranMusicService.SERVICE_COMMAND_PREVIOUS);
        setCommand(context, views, R.id.WIDGET_PLAY, QuranMusicService.SERVICE_COMMAND_PLAY);
        setCommand(context, views, R.id.WIDGET_NEXT, QuranMusicService.SERVICE_COMMAND_NEXT);
        setCommand(context, views, R.id.WIDGET_SHUFFLE, QuranMusicService.SERVICE_COMMAND_SHUFFLE);
        setCommand(context, views, R.id.WIDGET_REPEAT, QuranMusicService.SERVICE_COMMAND_REPEAT);
        setCommand(context, views, R.id.WIDGET_FAV, QuranMusicService.SERVICE_COMMAND_ADD_FAV);

        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }

    /**
     * The view id is the request code, so each button keeps its own PendingIntent.
     */
    private void setCommand(Context context, RemoteViews views, int viewId, String cmd) {
        Intent intent = new Intent(context, QuranMusicService.class);
        intent.putExtra(QuranMusicService.SERVICE_COMMAND, cmd);
        // Intents that differ only in their extras match the same PendingIntent, so without
        // separate request codes every button would send the last command set here.
        views.setOnClickPendingIntent(viewId, PendingIntent.getService(context, viewId, intent, PendingIntent.FLAG_UPDATE_CURRENT));
    }
}
