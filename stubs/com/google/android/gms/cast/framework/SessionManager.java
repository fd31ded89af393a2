package com.google.android.gms.cast.framework;

/**
 * Stand-in for the Cast framework's session manager. There is no cast device here: no session
 * ever starts, so no listener is ever called, there is no current session and ending it does
 * nothing. Playback stays local.
 */
public class SessionManager {

    SessionManager() {
    }

    public <T extends Session> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
    }

    public <T extends Session> void removeSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
    }

    public CastSession getCurrentCastSession() {
        return null;
    }

    public void endCurrentSession(boolean stopCasting) {
    }
}
