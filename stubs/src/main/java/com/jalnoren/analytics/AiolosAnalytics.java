/*
 * Records every event it is given as a string in one shared list.
 */
package com.jalnoren.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host's second analytics service: it records the events it is sent.
 */
public class AiolosAnalytics {

    private static final AiolosAnalytics INSTANCE = new AiolosAnalytics();
    public final List<String> events = new ArrayList<>();

    public static AiolosAnalytics get() {
        return INSTANCE;
    }

    public void viewActivating(String view) {
        events.add("view|" + view);
    }

    public void recordEvent(String id, String value) {
        events.add(id + "|" + value);
    }

    public void startTrack(String id, Map<String, String> values) {
        events.add(id + "|" + values);
    }
}
