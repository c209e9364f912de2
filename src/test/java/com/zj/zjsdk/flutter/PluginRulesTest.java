/*
 * Robolectric tests of the Flutter plugin's rules beneath the happy paths: the JSON shape of each
 * event, argument parsing, load and show order checks, activity result routing, dp and px
 * rounding, task ad pages and permissions, and how the splash page closes. Most tests drive a
 * PluginHost and compare the sdk_message events it collected with expected JSON text, using
 * helpers shared with ZJAndroidTest.
 */
package com.zj.zjsdk.flutter;

import static com.zj.zjsdk.flutter.ZJAndroidTest.ctl;
import static com.zj.zjsdk.flutter.ZJAndroidTest.m;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.zj.zjsdk.R;
import com.zj.zjsdk.api.v2.task.ZJTaskAd;
import com.zj.zjsdk.api.v2.task.ZJTaskAdLoadListener;
import com.zj.zjsdk.flutter.event.AdEventHandler;
import com.zj.zjsdk.flutter.event.ArgumentParser;
import com.zj.zjsdk.flutter.open.SplashActivity;
import com.zj.zjsdk.flutter.open.TaskAdActivity;
import com.zj.zjsdk.flutter.util.TaskAdUtil;
import com.zj.zjsdk.flutter.util.UIUtil;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.JSONMessageCodec;
import io.flutter.plugin.common.MethodCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PluginRulesTest {

    /**
     * type is inserted without quotes, so passing the string "2" still yields a numeric JSON
     * field.
     */
    static String err(Object type, int code, String msg, String extra) {
        return "{\"type\":" + type + ",\"action\":\"onAdError\",\"code\":" + code + ",\"msg\":\"" + msg + "\",\"extra\":\"" + extra + "\"}";
    }

    @Test
    public void eventShapes() {
        BinaryMessenger mm = new BinaryMessenger();
        BasicMessageChannel<Object> ch = new BasicMessageChannel<>(mm, "c", JSONMessageCodec.INSTANCE);
        // The expected output shows viewId written only for the positive ids 1, 2 and 9 and left
        // out for 0 and -1, and a null message left out, as in the third event.
        AdEventHandler.onAdShow(ch, 5, 0);
        AdEventHandler.onAdClick(ch, 6, 1);
        AdEventHandler.onAdError(ch, 7, 3, null, -1);
        AdEventHandler.onAdRewardVerify(ch, 13, null, 2);
        AdEventHandler.onInitFailed(ch, 4, null);
        // The expected event carries code -7 and an extra naming the class passed in, here "X".
        AdEventHandler.onActivityNotFlutterFragmentActivity(ch, 8, 9, "X");
        List<String> out = new ArrayList<>();
        for (BinaryMessenger.Sent s : mm.takeSent()) out.add(s.message.toString());
        assertEquals("[{\"type\":5,\"action\":\"onAdShow\"}, {\"type\":6,\"viewId\":1,\"action\":\"onAdClick\"}, "
                + "{\"type\":7,\"action\":\"onAdError\",\"code\":3}, {\"type\":13,\"viewId\":2,\"action\":\"onAdReward\"}, "
                + "{\"type\":0,\"action\":\"onInitFailed\",\"code\":4}, {\"type\":8,\"viewId\":9,\"action\":\"onAdError\",\"code\":-7,\"msg\":\"非FragmentActivity\","
                + "\"extra\":\"class [X] is not instance of androidx.fragment.app.FragmentActivity. Please make your MainActivity extends FlutterFragmentActivity.\"}]", out.toString());
    }

    @Test
    public void argumentParser() {
        MethodCall c = new MethodCall("init", m("b", "yes", "t", false, "l", 5L, "i", 3));
        // A null call gives the default back.
        assertTrue(ArgumentParser.parse(null, "t", true));
        assertTrue(ArgumentParser.parse(c, "b", true));
        // A boolean value in the map wins over the default, so stored false gives false.
        assertFalse(ArgumentParser.parse(c, "t", true));
        // The Long 5L is not taken as an int, so the default -1 comes back, while the Integer 3 is
        // returned.
        assertEquals(-1, ArgumentParser.parse(c, "l", -1));
        assertEquals(3, ArgumentParser.parse(c, "i", -1));
        assertEquals(7, ArgumentParser.parse(c, "x", 7));
        // The controller form returns null when there is no call, no customController entry, or
        // that entry is not a map.
        assertNull(ArgumentParser.parse(null));
        assertNull(ArgumentParser.parse(c));
        assertNull(ArgumentParser.parse(new MethodCall("init", m("customController", "x"))));
        HashMap<String, Object> cc = ctl();
        cc.remove("imei");
        // A missing imei still builds a controller whose imeis array holds one null.
        assertArrayEquals(new String[]{null}, ArgumentParser.parse(new MethodCall("init", m("customController", cc))).getImeis());
        cc.remove("latitude");
        // With latitude also missing, no controller is built at all.
        assertNull(ArgumentParser.parse(new MethodCall("init", m("customController", cc))));
    }

    @Test
    public void loadAndShowChecks() {
        // Each row gives the load method, the show method, the event type, the name used in
        // messages and the reward extra expected when shown.
        String[][] kinds = {{"loadRewardVideo", "showRewardVideo", "2", "激励视频", "{\\\"posId\\\":\\\"p\\\",\\\"extra\\\":null,\\\"userId\\\":\\\"u\\\"}"},
                {"interstitial", "showInterstitial", "3", "插全屏广告", "{posId=p, userId=u}"}};
        for (String[] k : kinds) {
            PluginHost h = new PluginHost();
            HashMap<String, Object> a = m("posId", "p", "userId", "u", "flags", 0, "videoSoundEnable", true, "isPreLoad", true);
            // Showing before any load reports -5.
            h.call(k[1], null);
            // Two direct loads before the looper runs: the second is rejected with -2 as a
            // duplicate, then the first reports onAdLoaded.
            h.plugin.onMethodCall(new MethodCall(k[0], a), null);
            h.plugin.onMethodCall(new MethodCall(k[0], a), null);
            h.idle();
            // With no activity attached, load reports -3 and show reports -4.
            h.plugin.onDetachedFromActivity();
            h.call(k[0], a);
            h.call(k[1], null);
            h.plugin.onReattachedToActivityForConfigChanges(h.binding);
            // After reattaching, the first show plays the preloaded ad and the second finds
            // nothing and reports -5.
            h.call(k[1], null);
            h.call(k[1], null);
            a.put("isPreLoad", false);
            // With isPreLoad false the ad is shown right after loading, so its events start at
            // onAdShow with no onAdLoaded.
            h.call(k[0], a);
            a.put("posId", "");
            // An empty posId fails with 40001 each time; the two calls are not merged as
            // duplicates.
            h.call(k[0], a);
            h.call(k[0], a);
            a.put("posId", "p");
            a.put("isPreLoad", true);
            h.call(k[0], a);
            // After 31 minutes the preloaded ad counts as expired, so show reports -6.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
            h.call(k[1], null);
            // Cutting LOAD after its first "}, " drops the onAdLoaded entry and leaves show,
            // reward and close.
            String t = k[2], none = "请先加载" + k[3], shown = String.format(ZJAndroidTest.LOAD, Integer.parseInt(t), k[4]);
            assertEquals("[" + err(t, -5, none, k[3] + "对象为空") + ", " + err(t, -2, "加载中", "忽略重复请求") + ", {\"type\":" + t + ",\"action\":\"onAdLoaded\"}, "
                    + err(t, -3, "Activity无效", "Activity无效") + ", " + err(t, -4, "Activity无效", "Activity无效") + ", "
                    + shown.substring(shown.indexOf("}, ") + 3) + ", " + err(t, -5, none, k[3] + "对象为空") + ", " + shown.substring(shown.indexOf("}, ") + 3)
                    + (", {\"type\":" + t + ",\"action\":\"onAdError\",\"code\":40001,\"msg\":\"" + (t.equals("2") ? "ZJRewardedAd" : "ZJInterstitialAd") + ": posId is empty\"}").repeat(2)
                    + ", {\"type\":" + t + ",\"action\":\"onAdLoaded\"}, " + err(t, -6, "广告已过期，请重新加载", "广告无效") + "]", h.events().toString());
        }
    }

    @Test
    public void activityResultRouting() {
        PluginHost h = new PluginHost();
        Intent d = new Intent().putExtra("code", 5);
        // Request 1001 is the only one the binding reports as handled; null data yields onAdClose,
        // and data with code 5 yields onAdError with that code.
        assertTrue(h.binding.onActivityResult(1001, -1, null));
        assertTrue(h.binding.onActivityResult(1001, -1, d));
        assertFalse(h.binding.onActivityResult(1002, -1, d));
        // For 1003 these three results together give onAdReward, onAdClose, onAdError with code 7
        // and message "m", and onAdClose.
        assertFalse(h.binding.onActivityResult(1003, -1, new Intent().putExtra("code", 1003)));
        assertFalse(h.binding.onActivityResult(1003, -1, new Intent().putExtra("code", 7).putExtra("msg", "m")));
        assertFalse(h.binding.onActivityResult(1003, -1, null));
        assertFalse(h.binding.onActivityResult(2003, -1, null));
        assertFalse(h.binding.onActivityResult(2003, -1, d));
        // An unrelated request code produces no event.
        assertFalse(h.binding.onActivityResult(9, -1, d));
        assertEquals("[{\"type\":1,\"action\":\"onAdClose\"}, {\"type\":1,\"action\":\"onAdError\",\"code\":5,\"msg\":\"未知错误\"}, {\"type\":8,\"action\":\"onAdClose\"}, "
                + "{\"type\":9,\"action\":\"onAdReward\"}, {\"type\":9,\"action\":\"onAdClose\"}, {\"type\":9,\"action\":\"onAdError\",\"code\":7,\"msg\":\"m\"}, "
                + "{\"type\":9,\"action\":\"onAdClose\"}, {\"type\":11,\"action\":\"onAdClose\"}, {\"type\":11,\"action\":\"onAdError\",\"code\":5,\"msg\":\"未知错误\"}]", h.events().toString());
    }

    @Test
    public void uiUtilRounding() {
        // 2.75 times 10 is 27.5, rounded to 28; 2 times 1.2 is 2.4, rounded to 2.
        assertEquals(28, UIUtil.dp2px(2.75f, 10));
        assertEquals(2, UIUtil.dp2px(2, 1.2f));
        // A first argument of 0 or below returns the second argument rounded: 10 stays 10 and 3.4
        // becomes 3.
        assertEquals(10, UIUtil.dp2px(0, 10));
        assertEquals(3, UIUtil.dp2px(-2, 3.4f));
        // px2dp divides the second by the first and rounds: 5 / 2 = 2.5 gives 3, 4.9 / 2 = 2.45
        // gives 2, and -1 again falls back to 7.
        assertEquals(3, UIUtil.px2dp(2, 5));
        assertEquals(2, UIUtil.px2dp(2, 4.9f));
        assertEquals(7, UIUtil.px2dp(-1, 7));
    }

    @Test
    public void taskAdPagesAndPermissions() {
        ZJTaskAd[] ad = {null};
        ZJTaskAd.loadAd("p", "u", new ZJTaskAdLoadListener() {
            public void onAdLoaded(ZJTaskAd a) { ad[0] = a; }
            public void onError(int code, String msg) { }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // Each known page name yields a fragment whose PAGE argument is that same name.
        for (String p : new String[]{"history", "cpl", "cpa"}) {
            assertEquals(p, TaskAdUtil.getFragmentByPage(ad[0], p).getArguments().getString("PAGE"));
        }
        // Page names are matched case-sensitively, and an empty name gives null.
        assertNull(TaskAdUtil.getFragmentByPage(ad[0], "CPL"));
        assertNull(TaskAdUtil.getFragmentByPage(ad[0], ""));
        Intent i = new Intent().putExtra("posId", "p").putExtra("page", "cpl");
        TaskAdActivity a = Robolectric.buildActivity(TaskAdActivity.class, i).setup().get();
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        assertArrayEquals(TaskAdUtil.PERMISSIONS, r.requestedPermissions);
        // One denied permission makes the activity finish with code -2 and its message, without
        // adding a fragment.
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[]{0, -1, 0});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
        Intent res = shadowOf(a).getResultIntent();
        assertEquals("-2 权限错误，请同意电话与存储权限", res.getIntExtra("code", 0) + " " + res.getStringExtra("msg"));
        assertTrue(a.getSupportFragmentManager().getFragments().isEmpty());
        // Asked from an activity that has already started
        FragmentActivity started = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        boolean[] all = {false};
        // An activity that has already started still gets the request, and the callback sees true
        // once all three are granted.
        TaskAdUtil.requestPermissions(started, g -> all[0] = g);
        r = shadowOf(started).getLastRequestedPermission();
        started.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[]{0, 0, 0});
        assertTrue(all[0]);
    }

    ViewGroup container(SplashActivity a) {
        // The ad container sits two levels below the content view.
        return (ViewGroup) ((ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
    }

    @Test
    public void splashBackgroundAndClosing() {
        Intent i = new Intent().putExtra("posId", "p").putExtra("bgResType", "default");
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class, i).setup();
        ImageView iv = (ImageView) container(c.get()).getChildAt(0);
        // bgResType "default" puts the launch background image first in the container.
        assertEquals(R.drawable.launch_background, shadowOf(iv.getDrawable()).getCreatedFromResId());
        // The back key is consumed without finishing, and a pause and resume alone do not close
        // the page.
        assertTrue(c.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(c.get().isFinishing());
        c.pause().resume();
        assertFalse(c.get().isFinishing());
        // After four seconds the page finishes on its own, with no result intent set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(c.get().isFinishing());
        assertNull(shadowOf(c.get()).getResultIntent());

        // Any other bgResType leaves a single child that is not an ImageView.
        c = Robolectric.buildActivity(SplashActivity.class, i.putExtra("bgResType", "x")).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup g = container(c.get());
        assertEquals(1, g.getChildCount());
        assertFalse(g.getChildAt(0) instanceof ImageView);
        // After a click on the ad, a pause and resume finish the page with result code -1, which
        // is RESULT_OK.
        g.getChildAt(0).performClick();
        c.pause().resume();
        assertTrue(c.get().isFinishing());
        assertEquals(-1, shadowOf(c.get()).getResultCode());
    }
}
