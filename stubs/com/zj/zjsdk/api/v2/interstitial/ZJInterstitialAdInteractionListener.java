// Stand-in for the ZJ ad SDK API (com.zj.zjsdk.api.v2), which no registry serves; only the members the plugin calls.
package com.zj.zjsdk.api.v2.interstitial;

public interface ZJInterstitialAdInteractionListener {
    void onInterstitialAdClose();

    void onInterstitialAdShow();

    void onInterstitialAdClick();

    void onInterstitialAdShowError(int code, String msg);
}
