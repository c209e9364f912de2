// Stand-in for the ZJ ad SDK API (com.zj.zjsdk.api.v2), which no registry serves; only the members the plugin calls.
package com.zj.zjsdk.api.v2.express;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zj.zjsdkplug.AdSupport;

import java.util.ArrayList;
import java.util.List;

public class ZJNativeExpressAd {

    private final String name;
    private ZJNativeExpressAdInteractionListener listener;
    private View view;

    private ZJNativeExpressAd(String name) {
        this.name = name;
    }

    public static void loadAd(Activity activity, String posId, int count, int width, int height, boolean videoSoundEnable,
                              ZJNativeExpressAdLoadListener listener) {
        AdSupport.answer(posId, "ZJNativeExpressAd", listener::onError, () -> {
            List<ZJNativeExpressAd> ads = new ArrayList<>();
            for (int i = 1; i <= count; i++) {
                ads.add(new ZJNativeExpressAd("ZJNativeExpressAd " + posId + " #" + i));
            }
            listener.onAdLoaded(ads);
        });
    }

    public void setInteractionListener(ZJNativeExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity, ViewGroup container) {
        showAd(activity, container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Puts the ad (its body and a close mark) into the container. */
    public void showAd(Activity activity, ViewGroup container, FrameLayout.LayoutParams params) {
        if (activity == null || container == null) {
            listener.onNativeExpressAdShowError(AdSupport.SHOW_FAILED, "no activity or container");
            return;
        }
        destroy();
        TextView body = AdSupport.label(activity, name);
        body.setOnClickListener(v -> listener.onNativeExpressAdClick());
        TextView close = AdSupport.label(activity, "×");
        close.setOnClickListener(v -> {
            destroy();
            listener.onNativeExpressAdClose();
        });
        LinearLayout layout = new LinearLayout(activity);
        layout.addView(body, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(close);
        view = layout;
        container.addView(view, params);
        listener.onNativeExpressAdRenderSuccess(view);
        listener.onNativeExpressAdShow();
    }

    public void destroy() {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view = null;
    }
}
