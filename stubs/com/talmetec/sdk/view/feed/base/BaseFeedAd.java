// Stand-in for the talmetec ad SDK framework (com.talmetec.sdk), which no registry serves here; only the members the Baidu feed adapter uses.
package com.talmetec.sdk.view.feed.base;

import android.app.Activity;

import com.talmetec.sdk.client.AdListeneable;
import com.talmetec.sdk.common.runtime.event.EventConfig;
import com.talmetec.sdk.exception.AdSdkException;
import com.talmetec.sdk.service.ad.entity.AdContext;
import com.talmetec.sdk.service.ad.entity.AdLoadOptions;
import com.talmetec.sdk.service.ad.entity.SlotConfig;

/** A feed ad of one ad source; the SDK calls load, which hands over to the source's loadAd. */
public abstract class BaseFeedAd {

    private static final RequestHook NO_HOOK = new RequestHook() {
        @Override
        public boolean isEnabled(AdContext adContext) {
            return false;
        }

        @Override
        public void apply(Activity activity, AdContext adContext) {
        }
    };

    protected SlotConfig slotConfig;
    protected RequestHook requestHook = NO_HOOK;
    protected AdContext request;

    public void setRequestHook(RequestHook hook) {
        requestHook = hook == null ? NO_HOOK : hook;
    }

    public void load(AdContext adContext, AdListeneable listener, AdLoadOptions options) throws AdSdkException {
        request = adContext;
        slotConfig = adContext.getSlotConfig();
        loadAd(adContext, listener, options);
    }

    public abstract void loadAd(AdContext adContext, AdListeneable listener, AdLoadOptions options) throws AdSdkException;

    public abstract EventConfig getAdConfig();

    public abstract int getAdType();
}
