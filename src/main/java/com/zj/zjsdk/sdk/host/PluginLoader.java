/*
 * Finds and instantiates the ad implementation class com.zj.zjsdkplug.Api and exposes it as an
 * AdApi from one process-wide instance. init chooses a source in order: first a stored plugin file
 * whose recorded version is newer than this build, then the class linked into the app, then the
 * bundled plugin file, copied into the plugin directory if needed and loaded through a
 * DexClassLoader. ActivityProxy and FragmentProxy use the kept loader to find their own classes.
 * The remaining methods forward to the loaded AdApi, log any exception, and do nothing while none
 * is loaded.
 */
package com.zj.zjsdk.sdk.host;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.zj.zjsdk.ZjSdk;
import com.zj.zjsdk.api.AdApi;
import com.zj.zjsdk.sdk.config.BuildInfo;
import com.zj.zjsdk.sdk.util.PluginFileUtils;
import com.zj.zjsdk.sdk.util.PreferenceHelper;
import com.zj.zjsdk.sdk.util.SdkLogger;

import dalvik.system.DexClassLoader;

import java.io.File;

public class PluginLoader {

    private final static String PLUGIN_FILE_NAME = BuildInfo.PLUGIN_FILE;
    private final static int SDK_VERSION_CODE = BuildInfo.VERSION_CODE;

    /**
     * Stays null when the class came from the app's own class path or every attempt failed;
     * callers then use the default loader.
     */
    private DexClassLoader classLoader;
    /**
     * volatile so that an AdApi set by init on one thread is seen by getAdApi's unsynchronized
     * null check on another thread.
     */
    private volatile AdApi adApi;

    public static PluginLoader getInstance() {
        return PluginLoader.SingletonHolder.getInstance();
    }

    /**
     * The holder class initialises only on the first getInstance call, so the single instance is
     * created lazily and exactly once.
     */
    public static class SingletonHolder {
        private static final PluginLoader INSTANCE = new PluginLoader();

        private SingletonHolder() {
        }

        public static PluginLoader getInstance() {
            return INSTANCE;
        }
    }

    private void initPlugin(Context context) {
        String pluginDir = PluginFileUtils.getPluginDir(context);
        // Both keys default to this build's values, so on a first run plugin_ver equals
        // SDK_VERSION_CODE and the newer-plugin branch is skipped.
        int plugin_ver = PreferenceHelper.getInstance(context).getInt("plug_ver", SDK_VERSION_CODE);
        String plugin_name = PreferenceHelper.getInstance(context).getString("plug_name", PLUGIN_FILE_NAME);
        if (SDK_VERSION_CODE != plugin_ver) {
            SdkLogger.log(ZjSdk.TAG, "sdk: " + SDK_VERSION_CODE + ", curr: " + plugin_ver);
        } else {
            SdkLogger.log(ZjSdk.TAG, "sdk: " + SDK_VERSION_CODE);
        }
        // A stored plugin newer than the bundled one is tried first
        if (SDK_VERSION_CODE < plugin_ver) {
            String pluginPath = pluginDir + File.separator + plugin_name;
            File pluginFile = new File(pluginPath);
            if (pluginFile.exists()) {
                try {
                    pluginFile.setReadOnly();
                    // pluginDir is both the plugin's location and the optimized-dex output
                    // directory; with the app's loader as parent, a class the app already defines
                    // is found before the plugin's copy.
                    classLoader = new DexClassLoader(pluginPath, pluginDir, null, context.getClassLoader());
                    loadApi(classLoader);
                    return;
                } catch (Throwable e) {
                    SdkLogger.logError(ZjSdk.TAG, e);
                    // Clearing the loader lets a failed newer plugin fall through to the bundled
                    // path below.
                    classLoader = null;
                }
            }
        }
        // Reaching here means no newer stored plugin was loaded, so the stored version and name
        // are reset to this build's, e.g. a stored 2042300 whose file was missing becomes 2042200.
        PreferenceHelper.getInstance(context).putInt("plug_ver", SDK_VERSION_CODE);
        PreferenceHelper.getInstance(context).putString("plug_name", PLUGIN_FILE_NAME);
        try {
            // Succeeds when the Api class is linked into the app itself, leaving classLoader null.
            loadApi(null);
        } catch (Throwable t) {
            // Not linked into the app: load the bundled plugin file, copying it out if needed
            String pluginPath = pluginDir + File.separator + PLUGIN_FILE_NAME;
            File pluginFile = new File(pluginPath);
            try {
                boolean needCopy = true;
                if (pluginFile.exists()) {
                    try {
                        pluginFile.setReadOnly();
                        classLoader = new DexClassLoader(pluginPath, pluginDir, null, context.getClassLoader());
                        loadApi(classLoader);
                        needCopy = false;
                    } catch (Throwable e1) {
                        SdkLogger.logError(ZjSdk.TAG, e1);
                        // A file that fails to load is deleted so that a fresh copy from the
                        // package replaces it.
                        pluginFile.delete();
                    }
                }
                if (needCopy) {
                    pluginFile = new File(pluginPath);
                    PluginFileUtils.copyPlugin(context, BuildInfo.PLUGIN_FILE, pluginFile);
                    pluginFile.setReadOnly();
                    classLoader = new DexClassLoader(pluginPath, pluginDir, null, context.getClassLoader());
                    loadApi(classLoader);
                }
            } catch (Throwable e1) {
                SdkLogger.logError(ZjSdk.TAG, e1);
                // Any failure to copy or load ends here, leaving classLoader null, so getAdApi can
                // later succeed only through the app's class path.
                classLoader = null;
            }
        }
    }

