// Stand-in for the talmetec ad SDK framework (com.talmetec.sdk), which no registry serves here; only the members the Baidu feed adapter uses.
package com.talmetec.sdk.view.feed.base;

import com.talmetec.sdk.client.AdExtras;
import com.talmetec.sdk.service.ad.entity.AdContext;

public class FeedAdExtras extends AdExtras {

    public static Builder create(AdContext adContext) {
        return new Builder(adContext);
    }

    public static class Builder {
        private final AdContext adContext;

        Builder(AdContext adContext) {
            this.adContext = adContext;
        }

        /** Extras starting with the slot id of the request. */
        public FeedAdExtras build() {
            FeedAdExtras extras = new FeedAdExtras();
            if (adContext != null && adContext.getSlotConfig() != null) {
                extras.put("slot_id", adContext.getSlotConfig().getSlotId());
            }
            return extras;
        }
    }
}
