// Stand-in for the talmetec ad SDK framework (com.talmetec.sdk), which no registry serves here; only the members the Baidu feed adapter uses.
package com.talmetec.sdk.common.runtime.event;

import com.talmetec.sdk.service.ad.entity.AdContext;

import java.util.LinkedHashMap;
import java.util.Map;

/** A named event about one ad request, with an argument and appended values. */
public class Event {

    private final String action;
    private final AdContext adContext;
    private final Object arg;
    private final Map<String, Object> extras = new LinkedHashMap<>();

    private Event(String action, AdContext adContext, Object arg) {
        this.action = action;
        this.adContext = adContext;
        this.arg = arg;
    }

    public static Event obtain(String action, AdContext adContext, Object arg) {
        return new Event(action, adContext, arg);
    }

    public Event append(String key, Object value) {
        extras.put(key, value);
        return this;
    }

    public String getAction() {
        return action;
    }

    public AdContext getAdContext() {
        return adContext;
    }

    public Object getArg() {
        return arg;
    }

    public Object get(String key) {
        return extras.get(key);
    }
}
