// Stand-in for the ZJ ad SDK API (com.zj.zjsdk.api.v2), which no registry serves; only the members the plugin calls.
package com.zj.zjsdk.api.v2.h5;

import android.app.Activity;
import android.content.Intent;

import com.zj.zjsdk.widget.ZjActivity;
import com.zj.zjsdkplug.AdActivityPage;
import com.zj.zjsdkplug.AdSupport;

import java.util.Map;

public class ZJH5Ad {

    private final String posId;
    private final Map<String, Object> params;
    private ZJH5AdInteractionListener listener;

    private ZJH5Ad(String posId, String userId) {
        this.posId = posId;
        this.params = AdSupport.data(posId, userId);
    }

    public static void loadAd(String posId, String userId, ZJH5AdLoadListener listener) {
        AdSupport.answer(posId, "ZJH5Ad", listener::onError, () -> listener.onAdLoaded(new ZJH5Ad(posId, userId)));
    }

    public void setInteractionListener(ZJH5AdInteractionListener listener) {
        this.listener = listener;
    }

    /** Opens the H5 page in the SDK's activity; the page's end reports the close. */
    public void show(Activity activity) {
        String hook = AdSupport.hook(() -> {
            if (listener != null) {
                listener.onH5AdClose();
            }
        });
        activity.startActivity(new Intent(activity, ZjActivity.class)
                .putExtra("TA", AdActivityPage.class.getName())
                .putExtra(AdSupport.NAME, "ZJH5Ad " + posId)
                .putExtra(AdSupport.HOOK, hook));
        if (listener != null) {
            listener.onAdEvent("open", posId, params);
        }
    }
}
