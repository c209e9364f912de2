/*
 * Checks two rules of the Flutter ad views through the PluginHost harness: a view whose creation
 * arguments lack a field still loads with the fields it did read, and the tube view answers its
 * method channel and reacts to Flutter's replies to its unlock prompt. The test class is itself
 * the MethodChannel.Result for the calls it sends. Each reply is written into r, so a single
 * string comparison checks every reply and its order.
 */
package com.zj.zjsdk.flutter.view;

import static com.zj.zjsdk.flutter.view.AdViewsTest.*;
import static org.junit.Assert.*;

import com.zj.zjsdk.flutter.PluginHost;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AdViewRulesTest implements MethodChannel.Result {
    final PluginHost h = new PluginHost();
    /**
     * Collects one token per reply in arrival order: "success:<value> ", "error " or
     * "notImplemented ".
     */
    final StringBuilder r = new StringBuilder();

    public void success(Object o) {
        r.append("success:").append(o).append(' ');
    }

    /**
     * Only the fact that an error arrived is recorded; the code, message and details are dropped.
     */
    public void error(String c, String m, Object d) {
        r.append("error ");
    }

    public void notImplemented() {
        r.append("notImplemented ");
    }

    @Test // BaseAdView: a parse error is logged, the view still loads with what was read
    public void parseErrors() throws Exception {
        // The JSON has no videoSoundEnable, and the draw ad reads as muted; with the flag set to
        // true it shows "(sound on)" instead.
        assertEquals("ZJDrawAd d #1 (muted)", text(child(h.view("zj_android/draw_ad_view", 1, new JSONObject("{\"posId\":\"d\"}")))));
        h.view("zj_android/native_express_view", 2, new JSONObject("{\"videoSoundEnable\":true}"));
        // View 2 has no posId, so it reports error 40001 (noPos) instead of Show, while view 1
        // still shows.
        assertEquals(Arrays.asList(ev(7, 1, "Show"), noPos(6, 2, "ZJNativeExpressAd")), h.events());
    }

    @Test // TubeAdView: channel replies, setUnlockAdPosId, the unlock answer
    public void tubeRepliesAndUnlock() throws Exception {
        // Every call here gets success:null except "x", which gets notImplemented.
        // setUnlockAdPosId takes "a" first; the later "", 5 and null do not replace it, as the
        // "unlock ad a" text in the errors below shows.
        Object[][] calls = {{"onResume", null}, {"show", null}, {"hide", null}, {"setUnlockAdPosId", "a"},
                {"setUnlockAdPosId", ""}, {"setUnlockAdPosId", 5}, {"setUnlockAdPosId", null}, {"x", null}};
        // Three views are made so that each one's unlock prompt can get a different kind of reply
        // below.
        for (int id = 1; id <= 3; id++) {
            make(h, id, "tube_ad_view", "{\"posId\":\"t\"}");
            for (Object[] c : calls) {
                h.messenger.invokeMethod("zj_android/tube_ad_view_method_" + id, new MethodCall((String) c[0], c[1]), this);
            }
        }
        assertEquals(("success:null ".repeat(7) + "notImplemented ").repeat(3), r.toString());
        // Runs the main looper so the views' prompts reach h.received; the first three entries are
        // answered in view order.
        h.idle();
        // The reply is the String "true", not a Boolean. As the expected errors show, the episode
        // stays locked, unlike tubeAdView, which replies Boolean true.
        h.received.get(0).reply.success("true");
        h.received.get(1).reply.error("e", null, null);
        h.received.get(2).reply.notImplemented();
        h.idle();
        for (int i = 0; i < 3; i++) {
            BinaryMessenger.Sent s = h.received.get(3 + i);
            MethodCall c = (MethodCall) s.message;
            // Whatever the reply (the string "true", an error or notImplemented), each view sends
            // onUnlockError code 40003 on its own channel.
            assertEquals("zj_android/tube_ad_view_method_" + (i + 1) + " onUnlockError {\"code\":40003,\"msg\":\"episode 4 stays locked (unlock ad a not watched)\"}",
                    s.channel + " " + c.method + " " + c.arguments);
        }
        // Three prompts plus three errors: no other message went to Flutter.
        assertEquals(6, h.received.size());
    }
}
