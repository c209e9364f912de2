// Stand-in for the ZJ ad SDK API (com.zj.zjsdk.api.v2), which no registry serves; only the members the plugin calls.
package com.zj.zjsdk.api.v2.rewarded;

public interface ZJRewardedAdInteractionListener {
    void onRewardVerify(String data);

    void onRewardedAdClose();

    void onRewardedAdShow();

    void onRewardedAdShowError(int code, String msg);

    void onRewardedAdClick();
}
