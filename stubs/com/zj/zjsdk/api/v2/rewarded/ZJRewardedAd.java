// Stand-in for the ZJ ad SDK API (com.zj.zjsdk.api.v2), which no registry serves; only the members the plugin calls.
package com.zj.zjsdk.api.v2.rewarded;

import android.app.Activity;
import android.os.SystemClock;

import com.zj.zjsdkplug.AdSupport;

import org.json.JSONObject;

import java.util.Map;

public class ZJRewardedAd {

    private final Map<String, Object> reward;
    private boolean valid = true;
    private final long loadedAt = SystemClock.uptimeMillis();
    private ZJRewardedAdInteractionListener listener;

    private ZJRewardedAd(Map<String, Object> reward) {
        this.reward = reward;
    }

    public static void loadAd(Activity activity, String posId, String userId, String extra, boolean videoSoundEnable,
                              int orientation, ZJRewardedAdLoadListener listener) {
        Map<String, Object> reward = AdSupport.data(posId, userId);
        reward.put("extra", extra);
        AdSupport.answer(posId, "ZJRewardedAd", listener::onError, () -> listener.onAdLoaded(new ZJRewardedAd(reward)));
    }

    /** True until the ad has been shown or has expired. */
    public boolean isValid() {
        return valid && SystemClock.uptimeMillis() - loadedAt < AdSupport.VALID_FOR_MS;
    }

    public void setAdInteractionListener(ZJRewardedAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Plays the video through: show, reward, close. */
    public void show(Activity activity) {
        if (listener == null) {
            valid = false;
        } else if (!valid || activity == null) {
            listener.onRewardedAdShowError(AdSupport.SHOW_FAILED, valid ? "no activity" : "ad already shown");
        } else {
            valid = false;
            listener.onRewardedAdShow();
            listener.onRewardVerify(new JSONObject(reward).toString());
            listener.onRewardedAdClose();
        }
    }
}
