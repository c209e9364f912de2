package com.zj.zjsdk.api;

import android.app.Activity;
import android.content.Context;

import com.zj.zjsdk.ZJConfig;
import com.zj.zjsdk.ZjSdk;

/**
 * The entry point that the SDK plugin's com.zj.zjsdkplug.Api implements; PluginLoader loads it.
 */
public interface AdApi {

    void init(Context context, ZJConfig config);

    void start(ZjSdk.OnStartListener listener);

    void registerJSBridge(Activity activity, Object jsBridge);

    boolean setPersonalizedState(int state);

    void unregisterJSBridge(Object jsBridge);

    void setProgrammaticState(int state);
}
