// Stand-in for the talmetec ad SDK framework (com.talmetec.sdk), which no registry serves here; only the members the Baidu feed adapter uses.
package com.talmetec.sdk.thirdparty;

import android.app.Activity;

import com.baidu.mobads.sdk.api.BaiduNativeManager;

public class BaiduManagerHelper {

    /** Sets the Baidu app id that the manager's requests go out under. */
    public static void applyAppId(Activity activity, String appId, BaiduNativeManager manager) {
        manager.setAppSid(appId);
    }
}
