// Stand-in for the ZJ ad SDK API (com.zj.zjsdk.api.v2), which no registry serves; only the members the plugin calls.
package com.zj.zjsdk.api.v2;

import java.util.Map;

/** Reward callback of the splash, interstitial and news ads. */
public interface ZJRewardListener {
    void onReward(Map<String, Object> data);
}
