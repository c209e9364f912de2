// Stand-in for the ZJ ad SDK API (com.zj.zjsdk.api.v2), which no registry serves; only the members the plugin calls.
package com.zj.zjsdk.api.v2.task;

public interface ZJTaskAdLoadListener {
    void onAdLoaded(ZJTaskAd ad);

    void onError(int code, String msg);
}
