// Stand-in for the talmetec ad SDK framework (com.talmetec.sdk), which no registry serves here; only the members the Baidu feed adapter uses.
package com.talmetec.sdk.common.runtime.event;

/** The event settings of one ad source. */
public class EventConfig {

    private final String name;

    public EventConfig(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
