// Stand-in plumbing of the ZJ SDK plugin (com.zj.zjsdkplug), which no registry serves: shared by the
// ad API stand-ins (com.zj.zjsdk.api.v2) and the stand-in pages.
package com.zj.zjsdkplug;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.zj.zjsdk.widget.ZjFragment;

import java.util.HashMap;
import java.util.Map;

public final class AdSupport {

    /** Load error for a null or empty position id, whatever the ad kind. */
    public static final int NO_POS_ID = 40001;
    /** Show error: no activity, or the ad was already shown. */
    public static final int SHOW_FAILED = 40002;
    /** Tube episode left locked because the viewer refused the unlock. */
    public static final int UNLOCK_REFUSED = 40003;
    /** start() before an init with a non-empty appId. */
    public static final int NOT_INITIALISED = 40004;
    /** How long a loaded rewarded or interstitial ad stays valid. */
    public static final long VALID_FOR_MS = 30 * 60 * 1000;

    public static final String NAME = "NAME";
    public static final String PAGE = "PAGE";
    public static final String HOOK = "HOOK";

    // Links a page to its ad: the page gets the key in its extras/arguments and fires it.
    private static final Map<String, Runnable> HOOKS = new HashMap<>();
    private static int lastHook;

    public interface ErrorListener {
        void onError(int code, String msg);
    }

    /** Answers a load later on the main thread, as a network answer would come. */
    public static void answer(String posId, String kind, ErrorListener error, Runnable loaded) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(posId)) {
                error.onError(NO_POS_ID, kind + ": posId is empty");
            } else {
                loaded.run();
            }
        });
    }

    public static Map<String, Object> data(String posId, String userId) {
        Map<String, Object> data = new HashMap<>();
        data.put("posId", posId);
        data.put("userId", userId);
        return data;
    }

    public static TextView label(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    public static String hook(Runnable hook) {
        String key = String.valueOf(++lastHook);
        HOOKS.put(key, hook);
        return key;
    }

    /** Runs the hook of that key, if any; drop forgets it after (a one-time event). */
    public static void fire(String key, boolean drop) {
        Runnable hook = drop ? HOOKS.remove(key) : HOOKS.get(key);
        if (hook != null) {
            hook.run();
        }
    }

    public static void drop(String key) {
        HOOKS.remove(key);
    }

    /** The SDK's fragment showing an AdFragmentPage that names the ad and the page. */
    public static ZjFragment page(String name, String page, String hook) {
        Bundle args = new Bundle();
        args.putString("FTA", AdFragmentPage.class.getName());
        args.putString(NAME, name);
        args.putString(PAGE, page);
        args.putString(HOOK, hook);
        ZjFragment fragment = new ZjFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
