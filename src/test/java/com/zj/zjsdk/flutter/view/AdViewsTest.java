/*
 * Tests each Flutter platform ad view (splash, banner, native express, draw, content, news, task
 * and tube) by building it through the factory registered on a PluginHost. Each test then checks
 * the child view it shows, the ordered event JSON read from h.events(), and where present its
 * method channel, fragment and permission handling. The static helpers ev, err, noPos, make, child
 * and text build expected event strings and fetch views; AdViewRulesTest reuses them. Views built
 * with make have not run the looper, so asynchronous results appear only after h.idle() or a
 * shadow looper call.
 */
package com.zj.zjsdk.flutter.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zj.zjsdk.flutter.PluginHost;
import com.zj.zjsdk.flutter.util.TaskAdUtil;

import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.JSONMessageCodec;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdViewsTest {
    final PluginHost h = new PluginHost();
    /**
     * Content and tube views put a fragment whose container id is the view's id, so
     * findFragmentById(v.getView().getId()) finds it. The task view's permission fragment uses the
     * tag "PERMISSIONS".
     */
    final FragmentManager fm = h.activity.getSupportFragmentManager();

    /**
     * Example: ev(1, 1, "Show") gives {"type":1,"viewId":1,"action":"onAdShow"}. The type numbers
     * per view are in disposeView: splash 1, banner 5, native express 6, draw 7, content 8, news
     * 9, task 11, tube 13.
     */
    static String ev(int t, int id, String a) {
        return "{\"type\":" + t + ",\"viewId\":" + id + ",\"action\":\"onAd" + a + "\"}";
    }

    /**
     * The msg string and the object are left open; callers add the closing quote and brace, or
     * more fields such as extra in contentAdView.
     */
    static String err(int t, int id, int code, String msg) {
        return "{\"type\":" + t + ",\"viewId\":" + id + ",\"action\":\"onAdError\",\"code\":" + code + ",\"msg\":\"" + msg;
    }

    /**
     * Example: noPos(7, 6, "ZJDrawAd") expects code 40001 with msg "ZJDrawAd: posId is empty".
     */
    static String noPos(int t, int id, String kind) {
        return err(t, id, 40001, kind + ": posId is empty\"}");
    }

    /** Creates the view through its factory like PluginHost.view, without running the looper. */
    static PlatformView make(PluginHost h, int id, String name, String json) throws Exception {
        PlatformViewFactory f = h.registry.getFactory("zj_android/" + name);
        // The JSON is encoded with JSONMessageCodec and decoded with the factory's own codec, so
        // the view gets its arguments in the form a Flutter call would deliver.
        PlatformView v = f.create(h.activity, id, f.getCreateArgsCodec().decodeMessage(JSONMessageCodec.INSTANCE.encodeMessage(new JSONObject(json))));
        // Adding the view to the activity gives it a window, a parent and a 1080x1920 size.
        h.activity.addContentView(v.getView(), new ViewGroup.LayoutParams(1080, 1920));
        return v;
    }

    PlatformView v(int id, String name, String json) throws Exception {
        return h.view("zj_android/" + name, id, new JSONObject(json));
    }

    /**
     * Each view puts its ad content, or a placeholder such as the permission page, at child index
     * 0.
     */
    static View child(PlatformView v) {
        return ((ViewGroup) v.getView()).getChildAt(0);
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /**
     * Shared by banner and native express, which differ only in the event type t. Width -1 is
     * MATCH_PARENT. Clicking child 0 reports Click and child 1 reports Close. An empty posId then
     * reports noPos for view 4.
     */
    void express(String name, int t) throws Exception {
        ViewGroup ad = (ViewGroup) child(v(3, name, "{\"posId\":\"e\",\"videoSoundEnable\":true}"));
        assertEquals(-1, ad.getLayoutParams().width);
        assertEquals("ZJNativeExpressAd e #1", text(ad.getChildAt(0)));
        ad.getChildAt(0).performClick();
        ad.getChildAt(1).performClick();
        v(4, name, "{\"posId\":\"\",\"videoSoundEnable\":true}");
        assertEquals(Arrays.asList(ev(t, 3, "Show"), ev(t, 3, "Click"), ev(t, 3, "Close"), noPos(t, 4, "ZJNativeExpressAd")), h.events());
    }

    @Test
    public void splashView() throws Exception {
        PlatformView v = make(h, 1, "splash_view", "{\"posId\":\"s\"}");
        // make did not run the looper; advancing it by one second lets the splash ad load and
        // show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("ZJSplashAd s", text(child(v)));
        child(v).performClick();
        make(h, 2, "splash_view", "{\"posId\":\"\"}");
        // View 1's Reward (extra {posId=s, userId=null}) and Close come after view 2's error.
        // After Close the splash view is emptied.
        assertEquals(Arrays.asList(ev(1, 1, "Show"), ev(1, 1, "Click"), noPos(1, 2, "ZJSplashAd"),
                "{\"type\":1,\"viewId\":1,\"action\":\"onAdReward\",\"extra\":\"{posId=s, userId=null}\"}", ev(1, 1, "Close")), h.events());
        assertEquals(0, ((ViewGroup) v.getView()).getChildCount());
    }

    @Test
    public void bannerView() throws Exception {
        express("banner_view", 5);
        // Created without videoSoundEnable, the banner content is centred in its FrameLayout.
        assertEquals(Gravity.CENTER, ((FrameLayout.LayoutParams) child(v(5, "banner_view", "{\"posId\":\"e\"}")).getLayoutParams()).gravity);
    }

    @Test
    public void nativeExpressView() throws Exception {
        express("native_express_view", 6);
    }

    @Test
    public void drawAdView() throws Exception {
        View ad = child(v(5, "draw_ad_view", "{\"posId\":\"d\",\"videoSoundEnable\":true}"));
        assertEquals("ZJDrawAd d #1 (sound on)", text(ad));
        // The bitwise AND of the two sizes equals -1 only if both are -1, so the draw ad fills
        // both width and height.
        assertEquals(-1, ad.getLayoutParams().width & ad.getLayoutParams().height);
        ad.performClick();
        v(6, "draw_ad_view", "{\"posId\":\"\",\"videoSoundEnable\":true}");
        assertEquals(Arrays.asList(ev(7, 5, "Show"), ev(7, 5, "Click"), noPos(7, 6, "ZJDrawAd")), h.events());
    }

    @Test
    public void contentAdView() throws Exception {
        PlatformView v = v(7, "content_ad_view", "{\"posId\":\"c\"}");
        assertEquals("ZJContentAd c - content", text(child(v)));
        Fragment f = fm.findFragmentById(v.getView().getId());
        String ch = "zj_android/content_ad_view_method_7";
        // hide and show on the view's own channel toggle its fragment and answer success with
        // null.
        assertEquals("success:null", h.call(ch, "hide", null));
        assertTrue(f.isHidden());
        assertEquals("success:null", h.call(ch, "show", null));
        assertFalse(f.isHidden());
        assertEquals("notImplemented", h.call(ch, "x", null));
        v(8, "content_ad_view", "{\"posId\":\"\"}");
        // Re-attaching the plugin to a plain Activity, which is not a FragmentActivity, makes the
        // next content view fail with code -7 and an extra naming the activity class.
        h.plugin.onAttachedToActivity(new ActivityPluginBinding(Robolectric.buildActivity(Activity.class).setup().get()));
        v(9, "content_ad_view", "{\"posId\":\"c\"}");
        assertEquals(Arrays.asList(noPos(8, 8, "ZJContentAd"), err(8, 9, -7, "非FragmentActivity\",\"extra\":\"class [android.app.Activity] is not instance of "
                + "androidx.fragment.app.FragmentActivity. Please make your MainActivity extends FlutterFragmentActivity.\"}")), h.events());
    }

    @Test
    public void newsAdView() throws Exception {
        // The text carries the userId in brackets. The news view reports onAdReward with extra
        // "u1", the userId, and no Show event.
        assertEquals("ZJNewsAd n (u1) - news", text(child(v(10, "news_ad_view", "{\"posId\":\"n\",\"userId\":\"u1\"}"))));
        v(11, "news_ad_view", "{\"posId\":\"\"}");
        assertEquals(Arrays.asList("{\"type\":9,\"viewId\":10,\"action\":\"onAdReward\",\"extra\":\"u1\"}", noPos(9, 11, "ZJNewsAd")), h.events());
    }

    /**
     * Plays the system's answer to the permission request the task view started. It takes the
     * permissions last requested, fills their results with 0 (granted) or -1 (denied), and returns
     * them through the PackageManager permission-result extras on the request intent.
     */
    void answer(boolean grant) {
        ShadowActivity a = shadowOf(h.activity);
        String[] p = a.getLastRequestedPermission().requestedPermissions;
        int[] res = new int[p.length];
        Arrays.fill(res, grant ? 0 : -1);
        if (grant) {
            // Granting also updates the shadow application, so later permission checks see the
            // grant and not only this one result.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(p);
        }
        String x = "android.content.pm.extra.REQUEST_PERMISSIONS_";
        // -1 is Activity.RESULT_OK; whether the permissions were granted is carried only in the
        // RESULTS extra.
        a.receiveResult(a.getNextStartedActivityForResult().intent, -1, new Intent().putExtra(x + "NAMES", p).putExtra(x + "RESULTS", res));
        h.idle();
    }

    @Test
    public void taskAdView() throws Exception {
        PlatformView v = v(12, "task_ad_view", "{\"posId\":\"t\",\"userId\":\"u\",\"page\":\"cpl\"}");
        // Until permissions are answered, the task view shows the PERMISSIONS fragment's view as
        // its child.
        assertSame(fm.findFragmentByTag("PERMISSIONS").getView(), child(v));
        answer(true);
        // Once granted, the permission fragment is removed and the ad replaces it.
        assertNull(fm.findFragmentByTag("PERMISSIONS"));
        assertEquals("ZJTaskAd t (u) - cpl", text(child(v)));
        // Page "x" is rejected with code -1; only "cpl" and "cpa" are used as valid pages in these
        // tests.
        v(13, "task_ad_view", "{\"posId\":\"t\",\"page\":\"x\"}");
        // With permissions denied, view 14 asks again, and answer(false) makes it report -2.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(TaskAdUtil.PERMISSIONS);
        v(14, "task_ad_view", "{\"posId\":\"t\",\"page\":\"cpa\"}");
        answer(false);
        assertEquals(Arrays.asList(err(11, 13, -1, "输入的页面错误\"}"), err(11, 14, -2, "权限错误，请同意电话与存储权限\"}")), h.events());
    }

    @Test // the ad arrives after the activity has saved its state
    public void taskAdViewAfterStateSaved() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(TaskAdUtil.PERMISSIONS);
        // After stop the FragmentManager has saved its state. The view is created and loaded in
        // that state and must still show its ad once the activity resumes.
        h.controller.pause().stop();
        PlatformView v = make(h, 16, "task_ad_view", "{\"posId\":\"t\",\"userId\":\"u\",\"page\":\"cpa\"}");
        h.idle();
        h.controller.start().resume();
        h.idle();
        assertEquals("ZJTaskAd t (u) - cpa", text(child(v)));
    }

    @Test
    public void tubeAdView() throws Exception {
        // With freeEpisodeCount 1 the view at once asks Flutter to unlock episode 2, the first
        // episode past the free one, as the prompt JSON shows.
        PlatformView v = v(15, "tube_ad_view", "{\"posId\":\"tb\",\"config\":{\"userId\":\"u\",\"freeEpisodeCount\":1}}");
        assertEquals("ZJTubeAd tb - tube", text(child(v)));
        BinaryMessenger.Sent s = h.received.get(0);
        MethodCall c = (MethodCall) s.message;
        assertEquals("zj_android/tube_ad_view_method_15 showCustomUnlockDialog", s.channel + " " + c.method);
        assertEquals("{\"id\":0,\"position\":1,\"videoDuration\":0,\"authorId\":\"u\",\"tubeId\":0,\"tubeName\":\"ZJTubeAd tb\",\"episodeNumber\":2,\"totalEpisodeCount\":3,\"playCount\":0,\"isFinished\":false,\"isLocked\":true,\"freeEpisodeCount\":1,\"unlockEpisodeCount\":2}", c.arguments);
        // A Boolean true reply unlocks the episode and the view answers with onUnlockSuccess.
        s.reply.success(true);
        h.idle();
        assertEquals("onUnlockSuccess", ((MethodCall) h.received.get(1).message).method);
        Fragment f = fm.findFragmentById(v.getView().getId());
        h.call(s.channel, "hide", null);
        assertTrue(f.isHidden());
        h.call(s.channel, "show", null);
        assertFalse(f.isHidden());
        // hide and show sent nothing to Flutter: only the prompt and the success message were
        // received.
        assertEquals(2, h.received.size());
    }

    @Test
    public void disposeView() throws Exception {
        List<String> n = Arrays.asList("splash_view", "banner_view", "native_express_view", "draw_ad_view", "content_ad_view", "news_ad_view", "task_ad_view", "tube_ad_view");
        int[] t = {1, 5, 6, 7, 8, 9, 11, 13};
        for (int i = 0; i < 8; i++) {
            PlatformView v = v(30 + i, n.get(i), "{\"posId\":\"p\",\"videoSoundEnable\":false,\"page\":\"cpa\"}");
            Fragment f = fm.findFragmentById(v.getView().getId());
            v.dispose();
            List<String> e = h.events();
            assertEquals(ev(t[i], 30 + i, "Close"), e.get(e.size() - 1));
            assertEquals(0, ((ViewGroup) v.getView()).getChildCount());
            // Short-circuits: only the news view (index 5) and the tube view (index 7) must have
            // their fragment removed. For the other views f is never read, and it may be null.
            assertTrue(i != 5 && i != 7 || !f.isAdded());
        }
        // Disposing the tube view (id 37) removed its method-channel handler.
        assertNull(h.messenger.getHandler("zj_android/tube_ad_view_method_37"));
    }

    @Test // disposed before its ad arrives
    public void disposeBeforeLoad() throws Exception {
        // Granted up front, so the task view loads without the permission step.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(TaskAdUtil.PERMISSIONS);
        List<String> n = Arrays.asList("banner_view", "native_express_view", "draw_ad_view", "content_ad_view", "news_ad_view", "task_ad_view", "tube_ad_view");
        for (int i = 0; i < n.size(); i++) {
            PlatformView v = make(h, 40 + i, n.get(i), "{\"posId\":\"p\",\"videoSoundEnable\":false,\"page\":\"cpa\"}");
            v.dispose();
            h.idle();
            // The view name is the assertion message. An ad that arrives after dispose must not be
            // added to the view. Splash is not in this list.
            assertEquals(n.get(i), 0, ((ViewGroup) v.getView()).getChildCount());
        }
    }
}
