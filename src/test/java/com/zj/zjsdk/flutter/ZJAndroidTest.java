/*
 * Robolectric tests of the main flows of the Flutter plugin ZJAndroid, each driving a fresh
 * PluginHost through its method channel and checking the replies, the SDK state those calls set,
 * and the sdk_message events sent towards Dart. Page ads are followed through the whole round
 * trip: open() picks up the activity the plugin started for result, the test drives it, and back()
 * returns its result to the plugin binding as the engine would. m() and ctl() build the argument
 * maps, and PluginRulesTest reuses them.
 */
package com.zj.zjsdk.flutter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zj.zjsdk.ZjCustomController;
import com.zj.zjsdk.flutter.open.*;
import com.zj.zjsdk.sdk.config.BuildInfo;
import com.zj.zjsdk.sdk.host.PluginLoader;
import com.zj.zjsdk.widget.ZjActivity;
import com.zj.zjsdkplug.Api;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ZJAndroidTest {
    /**
     * JUnit makes a new test instance per method, so every test starts with its own host, activity
     * and plugin.
     */
    final PluginHost h = new PluginHost();

    static HashMap<String, Object> m(Object... kv) {
        HashMap<String, Object> r = new HashMap<>();
        // Arguments alternate key and value; an odd count makes kv[i + 1] read past the end and
        // throw.
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    static HashMap<String, Object> ctl() {
        // A complete customController map with every permission flag and value; PluginRulesTest
        // removes keys from it to reach the parser's fallbacks.
        return m("canReadLocation", true, "longitude", 120.5, "latitude", 30.25, "canUsePhoneState", false, "imei", "i",
                "canUseAndroidId", true, "androidId", "a", "canUseMacAddress", false, "macAddress", "m", "canUseOaid", true,
                "oaid", "o", "canUseNetworkState", true, "canUseStoragePermission", false, "canReadInstalledPackages", true,
                "installedPackages", new ArrayList<>(List.of("x")));
    }

    <T extends Activity> ActivityController<T> open(Class<T> cls, int code) {
        // Takes the activity the host launched for result, checks its request code and builds that
        // activity from the same intent.
        ShadowActivity.IntentForResult r = shadowOf(h.activity).getNextStartedActivityForResult();
        assertEquals(code, r.requestCode);
        return Robolectric.buildActivity(cls, r.intent).setup();
    }

    void back(int code, Activity a) {
        // The page must already be finishing; its result code and intent are handed to the
        // binding's result handling.
        assertTrue(a.isFinishing());
        h.binding.onActivityResult(code, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
    }

    String page(FragmentActivity a) {
        // Reads the PAGE argument of the page activity's first fragment.
        return a.getSupportFragmentManager().getFragments().get(0).getArguments().getString("PAGE");
    }

    @Test
    public void init() {
        // An empty appId reports onInitFailed with 999999, and init never answers the call, so the
        // second reply stays "none".
        h.call("init", m("appId", ""));
        assertEquals("none", h.call("init", m("appId", "a1", "gdpr", 1)));
        assertEquals("[{\"type\":0,\"action\":\"onInitFailed\",\"code\":999999,\"msg\":\"AppId为空\"}, {\"type\":0,\"action\":\"onInitSuccess\"}]", h.events().toString());
        assertEquals(1, Api.getConfig().getGdpr());
    }

    @Test
    public void initWithoutStart() {
        // The reply is an empty success, and the SDK config keeps the appId, age and debug flag
        // passed in.
        assertEquals("success:", h.call("initWithoutStart", m("appId", "a2", "age", 9, "isDebug", false)));
        assertTrue(PluginLoader.getInstance().getAdApi() instanceof Api);
        assertEquals("a2 9 false", Api.getConfig().getAppId() + " " + Api.getConfig().getAge() + " " + Api.getConfig().isDebug());
        // Both an empty appId and a missing activity fail with code 0, and no event is sent for
        // either.
        assertEquals("error:0", h.call("initWithoutStart", m("appId", "")));
        h.plugin.onDetachedFromActivity();
        assertEquals("error:0", h.call("initWithoutStart", m("appId", "a3")));
        assertEquals("[]", h.events().toString());
    }

    @Test
    public void start() {
        h.call("initWithoutStart", m("appId", "a"));
        // start after initWithoutStart reports onStartSuccess with type 12.
        h.call("start", null);
        assertEquals("[{\"type\":12,\"action\":\"onStartSuccess\"}]", h.events().toString());
    }

    @Test
    public void sdkVersion() {
        assertEquals("success:" + BuildInfo.VERSION_NAME, h.call("getSdkVersion", null));
    }

    @Test
    public void recommendStates() {
        h.call("initWithoutStart", m("appId", "a"));
        assertEquals("success:", h.call("setPersonalRecommend", m("state", true)));
        assertEquals("success:", h.call("setProgrammaticRecommend", m("state", false)));
        // Both recommend states are stored inverted: true becomes 0 and false becomes 1.
        assertEquals(0, Api.getPersonalizedState());
        assertEquals(1, Api.getProgrammaticState());
        h.call("setPersonalRecommend", m("state", false));
        h.call("setProgrammaticRecommend", m("state", true));
        assertEquals("1 0", Api.getPersonalizedState() + " " + Api.getProgrammaticState());
    }

    @Test
    public void customController() {
        h.call("init", m("appId", "a", "customController", ctl()));
        ZjCustomController.Controller c = ZjCustomController.getInstance().getCustomController();
        assertTrue(c.canReadLocation() && !c.canUsePhoneState() && c.canUseOaid());
        assertEquals(30.25, c.getLocation().getLatitude(), 0);
        // The single imei is also exposed as a one-element imeis array, and the installed package
        // list comes through as given.
        assertEquals("i [i] a o [x]", c.getImei() + " " + Arrays.toString(c.getImeis()) + " " + c.getAndroidId() + " " + c.getOaid() + " " + c.getInstalledPackages());
    }

    @Test
    public void splash() {
        h.call("splash", m("posId", "p", "bgResType", "default"));
        // The splash page is started with request code 1001, and its view shows the ad class name
        // and posId.
        SplashActivity a = open(SplashActivity.class, 1001).get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup c = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("ZJSplashAd p", ((TextView) ((ViewGroup) c.getChildAt(0)).getChildAt(1)).getText().toString());
        h.idle();
        back(1001, a);
        // Returning the splash result yields only onAdClose with type 1.
        assertEquals("[{\"type\":1,\"action\":\"onAdClose\"}]", h.events().toString());
    }

    /**
     * Full event sequence for a preloaded ad: %1$d is the event type and %2$s the reward extra as
     * it appears in the JSON text.
     */
    static final String LOAD = "{\"type\":%1$d,\"action\":\"onAdLoaded\"}, {\"type\":%1$d,\"action\":\"onAdShow\"}, {\"type\":%1$d,\"action\":\"onAdReward\",\"extra\":\"%2$s\"}, {\"type\":%1$d,\"action\":\"onAdClose\"}";

    @Test
    public void rewardVideo() {
        h.call("loadRewardVideo", m("posId", "p", "userId", "u", "extra", "e", "flags", 1, "videoSoundEnable", true, "isPreLoad", true));
        h.call("showRewardVideo", null);
        // The reward extra is the request serialised as escaped JSON, with posId, extra and
        // userId.
        assertEquals("[" + String.format(LOAD, 2, "{\\\"posId\\\":\\\"p\\\",\\\"extra\\\":\\\"e\\\",\\\"userId\\\":\\\"u\\\"}") + "]", h.events().toString());
    }

    @Test
    public void interstitial() {
        h.call("interstitial", m("posId", "p", "userId", "u", "flags", 1, "videoSoundEnable", false, "isPreLoad", true));
        h.call("showInterstitial", null);
        // For interstitials the reward extra is the map text of posId and userId.
        assertEquals("[" + String.format(LOAD, 3, "{posId=p, userId=u}") + "]", h.events().toString());
    }

    @Test
    public void contentAd() {
        h.call("contentAd", m("posId", "p"));
        // Content pages use request code 1002 and close with type 8 after the back key.
        ContentAdActivity a = open(ContentAdActivity.class, 1002).get();
        h.idle();
        assertEquals("content", page(a));
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        back(1002, a);
        assertEquals("[{\"type\":8,\"action\":\"onAdClose\"}]", h.events().toString());
    }

    @Test
    public void newsAd() {
        h.call("newsAd", m("posId", "p", "userId", "u"));
        NewsAdActivity a = open(NewsAdActivity.class, 1003).get();
        h.idle();
        assertEquals("news", page(a));
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        back(1003, a);
        // Returning from the news page yields onAdReward before onAdClose, both with type 9.
        assertEquals("[{\"type\":9,\"action\":\"onAdReward\"}, {\"type\":9,\"action\":\"onAdClose\"}]", h.events().toString());
    }

    @Test
    public void h5Page() {
        h.call("h5Page", m("posId", "p", "userId", "u"));
        // The H5 page is started without a request code, and destroying it is enough to send
        // onAdClose with type 10.
        Intent i = shadowOf(h.activity).getNextStartedActivity();
        assertEquals(ZjActivity.class.getName(), i.getComponent().getClassName());
        Robolectric.buildActivity(ZjActivity.class, i).setup().destroy();
        // With no posId the call fails with 40001 instead of opening a page.
        h.call("h5Page", m());
        assertEquals("[{\"type\":10,\"action\":\"onAdClose\"}, {\"type\":10,\"action\":\"onAdError\",\"code\":40001,\"msg\":\"ZJH5Ad: posId is empty\"}]", h.events().toString());
    }

    @Test
    public void taskAd() {
        h.call("taskAd", m("posId", "p", "userId", "u", "page", "cpl"));
        TaskAdActivity a = open(TaskAdActivity.class, 2003).get();
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        // new int[3] is all zeros, which means every permission was granted, so the cpl page
        // loads.
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[3]);
        h.idle();
        assertEquals("cpl", page(a));
        a.onBackPressed();
        back(2003, a);
        // Back from the task page yields only onAdClose with type 11.
        assertEquals("[{\"type\":11,\"action\":\"onAdClose\"}]", h.events().toString());
    }

    @Test
    public void unknownMethod() {
        // A method name the plugin does not know gets notImplemented.
        assertEquals("notImplemented", h.call("foo", m()));
    }
}
