// Stand-in for the ZJ ad SDK API (com.zj.zjsdk.api.v2), which no registry serves; only the members the plugin calls.
package com.zj.zjsdk.api.v2.tube;

import android.app.Activity;

public interface ZJTubeAdInteractionListener {
    String getUnlockAdPosId(ZJTubeAdItem item);

    void onUnlockSuccess();

    void onUnlockError(int code, String msg);

    void showCustomUnlockDialog(Activity activity, ZJTubeAdItem item, ZJTubeAdUnlockCallback callback);
}
