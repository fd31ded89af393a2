/*
 * Plays audio in ActivityMain with the SessionShadow shadows installed and sets a sleep timer
 * through the player's menu. setTimer opens that menu, picks its second entry, turns the hour and
 * minute wheels and confirms, then checks that the player fragment is back. The test checks the
 * alarm's trigger time, that firing the alarm pauses playback and clears the timer flag, and that
 * picking the same entry again cancels the alarm while play goes on.
 */
package com.elvitec.quranandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.media.MediaPlayer;

import com.elvitec.quranandroid.activity.ActivityMain;
import com.elvitec.quranandroid.fragment.FragmentListenPlayer;
import com.elvitec.quranandroid.fragment.FragmentTimer;
import com.elvitec.quranandroid.utils.Preferences;
import com.lukedeighton.wheelview.WheelView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

@Config(shadows = {SessionShadow.class, SessionShadow.Controller.class, SessionShadow.Controls.class})
public class TimerTest extends AppTest {
    // minutesRow is a wheel row, not minutes: in this test row 44 gives 15 minutes and row 29
    // gives 30.
    private void setTimer(ActivityMain main, int hours, int minutesRow) {
        main.findViewById(R.id.PLAYER_SHARE).performClick();
        // The second menu entry is the one that opens FragmentTimer in PLAYER_FRAME.
        choose(1);
        idle();
        FragmentTimer timer = (FragmentTimer) main.getSupportFragmentManager().findFragmentById(R.id.PLAYER_FRAME);
        ((WheelView) timer.getView().findViewById(R.id.TIMER_HOURS)).setSelected(hours);
        ((WheelView) timer.getView().findViewById(R.id.TIMER_MINUTES)).setSelected(minutesRow);
        timer.getView().findViewById(R.id.TIMER_OK).performClick();
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.PLAYER_FRAME) instanceof FragmentListenPlayer);
    }

    @Test
    public void timerPausesPlaybackAndCanBeTurnedOff() {
        ActivityMain main = startMain(null);
        // The service's private mMediaPlayer is read by reflection so playback can be checked
        // directly.
        MediaPlayer player = ReflectionHelpers.getField(music.get(), "mMediaPlayer");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        Preferences preferences = new Preferences(app);
        main.findViewById(R.id.PLAYER_PLAY).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(player.isPlaying());

        // hours row 1, minutes row 44 (counted from the end): 1 h 15 min
        long before = System.currentTimeMillis();
        setTimer(main, 1, 44);
        long after = System.currentTimeMillis();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertTrue(alarm.getTriggerAtMs() >= before + 75 * 60000L && alarm.getTriggerAtMs() <= after + 75 * 60000L);
        assertTrue(preferences.getTimerEnable());
        // Firing the alarm stands for the timer running out.
        alarms.fireAlarm(alarm);
        idle();
        assertFalse(player.isPlaying());
        assertFalse(preferences.getTimerEnable());

        // 0 h 30 min, then turned off from the player menu: the alarm is gone
        main.findViewById(R.id.PLAYER_PLAY).performClick();
        idle();
        setTimer(main, 0, 29);
        // A 30-minute timer leaves exactly one alarm scheduled.
        assertEquals(1, alarms.getScheduledAlarms().size());
        // With a timer running, the same menu entry turns it off.
        main.findViewById(R.id.PLAYER_SHARE).performClick();
        choose(1);
        idle();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertFalse(preferences.getTimerEnable());
        assertTrue(player.isPlaying());
    }
}
