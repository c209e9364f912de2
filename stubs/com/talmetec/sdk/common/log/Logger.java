// Stand-in for the talmetec ad SDK framework (com.talmetec.sdk), which no registry serves here; only the members the Baidu feed adapter uses.
package com.talmetec.sdk.common.log;

import android.util.Log;

public class Logger {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
