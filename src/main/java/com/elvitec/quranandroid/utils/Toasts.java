/*
 * Shows three centred, long-duration custom toasts built from the same toast_playlist layout,
 * differing only in message text and icon. Each one casts the given Activity to ActivityMain to
 * take its Roboto typeface, so passing any other Activity throws ClassCastException.
 */
package com.elvitec.quranandroid.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvitec.quranandroid.R;
import com.elvitec.quranandroid.activity.ActivityMain;

public class Toasts {

    public static void showPlaylistSongAdd(Activity act){
        // Inflated with a null parent because the toast, not a container, owns this view.
        View layout = act.getLayoutInflater().inflate(R.layout.toast_playlist, null);
        TextView title = (TextView) layout.findViewById(R.id.TOAST_TITLE);
        title.setTypeface(((ActivityMain)act).getFonts().getRobotoRegular());
        title.setText(act.getString(R.string.playlist_add_toast));
        // Building the Toast directly and calling setView is what lets it show the custom layout
        // instead of the standard text toast.
        Toast toast = new Toast(act);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    public static void showPlaylistSongRemove(Activity act){
        View layout = act.getLayoutInflater().inflate(R.layout.toast_playlist, null);
        ImageView icon = (ImageView) layout.findViewById(R.id.TOAST_ICON);
        TextView title = (TextView) layout.findViewById(R.id.TOAST_TITLE);
        title.setTypeface(((ActivityMain)act).getFonts().getRobotoRegular());
        title.setText(act.getString(R.string.playlist_remove_toast));
        // Only the removal toasts replace the icon; the add toast keeps the one the layout
        // defines.
        icon.setImageResource(R.mipmap.ic_playlist_sub_96dp);
        Toast toast = new Toast(act);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    public static void showSongRemove(Activity act){
        View layout = act.getLayoutInflater().inflate(R.layout.toast_playlist, null);
        ImageView icon = (ImageView) layout.findViewById(R.id.TOAST_ICON);
        TextView title = (TextView) layout.findViewById(R.id.TOAST_TITLE);
        title.setTypeface(((ActivityMain)act).getFonts().getRobotoRegular());
        title.setText(act.getString(R.string.song_remove_toast));
        icon.setImageResource(R.mipmap.ic_delete_white_48dp);
        Toast toast = new Toast(act);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }
}
