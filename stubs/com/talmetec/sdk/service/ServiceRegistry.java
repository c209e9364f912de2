// Stand-in for the talmetec ad SDK framework (com.talmetec.sdk), which no registry serves here; only the members the Baidu feed adapter uses.
package com.talmetec.sdk.service;

import com.talmetec.sdk.common.runtime.event.EventConfig;

import java.util.HashMap;
import java.util.Map;

public class ServiceRegistry {

    public static final String BAIDU_FEED_LIST = "baidu_feed_list";

    public static final EventService EVENT_SERVICE = new EventService();

    public static class EventService {
        private final Map<String, EventConfig> configs = new HashMap<>();

        EventService() {
            configs.put(BAIDU_FEED_LIST, new EventConfig(BAIDU_FEED_LIST));
        }

        public Map<String, EventConfig> getEventConfigs() {
            return configs;
        }
    }
}
