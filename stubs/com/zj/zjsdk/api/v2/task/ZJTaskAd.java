// Stand-in for the ZJ ad SDK API (com.zj.zjsdk.api.v2), which no registry serves; only the members the plugin calls.
package com.zj.zjsdk.api.v2.task;

import com.zj.zjsdk.widget.ZjFragment;
import com.zj.zjsdkplug.AdSupport;

public class ZJTaskAd {

    private final String name;

    private ZJTaskAd(String posId, String userId) {
        name = "ZJTaskAd " + posId + " (" + userId + ")";
    }

    public static void loadAd(String posId, String userId, ZJTaskAdLoadListener listener) {
        AdSupport.answer(posId, "ZJTaskAd", listener::onError, () -> listener.onAdLoaded(new ZJTaskAd(posId, userId)));
    }

    public ZjFragment loadHistoryFragment() {
        return AdSupport.page(name, "history", null);
    }

    public ZjFragment loadCPLFragment() {
        return AdSupport.page(name, "cpl", null);
    }

    public ZjFragment loadCPAFragment() {
        return AdSupport.page(name, "cpa", null);
    }
}
