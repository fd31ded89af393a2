package com.elvitec.quranandroid.receiver;

import android.support.v4.media.session.MediaButtonReceiver;

/**
 * Hands media buttons to QuranMusicService's media session.
 */
public class MediaButtonCompatReceiver extends MediaButtonReceiver {
}
