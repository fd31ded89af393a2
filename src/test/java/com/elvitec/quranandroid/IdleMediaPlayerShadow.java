package com.elvitec.quranandroid;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

/** A real MediaPlayer answers getDuration() before it has a source (with 0); Robolectric's shadow throws. */
@Implements(MediaPlayer.class)
public class IdleMediaPlayerShadow extends ShadowMediaPlayer {
    @Implementation
    @Override
    protected int getDuration() {
        return getMediaInfo() == null ? 0 : super.getDuration();
    }
}
