/*
 * Converts between dp and pixels, rounding to the nearest integer. The Context overloads first
 * cache the screen density from the default display in a static field; the density overloads use
 * the value they are given and fall back to 1 when it is zero or negative.
 */
package com.zj.zjsdk.flutter.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.View;
import android.view.WindowManager;

public class UIUtil {

    /**
     * 0 means not read yet; once set, it is shared by all callers and never refreshed.
     */
    private static float density;

    private static void init(Context context) {
        if (density <= 0f) {
            DisplayMetrics metrics = new DisplayMetrics();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
            density = metrics.density;
        }
    }

    public static int dp2px(Context context, float dpValue) {
        init(context);
        return dp2px(density, dpValue);
    }

    public static int px2dp(Context context, float px) {
        init(context);
        return px2dp(density, px);
    }

    public static int dp2px(float density, float dp) {
        if (density <= 0) {
            density = 1f;
        }
        // Adding 0.5 before the int cast rounds non-negative values to the nearest integer: 10dp
        // at density 2.75 gives 27.5 + 0.5, so 28.
        return (int) (dp * density + 0.5f);
    }

    public static int px2dp(float density, float px) {
        if (density <= 0) {
            density = 1f;
        }
        // 100px at density 2.75 gives 36.36 + 0.5, truncated to 36.
        return (int) (px / density + 0.5f);
    }

    public static Pair<Integer, Integer> getWindowSizeDP(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        // Fills the shared cache from the activity's resources if no Context overload has filled
        // it yet.
        if (density <= 0) {
            density = activity.getResources().getDisplayMetrics().density;
        }
        // The decor view reports 0 before layout, which gives (0, 0).
        return new Pair<>(px2dp(density, decorView.getWidth()), px2dp(density, decorView.getHeight()));
    }
}
