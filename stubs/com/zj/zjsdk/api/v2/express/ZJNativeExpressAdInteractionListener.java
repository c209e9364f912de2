// Stand-in for the ZJ ad SDK API (com.zj.zjsdk.api.v2), which no registry serves; only the members the plugin calls.
package com.zj.zjsdk.api.v2.express;

import android.view.View;

public interface ZJNativeExpressAdInteractionListener {
    void onNativeExpressAdClick();

    void onNativeExpressAdClose();

    void onNativeExpressAdRenderSuccess(View adView);

    void onNativeExpressAdShow();

    void onNativeExpressAdShowError(int code, String msg);
}
