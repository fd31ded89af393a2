package com.mopub.volley;

import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MoPub's Volley request: only its event log, which the project's Request$1 marks
 * and closes through eventLog. It holds no anonymous class, so Request$1 stays the project's.
 */
public abstract class Request {
    private final MarkerLog mEventLog = new MarkerLog();

    static MarkerLog eventLog(Request request) {
        return request.mEventLog;
    }

    /** The markers a request passed, each with its thread and time; finish writes them to the log. */
    static final class MarkerLog {
        private final List<String> markers = new ArrayList<>();
        private final long start = SystemClock.elapsedRealtime();
        private boolean finished;

        synchronized void add(String name, long threadId) {
            if (finished) throw new IllegalStateException("Marker added to finished log");
            markers.add("+" + (SystemClock.elapsedRealtime() - start) + " ms [" + threadId + "] " + name);
        }

        synchronized void finish(String header) {
            finished = true;
            Log.d("Volley", "(" + (SystemClock.elapsedRealtime() - start) + " ms) " + header + " " + markers);
        }
    }
}
