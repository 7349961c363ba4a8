package com.jalnoren.umeng;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host's analytics service: it records the events it is sent.
 */
public class UmengAnalytics {

    private static final UmengAnalytics INSTANCE = new UmengAnalytics();
    /** Each event as its parts joined by "|". */
    public final List<String> events = new ArrayList<>();

    public static UmengAnalytics get() {
        return INSTANCE;
    }

    private void record(Object... parts) {
        String[] texts = new String[parts.length];
        for (int i = 0; i < parts.length; i++) {
            texts[i] = String.valueOf(parts[i]);
        }
        events.add(String.join("|", texts));
    }

    public void sendEvent(String id) {
        record(id);
    }

    public void sendEvent(String id, String label) {
        record(id, label);
    }

    public void sendEvent(String id, String label, boolean realTime) {
        record(id, label);
    }

    public void sendEventWithMap(String id, String key, String value) {
        record(id, key, value);
    }

    public void sendEventWithMap(String id, String key, String value, boolean realTime) {
        record(id, key, value);
    }
}
