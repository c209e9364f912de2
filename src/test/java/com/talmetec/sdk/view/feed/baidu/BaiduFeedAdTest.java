/*
 * Robolectric tests for BaiduFeedAd that queue stub native responses in BaiduNativeManager under a
 * placement id, run a load, and read back the events it publishes through EventScheduler. load()
 * builds the responses, queues them, loads and drains the main looper. got() flattens the captured
 * events into one string, and views() pulls the loaded ad views from the last event. The tests
 * then check filtering by price floor, the layout chosen by style, exposure and click events,
 * recycling and each load or exposure error.
 */
package com.talmetec.sdk.view.feed.baidu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.talmetec.R;
import com.talmetec.sdk.client.AdError;
import com.talmetec.sdk.client.AdListeneable;
import com.talmetec.sdk.client.ClientRequest;
import com.talmetec.sdk.client.feedlist.AdView;
import com.talmetec.sdk.common.runtime.event.Event;
import com.talmetec.sdk.common.runtime.event.EventScheduler;
import com.talmetec.sdk.exception.AdSdkException;
import com.talmetec.sdk.service.ad.entity.AdContext;
import com.talmetec.sdk.service.ad.entity.AdLoadOptions;
import com.talmetec.sdk.service.ad.entity.BidInfo;
import com.talmetec.sdk.service.ad.entity.SlotConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaiduFeedAdTest {
    /**
     * Filled by the listener, which is registered in setUp and removed in tearDown, so a test sees
     * only the events published during its own run.
     */
    final List<Event> events = new ArrayList<>();
    final AdListeneable listener = events::add;
    final List<Ad> ads = new ArrayList<>();
    final Activity act = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Static because the Ad constructor reads it when each response is built; a test replaces it
     * before load() to change how many picture URLs the responses carry, and setUp restores three.
     */
    static List<String> pics;

    /**
     * Stub response that keeps the interaction listener it was registered with, so a test can fire
     * exposure failures on it directly.
     */
    static class Ad extends NativeResponse {
        AdInteractionListener seen;

        Ad(String level) {
            // The level string becomes both the title suffix and the response's price level; for
            // level "4" the title is "t4" and the extras show ext.ECPM_LEVEL=4.
            super(MaterialType.NORMAL, "t" + level, "d", "file:///x/i.png", pics, level, "b", null, null);
        }

        @Override
        public void registerViewForInteraction(View v, List<View> c, List<View> cr, AdInteractionListener l) {
            seen = l;
            super.registerViewForInteraction(v, c, cr, l);
        }
    }

    @Before
    public void setUp() {
        pics = Arrays.asList("file:///x/1.png", "file:///x/2.png", "file:///x/3.png");
        EventScheduler.register(listener);
    }

    @After
    public void tearDown() {
        EventScheduler.unregister(listener);
    }

    void load(int style, int floor, String appId, Activity a, String... levels) throws AdSdkException {
        ads.clear();
        for (String s : levels) {
            ads.add(new Ad(s));
        }
        // A copy is queued under "t3c", the placement id every SlotConfig here uses; the finally
        // block empties the queue even when load throws, so no response leaks into a later load.
        BaiduNativeManager.putAds("t3c", new ArrayList<>(ads));
        events.clear();
        try {
            new BaiduFeedAd().load(new AdContext(new ClientRequest(a), new SlotConfig("s" + style, style, "t3c", appId),
                    floor, new BidInfo(150)), listener, new AdLoadOptions());
        } finally {
            BaiduNativeManager.putAds("t3c", null);
        }
        // Events are delivered through the main looper, so they are not in the list until it is
        // drained.
        idle();
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each event becomes its action, then either " code message" for an AdError or " count/size"
     * for a list, then the expose id if set, then ";"; three queued responses with two kept give
     * "loaded 3/2;".
     */
    String got() {
        StringBuilder s = new StringBuilder();
        for (Event e : events) {
            s.append(e.getAction());
            if (e.getArg() instanceof AdError) {
                s.append(" ").append(((AdError) e.getArg()).getErrorCode()).append(" ").append(((AdError) e.getArg()).getErrorMessage());
            } else if (e.getArg() instanceof List) {
                s.append(" ").append(e.getAdContext().getAdCount()).append("/").append(((List<?>) e.getArg()).size());
            }
            s.append(e.get("expose_id") == null ? "" : " " + e.get("expose_id")).append(";");
        }
        return s.toString();
    }

    @SuppressWarnings("unchecked")
    List<AdView> views() {
        // Only valid when the last event carries the loaded list, as it does right after a
        // successful load().
        return (List<AdView>) events.get(events.size() - 1).getArg();
    }

    @Test
    public void loadsFeedAds() throws Exception {
        // Index s - 1 holds the outer container and title ids that the layout for style s must
        // contain.
        int[] outer = {R.id.large_outer_view, R.id.baidu_root, R.id.left_outer_view, R.id.right_outer_view};
        int[] title = {R.id.large_title, R.id.baidu_native_3img_desc, R.id.left_title, R.id.right_title};
        for (int s = 1; s <= 4; s++) {
            // Floor 2 drops level "1" and keeps "3" and "2" in their queued order, so view 0 has
            // title "t3" and view 1 "t2".
            load(s, 2, "app", act, "3", "1", "2");
            assertEquals("loaded 3/2;", got());
            for (int i = 0; i < 2; i++) {
                View v = views().get(i).getView();
                assertNotNull(v.findViewById(outer[s - 1]));
                assertEquals(i == 0 ? "t3" : "t2", ((TextView) v.findViewById(title[s - 1])).getText().toString());
            }
        }
        // Fewer multi-picture URLs than the style shows
        pics = Arrays.asList("file:///x/1.png");
        // With one picture URL for style 2 and none for style 3, the load still succeeds with one
        // view.
        load(2, 0, "app", act, "1");
        assertEquals("loaded 1/1;", got());
        pics = new ArrayList<>();
        load(3, 0, "app", act, "1");
        assertEquals("loaded 1/1;", got());
    }

    @Test
    public void rendersAd() throws Exception {
        // Both levels pass floor 2 and keep their order, so a is level 3 and b is level 4.
        load(1, 2, "app", act, "3", "4");
        AdView a = views().get(0), b = views().get(1);
        events.clear();
        // a is rendered without being in a window, which yields the error event tagged with a's
        // expose id; b is attached first and gets an exposure, then the title click gives a click
        // event.
        a.render();
        idle();
        act.setContentView(b.getView());
        b.render();
        idle();
        b.getView().findViewById(R.id.large_title).performClick();
        assertEquals("error 1 广告View不可见或被回收 A;exposure B;click B;",
                got().replace(a.getExposeId(), "A").replace(b.getExposeId(), "B"));
        // The third event is the click, and its argument is the view that was clicked.
        assertSame(b, events.get(2).getArg());
        assertEquals("{slot_id=s1, ext.ECPM=150, ext.ECPM_LEVEL=4, ext.ECPM_FLOOR=2}", b.getAdExtras().toString());
        // After recycle the view is gone, and a later render publishes nothing.
        assertTrue(b.recycle());
        assertNull(b.getView());
        events.clear();
        b.render();
        idle();
        assertEquals("", got());
    }

    // BaiduFeedAd: floor, empty, no ad, failure, exception -> code 22
    @Test
    public void loadErrors() throws Exception {
        // Both levels are below floor 5, so nothing survives and the floor error is reported.
        load(1, 5, "app", act, "1", "3");
        assertEquals("error 190000 价格低于设置的底价!;", got());
        load(1, 0, "app", act);
        assertEquals("error 80000 数据为空;", got());
        events.clear();
        // Placement "none" has nothing queued, so the stub reports no fill.
        new BaiduFeedAd().load(new AdContext(new ClientRequest(act), new SlotConfig("s1", 1, "none", "app"), 0, null), listener, new AdLoadOptions());
        idle();
        assertEquals("error 80000 err=3,no fill;", got());
        load(1, 0, "", act, "1");
        assertEquals("error 80000 err=1,appsid or context missing;", got());
        // A null activity makes load throw code 22 before any event is published.
        AdSdkException e = assertThrows(AdSdkException.class, () -> load(1, 0, "app", null, "1"));
        assertEquals(22, e.getCode());
        assertEquals("", got());
    }

    // BaiduNativeAdItem: exposure-failure texts
    @Test
    public void exposureFailures() throws Exception {
        load(1, 0, "app", act, "1");
        AdView a = views().get(0);
        act.setContentView(a.getView());
        a.render();
        idle();
        events.clear();
        // Each of these exposure failure reasons becomes an error event with the same code, its
        // own message and the ad's expose id.
        for (int r : new int[]{1, 3, 4, 6, 9}) {
            ads.get(0).seen.onADExposureFailed(r);
        }
        assertEquals("error 1 广告View不可见或被回收 A;error 3 广告View可见区域小于整体大小50% A;error 4 手机息屏 A;"
                + "error 6 广告View过小（长宽不足15px） A;error 9 广告曝光失败！ A;", got().replace(a.getExposeId(), "A"));
    }
}
