/*
 * Static entry points that forward to the AdApi held by the PluginLoader singleton.
 * initWithoutStart must run before start, because start reports failure code -1 when no AdApi was
 * loaded. init runs both steps and maps start's callbacks onto its own listener.
 */
package com.zj.zjsdk;

import android.app.Activity;
import android.content.Context;

import com.zj.zjsdk.api.AdApi;
import com.zj.zjsdk.sdk.config.BuildInfo;
import com.zj.zjsdk.sdk.host.PluginLoader;

/**
 * The SDK's facade: loads the SDK plugin and hands it the app's settings and choices.
 */
public class ZjSdk {

    public static final String TAG = "ZjSdk";

    public interface ZjSdkInitListener {
        void initSuccess();

        void initFail(int code, String msg);
    }

    public interface OnStartListener {
        void onStartSuccess();

        void onStartFailed(int code, String msg);
    }

    public static void initWithoutStart(Context context, ZJConfig config) {
        // The loader is initialized first. If getAdApi is still null afterwards, the config is
        // dropped without a report.
        PluginLoader.getInstance().init(context);
        AdApi adApi = PluginLoader.getInstance().getAdApi();
        if (adApi != null) {
            adApi.init(context, config);
        }
    }

    public static void start(OnStartListener listener) {
        AdApi adApi = PluginLoader.getInstance().getAdApi();
        if (adApi == null) {
            // The listener is called at once here, so it must not be null.
            listener.onStartFailed(-1, "plugin not loaded");
            return;
        }
        adApi.start(listener);
    }

    public static void init(Activity activity, ZJConfig config, ZjSdkInitListener listener) {
        initWithoutStart(activity, config);
        // initSuccess is reported only once start succeeds, not when init returns.
        start(new OnStartListener() {
            @Override
            public void onStartSuccess() {
                listener.initSuccess();
            }

            @Override
            public void onStartFailed(int code, String msg) {
                listener.initFail(code, msg);
            }
        });
    }

    public static String getSdkVersion(Context context) {
        // The context is not used; the version comes from a BuildInfo constant.
        return BuildInfo.VERSION_NAME;
    }

    public static void setPersonalizedState(int state) {
        PluginLoader.getInstance().setPersonalizedState(state);
    }

    public static void setProgrammaticState(int state) {
        PluginLoader.getInstance().setProgrammaticState(state);
    }
}
