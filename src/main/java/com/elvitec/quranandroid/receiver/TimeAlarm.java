package com.elvitec.quranandroid.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elvitec.quranandroid.service.QuranMusicService;
import com.elvitec.quranandroid.utils.Preferences;

/**
 * The sleep timer set by Utils.setAlarmTimer has run out: playback pauses and the timer is
 * cleared.
 */
public class TimeAlarm extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        new Preferences(context).setTimer(false, 0L);
        context.startService(new Intent(context, QuranMusicService.class)
                .putExtra(QuranMusicService.SERVICE_COMMAND, QuranMusicService.SERVICE_COMMAND_SLEEP));
    }
}
