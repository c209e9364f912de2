// Stand-in for the ZJ ad SDK API (com.zj.zjsdk.api.v2), which no registry serves; only the members the plugin calls.
package com.zj.zjsdk.api.v2.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.zj.zjsdk.api.v2.ZJRewardListener;
import com.zj.zjsdkplug.AdSupport;

public class ZJSplashAd {

    /** How long the splash stays before it closes itself. */
    private static final long COUNTDOWN_MS = 3000;

    private final String posId;
    private ZJSplashAdInteractionListener listener;
    private ZJRewardListener rewardListener;

    private ZJSplashAd(String posId) {
        this.posId = posId;
    }

    public static void loadAd(Activity activity, String posId, ZJSplashAdLoadListener listener) {
        loadAd(activity, posId, 0, 0, listener);
    }

    public static void loadAd(Activity activity, String posId, int width, int height, ZJSplashAdLoadListener listener) {
        AdSupport.answer(posId, "ZJSplashAd", listener::onError, () -> listener.onAdLoaded(new ZJSplashAd(posId)));
    }

    public void setAdInteractionListener(ZJSplashAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setRewardListener(ZJRewardListener rewardListener) {
        this.rewardListener = rewardListener;
    }

    public void show(ViewGroup container) {
        if (container == null) {
            if (listener != null) {
                listener.onSplashAdShowError(AdSupport.SHOW_FAILED, "no container");
            }
            return;
        }
        View view = AdSupport.label(container.getContext(), "ZJSplashAd " + posId);
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSplashAdClick();
            }
        });
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (listener != null) {
            listener.onSplashAdShow();
        }
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // Skipped when the container was emptied meanwhile (the host took the ad down)
            if (view.getParent() != container) {
                return;
            }
            container.removeView(view);
            if (rewardListener != null) {
                rewardListener.onReward(AdSupport.data(posId, null));
            }
            if (listener != null) {
                listener.onSplashAdClose();
            }
        }, COUNTDOWN_MS);
    }
}
