/*
 * Connects Robolectric's media sessions and controllers through three static tables keyed by
 * session token. setMetadata records the session's latest metadata and pushes it to every live
 * controller on the same token, firing their metadata-changed callbacks. A controller registers
 * itself when constructed and starts with whatever metadata its session already recorded. So
 * metadata set before or after a controller exists reaches it. Transport controls find their
 * controller and post the matching call to the session's registered callback on the main looper.
 * reset empties all three tables between tests.
 */
package com.elvitec.quranandroid;

import static org.robolectric.shadow.api.Shadow.extract;

import android.content.Context;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowMediaSession;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * A real media session hands its metadata to the controllers of its token, and their transport controls
 * reach its callback; Robolectric's session and controllers are not joined, so every controller would
 * read null metadata and its commands would go nowhere. These shadows join them, as Android does.
 */
@Implements(MediaSession.class)
public class SessionShadow extends ShadowMediaSession {
    /**
     * The latest metadata per session, kept so a controller built later can start from it.
     */
    private static final Map<MediaSession.Token, MediaMetadata> metadata = new HashMap<>();
    /**
     * Every controller constructed since the last reset; setMetadata filters them by token.
     */
    private static final List<MediaController> controllers = new ArrayList<>();
    /**
     * Each session's registered callback, which the transport controls call.
     */
    private static final Map<MediaSession.Token, MediaSession.Callback> callbacks = new HashMap<>();

    @RealObject
    private MediaSession session;

    @Implementation
    protected void setMetadata(MediaMetadata value) {
        metadata.put(session.getSessionToken(), value);
        // The loop runs over a copy, so a controller created while listeners run cannot disturb
        // the iteration.
        for (MediaController controller : new ArrayList<>(controllers)) {
            if (controller.getSessionToken().equals(session.getSessionToken())) {
                ShadowMediaController shadow = extract(controller);
                shadow.setMetadata(value);
                // Setting the value alone would not notify; executeOnMetadataChanged calls the
                // controller's registered callbacks, as a real metadata change does.
                shadow.executeOnMetadataChanged(value);
            }
        }
    }

    @Implementation
    protected void setCallback(MediaSession.Callback callback, Handler handler) {
        // The handler is not kept; Controls always posts commands to the main looper.
        callbacks.put(session.getSessionToken(), callback);
    }

    @Resetter
    public static void reset() {
        // Robolectric calls this resetter between tests; clearing the static tables stops tokens,
        // controllers and callbacks of one test reaching the next.
        ShadowMediaSession.reset();
        metadata.clear();
        controllers.clear();
        callbacks.clear();
    }

    /** A controller starts with the metadata its session holds. */
    @Implements(MediaController.class)
    public static class Controller extends ShadowMediaController {
        @RealObject
        private MediaController controller;

        @Override
        protected void __constructor__(Context context, MediaSession.Token token) {
            super.__constructor__(context, token);
            controllers.add(controller);
            // Before the session has set any metadata this is null.
            setMetadata(metadata.get(token));
        }
    }

    /** Commands reach the session's callback on the main looper, as they do through the binder. */
    @Implements(MediaController.TransportControls.class)
    public static class Controls {
        @RealObject
        private MediaController.TransportControls controls;

        private void send(Consumer<MediaSession.Callback> command) {
            // "this$0" is the hidden field that links an inner-class instance to its enclosing
            // MediaController, whose token selects the callback.
            MediaController controller = ReflectionHelpers.getField(controls, "this$0");
            MediaSession.Callback callback = callbacks.get(controller.getSessionToken());
            // A command for a session with no registered callback is dropped.
            if (callback != null) {
                // Posting instead of calling directly defers the callback until the main looper
                // runs, so tests see its effect after idling.
                new Handler(Looper.getMainLooper()).post(() -> command.accept(callback));
            }
        }

        @Implementation
        protected void play() {
            send(MediaSession.Callback::onPlay);
        }

        @Implementation
        protected void pause() {
            send(MediaSession.Callback::onPause);
        }

        @Implementation
        protected void skipToNext() {
            send(MediaSession.Callback::onSkipToNext);
        }

        @Implementation
        protected void skipToPrevious() {
            send(MediaSession.Callback::onSkipToPrevious);
        }

        @Implementation
        protected void skipToQueueItem(long id) {
            send(callback -> callback.onSkipToQueueItem(id));
        }

        @Implementation
        protected void seekTo(long position) {
            send(callback -> callback.onSeekTo(position));
        }

        @Implementation
        protected void playFromMediaId(String mediaId, Bundle extras) {
            send(callback -> callback.onPlayFromMediaId(mediaId, extras));
        }

        @Implementation
        protected void playFromSearch(String query, Bundle extras) {
            send(callback -> callback.onPlayFromSearch(query, extras));
        }

        @Implementation
        protected void sendCustomAction(String action, Bundle extras) {
            send(callback -> callback.onCustomAction(action, extras));
        }
    }
}
