/*
 * Holds fixed build constants; PluginLoader compares VERSION_CODE with the stored plugin version
 * and uses PLUGIN_FILE as the bundled plugin's file name.
 */
package com.zj.zjsdk.sdk.config;

public final class BuildInfo {
    public static final String APPLICATION_ID = "com.zj.zjsdk";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "flutter";
    public static final int VERSION_CODE = 2042200;
    public static final String VERSION_NAME = "2.4.22.3";

    public static final String PLUGIN_FILE = "Z84f76ab7d6d56f55J.jar";
}