    private void loadApi(DexClassLoader classLoader) throws Throwable {
        Class<?> clazz = null;
        // Falls back to the app's own class path when the loader can't provide the class
        if (classLoader != null) {
            try {
                clazz = classLoader.loadClass("com.zj.zjsdkplug.Api");
            } catch (Throwable ignored) {
            }
        }
        if (clazz == null) {
            clazz = Class.forName("com.zj.zjsdkplug.Api");
        }
        // newInstance requires a public no-argument constructor, and an object that does not
        // implement AdApi is rejected, so adApi only ever holds an AdApi.
        Object o = clazz.newInstance();
        if (o instanceof AdApi) {
            adApi = (AdApi) o;
        } else {
            throw new ClassCastException(o.getClass().getName() + " can not be cast to AdApi");
        }
    }

    /**
     * Synchronized so that concurrent callers cannot run initPlugin at the same time; once a
     * DexClassLoader is set later calls do nothing, but when the class came from the app's path
     * classLoader stays null and each call runs initPlugin again.
     */
    public synchronized void init(Context context) {
        if (classLoader == null) {
            initPlugin(context);
        }
    }

    public AdApi getAdApi() {
        // When nothing is loaded yet, this retries only the app's class path, never the plugin
        // file; failures are swallowed and null is returned.
        if (adApi == null) {
            synchronized (PluginLoader.class) {
                try {
                    loadApi(null);
                } catch (Throwable ignored) {
                }
            }
        }
        return adApi;
    }

    public void registerJsBridge(@NonNull Activity activity, Object jsBridge) {
        if (adApi != null) {
            try {
                adApi.registerJSBridge(activity, jsBridge);
            } catch (Throwable t) {
                SdkLogger.logError(ZjSdk.TAG, t);
            }
        }
    }

    /**
     * Returns the plugin's answer, or false when no AdApi is loaded or the call throws.
     */
    public boolean setPersonalizedState(int status) {
        if (adApi != null) {
            try {
                return adApi.setPersonalizedState(status);
            } catch (Throwable t) {
                SdkLogger.logError(ZjSdk.TAG, t);
            }
        }
        return false;
    }

    public void unregisterJsBridge(@NonNull Object jsBridge) {
        if (adApi != null) {
            try {
                adApi.unregisterJSBridge(jsBridge);
            } catch (Throwable t) {
                SdkLogger.logError(ZjSdk.TAG, t);
            }
        }
    }

    public void setProgrammaticState(int status) {
        if (adApi != null) {
            try {
                adApi.setProgrammaticState(status);
            } catch (Throwable t) {
                SdkLogger.logError(ZjSdk.TAG, t);
            }
        }
    }

    public DexClassLoader getClassLoader() {
        return classLoader;
    }

}
