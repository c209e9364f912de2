// Stand-in for the talmetec ad SDK framework (com.talmetec.sdk), which no registry serves here; only the members the Baidu feed adapter uses.
package com.talmetec.sdk.client;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdExtras {

    private final Map<String, Object> values = new LinkedHashMap<>();

    public AdExtras put(String key, Object value) {
        values.put(key, value);
        return this;
    }

    public Object get(String key) {
        return values.get(key);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
