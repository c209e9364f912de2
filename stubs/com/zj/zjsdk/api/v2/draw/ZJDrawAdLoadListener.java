// Stand-in for the ZJ ad SDK API (com.zj.zjsdk.api.v2), which no registry serves; only the members the plugin calls.
package com.zj.zjsdk.api.v2.draw;

import java.util.List;

public interface ZJDrawAdLoadListener {
    void onAdLoaded(List<ZJDrawAd> ads);

    void onError(int code, String msg);
}
