/*
 * Sends debug messages and errors with their stack traces to Logcat.
 */
package com.zj.zjsdk.sdk.util;

import android.util.Log;

public class SdkLogger {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logError(String tag, Throwable t) {
        // String.valueOf turns a null message into "null".
        Log.e(tag, String.valueOf(t.getMessage()), t);
    }
}
