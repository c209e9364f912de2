/*
 * Reads one JSON file that gives a code id, slot settings and ad materials, and registers those
 * materials with BaiduNativeManager under that code id. It then loads a BaiduFeedAd for an
 * AdContext built from the same file. A single listener prints every event and collects the AdView
 * objects that a "loaded" event carries. After the main looper is idled, each collected view is
 * set as the content, rendered and has its clickable views clicked. The listener is passed to load
 * and is also registered with EventScheduler. The finally block unregisters it and clears the ads
 * for the code id.
 */
package com.talmetec.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.NativeResponse;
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
import com.talmetec.sdk.view.feed.baidu.BaiduFeedAd;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Does the talmetec SDK's part for the Baidu feed adapter: puts the ads of a JSON file up with the
 * Baidu stand-in, loads a BaiduFeedAd, renders and clicks every ad view that arrives, and prints
 * each dispatched event on one line.
 */
public class BaiduFeedExample {

    public static void main(String[] args) throws Exception {
        // args[0] is the path of the JSON file, read whole as UTF-8. A missing "codeId" makes
        // getString throw before anything is put up.
        JSONObject in = new JSONObject(new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8));
        String codeId = in.getString("codeId");
        List<NativeResponse> ads = new ArrayList<>();
        // optJSONArray gives null when "ads" is absent, so the loop tests for null and zero ads
        // are put up.
        JSONArray list = in.optJSONArray("ads");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject a = list.getJSONObject(i);
            List<String> pics = new ArrayList<>();
            JSONArray p = a.optJSONArray("picUrls");
            for (int j = 0; p != null && j < p.length(); j++) {
                pics.add(p.getString(j));
            }
            // Each entry becomes a NORMAL material. Absent text fields become "" through
            // optString, and an absent "picUrls" gives an empty list.
            ads.add(new NativeResponse(NativeResponse.MaterialType.NORMAL, a.optString("title"),
                    a.optString("desc"), a.optString("imageUrl"), pics, a.optString("ecpmLevel"),
                    a.optString("brand"), a.optString("baiduLogoUrl"), a.optString("adLogoUrl")));
        }
        // This must come before load, so the manager already holds ads for this code id when
        // BaiduFeedAd asks for them.
        BaiduNativeManager.putAds(codeId, ads);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // "feedStyle" is required, because getInt throws when it is missing; slotId and appId
        // default to "".
        SlotConfig slot = new SlotConfig(in.optString("slotId"), in.getInt("feedStyle"), codeId, in.optString("appId"));
        // The floor defaults to 0 through optInt. A BidInfo is made only when "bidEcpm" is
        // present, and null is passed otherwise.
        AdContext adContext = new AdContext(new ClientRequest(activity), slot, in.optInt("floor"),
                in.has("bidEcpm") ? new BidInfo(in.getInt("bidEcpm")) : null);
        System.out.println("load style=" + slot.getFeedStyle() + " codeId=" + codeId + " floor="
                + adContext.getEcpmFloor() + " ads put up=" + ads.size());

        List<AdView> arrived = new ArrayList<>();
        // Builds one line per event. With an AdError argument it adds the code and message. A
        // "loaded" event with a context adds the ad count. A "loaded" event whose argument is a
        // list of two views adds "views=2" and appends both views to arrived.
        AdListeneable printer = event -> {
            StringBuilder line = new StringBuilder("event ").append(event.getAction());
            if (event.getArg() instanceof AdError) {
                AdError e = (AdError) event.getArg();
                line.append(" code=").append(e.getErrorCode()).append(" msg=").append(e.getErrorMessage());
            }
            if ("loaded".equals(event.getAction()) && event.getAdContext() != null) {
                line.append(" adCount=").append(event.getAdContext().getAdCount());
            }
            if (event.get("expose_id") != null) {
                line.append(" expose_id=").append(event.get("expose_id"));
            }
            if ("loaded".equals(event.getAction()) && event.getArg() instanceof List) {
                // Every element of the loaded list is cast to AdView.
                for (Object o : (List<?>) event.getArg()) {
                    arrived.add((AdView) o);
                }
                line.append(" views=").append(((List<?>) event.getArg()).size());
            }
            System.out.println(line);
        };
        // Unregistered in the finally block, so the printer does not stay registered after main
        // returns or throws.
        EventScheduler.register(printer);
        try {
            try {
                // An AdSdkException is printed instead of propagating, so the idle, the render
                // loop and the cleanup still run.
                new BaiduFeedAd().load(adContext, printer, new AdLoadOptions());
            } catch (AdSdkException e) {
                System.out.println("AdSdkException code=" + e.getCode() + " cause=" + e.getCause());
            }
            // Runs the work posted to the main looper during load, so views delivered that way are
            // in arrived before the loop below reads it.
            idle();
            for (AdView ad : arrived) {
                System.out.println("render ad expose_id=" + ad.getExposeId());
                View view = ad.getView();
                // Each ad's view replaces the previous one as the activity's content before render
                // is called.
                activity.setContentView(view);
                ad.render();
                // Runs what render posted before the clickable views are collected, so listeners
                // set during that work are found.
                idle();
                List<View> clickable = new ArrayList<>();
                collectClickable(view, clickable);
                for (View v : clickable) {
                    // The entry name is looked up from each clicked view's id, so every clickable
                    // view needs a resource id.
                    System.out.println("click " + activity.getResources().getResourceEntryName(v.getId()));
                    v.performClick();
                }
                // String concatenation is evaluated left to right, so getAdExtras is read before
                // recycle is called.
                System.out.println("extras " + ad.getAdExtras() + " recycle=" + ad.recycle());
            }
        } finally {
            EventScheduler.unregister(printer);
            // Putting null for the code id clears the ads that were put up at the start.
            BaiduNativeManager.putAds(codeId, null);
        }
    }

    /**
     * Walks the tree depth first, adding a parent before its children, so clicks run in layout
     * order from the root down.
     */
    private static void collectClickable(View view, List<View> out) {
        if (view.hasOnClickListeners()) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectClickable(group.getChildAt(i), out);
            }
        }
    }

    /**
     * Runs the tasks now queued on the main looper.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
