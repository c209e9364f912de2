// Stand-in for the talmetec ad SDK framework (com.talmetec.sdk), which no registry serves here; only the members the Baidu feed adapter uses.
package com.talmetec.sdk.service.ad.entity;

/** An ad slot as configured for one ad source. */
public class SlotConfig {

    private final String slotId, codeId, appId;
    private final int feedStyle;

    public SlotConfig(String slotId, int feedStyle, String codeId, String appId) {
        this.slotId = slotId;
        this.feedStyle = feedStyle;
        this.codeId = codeId;
        this.appId = appId;
    }

    public String getSlotId() {
        return slotId;
    }

    public int getFeedStyle() {
        return feedStyle;
    }

    public String getCodeId() {
        return codeId;
    }

    public String getAppId() {
        return appId;
    }
}
