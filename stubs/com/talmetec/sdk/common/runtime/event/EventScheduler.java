// Stand-in for the talmetec ad SDK framework (com.talmetec.sdk), which no registry serves here; only the members the Baidu feed adapter uses.
package com.talmetec.sdk.common.runtime.event;

import com.talmetec.sdk.client.AdListeneable;

import java.util.ArrayList;
import java.util.List;

/** Hands each dispatched event to the registered listeners, in the caller's thread. */
public class EventScheduler {

    private static final List<AdListeneable> LISTENERS = new ArrayList<>();

    public static synchronized void register(AdListeneable listener) {
        if (!LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static synchronized void unregister(AdListeneable listener) {
        LISTENERS.remove(listener);
    }

    public static void dispatch(Event event) {
        List<AdListeneable> copy;
        synchronized (EventScheduler.class) {
            copy = new ArrayList<>(LISTENERS);
        }
        for (AdListeneable listener : copy) {
            listener.onEvent(event);
        }
    }
}
