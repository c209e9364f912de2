// Stand-in for the ZJ ad SDK API (com.zj.zjsdk.api.v2), which no registry serves; only the members the plugin calls.
package com.zj.zjsdk.api.v2.interstitial;

import android.app.Activity;
import android.os.SystemClock;

import com.zj.zjsdk.api.v2.ZJRewardListener;
import com.zj.zjsdkplug.AdSupport;

import java.util.Map;

public class ZJInterstitialAd {

    private final Map<String, Object> reward;
    private boolean valid = true;
    private final long loadedAt = SystemClock.uptimeMillis();
    private ZJInterstitialAdInteractionListener listener;
    private ZJRewardListener rewardListener;

    private ZJInterstitialAd(Map<String, Object> reward) {
        this.reward = reward;
    }

    public static void loadAd(Activity activity, String posId, String userId, boolean videoSoundEnable, int orientation,
                              ZJInterstitialAdLoadListener listener) {
        Map<String, Object> reward = AdSupport.data(posId, userId);
        AdSupport.answer(posId, "ZJInterstitialAd", listener::onError, () -> listener.onAdLoaded(new ZJInterstitialAd(reward)));
    }

    /** True until the ad has been shown or has expired. */
    public boolean isValid() {
        return valid && SystemClock.uptimeMillis() - loadedAt < AdSupport.VALID_FOR_MS;
    }

    public void setAdInteractionListener(ZJInterstitialAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setRewardListener(ZJRewardListener rewardListener) {
        this.rewardListener = rewardListener;
    }

    /** Plays the ad through: show, reward, close. */
    public void show(Activity activity) {
        if (listener == null) {
            valid = false;
        } else if (!valid || activity == null) {
            listener.onInterstitialAdShowError(AdSupport.SHOW_FAILED, valid ? "no activity" : "ad already shown");
        } else {
            valid = false;
            listener.onInterstitialAdShow();
            if (rewardListener != null) {
                rewardListener.onReward(reward);
            }
            listener.onInterstitialAdClose();
        }
    }
}
