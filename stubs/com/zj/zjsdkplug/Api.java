// Stand-in for the ZJ SDK plugin's entry point (com.zj.zjsdkplug.Api), which no registry serves;
// PluginLoader finds it on the class path. Keeps what the SDK hands it.
package com.zj.zjsdkplug;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zj.zjsdk.ZJConfig;
import com.zj.zjsdk.ZjSdk;
import com.zj.zjsdk.api.AdApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Api implements AdApi {

    private static ZJConfig config;
    private static int personalizedState = -1; // -1 until set
    private static int programmaticState = -1;
    private static final List<Object> JS_BRIDGES = new ArrayList<>();

    @Override
    public void init(Context context, ZJConfig config) {
        Api.config = config;
    }

    @Override
    public void start(ZjSdk.OnStartListener listener) {
        if (config != null && !TextUtils.isEmpty(config.getAppId())) {
            listener.onStartSuccess();
        } else {
            listener.onStartFailed(AdSupport.NOT_INITIALISED, "start before init with an appId");
        }
    }

    @Override
    public void registerJSBridge(Activity activity, Object jsBridge) {
        if (!JS_BRIDGES.contains(jsBridge)) {
            JS_BRIDGES.add(jsBridge);
        }
    }

    @Override
    public boolean setPersonalizedState(int state) {
        personalizedState = state;
        return true;
    }

    @Override
    public void unregisterJSBridge(Object jsBridge) {
        JS_BRIDGES.remove(jsBridge);
    }

    @Override
    public void setProgrammaticState(int state) {
        programmaticState = state;
    }

    public static ZJConfig getConfig() { return config; }

    public static int getPersonalizedState() { return personalizedState; }

    public static int getProgrammaticState() { return programmaticState; }

    public static List<Object> getJsBridges() { return Collections.unmodifiableList(JS_BRIDGES); }
}
