// Stand-in for the ZJ ad SDK API (com.zj.zjsdk.api.v2), which no registry serves; only the members the plugin calls.
package com.zj.zjsdk.api.v2.draw;

import android.view.View;

public interface ZJDrawAdInteractionListener {
    void onDrawAdClick();

    void onDrawAdRenderSuccess(View view);

    void onDrawAdRenderFailed(int code, String msg);

    void onDrawAdShow();
}
