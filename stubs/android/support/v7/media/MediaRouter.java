package android.support.v7.media;

import android.content.Context;
import android.support.v4.media.session.MediaSessionCompat;

/**
 * Stand-in for the support library's media router (mediarouter-v7, which no registry serves).
 * There is no cast device here, so no route other than the local one exists and no remote route
 * follows the media session.
 */
public final class MediaRouter {
    private static MediaRouter instance;

    private MediaRouter() {
    }

    public static synchronized MediaRouter getInstance(Context context) {
        if (instance == null) instance = new MediaRouter();
        return instance;
    }

    public void setMediaSessionCompat(MediaSessionCompat mediaSession) {
    }
}
