// Stand-in for the talmetec ad SDK framework (com.talmetec.sdk), which no registry serves here; only the members the Baidu feed adapter uses.
package com.talmetec.sdk.client;

import com.talmetec.sdk.common.runtime.event.Event;

/** Hears the events the SDK dispatches (see EventScheduler.register). */
public interface AdListeneable {
    void onEvent(Event event);
}
