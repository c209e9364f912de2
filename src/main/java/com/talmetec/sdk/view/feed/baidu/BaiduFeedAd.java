/*
 * Loads Baidu native feed ads for one slot and turns each kept response into a clickable ad view.
 * loadAd inflates the layout chosen by the slot's feed style, then starts a BaiduNativeManager
 * request whose listener receives the results. On load, responses below the floor price are
 * skipped, and each kept one is bound to its own inflated layout and wrapped in a
 * BaiduNativeAdItem. The items go out in a "loaded" event, while failures, empty results and fully
 * filtered results go out as "error" events. The fields outerView, container and query always
 * point at the most recently inflated layout, so binding relies on that call order.
 */
package com.talmetec.sdk.view.feed.baidu;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.talmetec.R;
import com.talmetec.sdk.client.AdClientContext;
import com.talmetec.sdk.client.AdError;
import com.talmetec.sdk.client.AdListeneable;
import com.talmetec.sdk.client.feedlist.AdView;
import com.talmetec.sdk.common.log.Logger;
import com.talmetec.sdk.common.runtime.event.Event;
import com.talmetec.sdk.common.runtime.event.EventScheduler;
import com.talmetec.sdk.exception.AdSdkException;
import com.talmetec.sdk.service.ServiceRegistry;
import com.talmetec.sdk.service.ad.entity.AdContext;
import com.talmetec.sdk.service.ad.entity.AdLoadOptions;
import com.talmetec.sdk.thirdparty.BaiduManagerHelper;
import com.talmetec.sdk.view.feed.adapter.EcpmHelper;
import com.talmetec.sdk.view.feed.base.BaseFeedAd;
import com.androidquery.AQuery;
import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;

import java.util.ArrayList;
import java.util.List;

public class BaiduFeedAd extends BaseFeedAd {

    static final String TAG = "e";

    /**
     * outerView is the inflated root that each item receives as its view; container is the inner
     * view, found by id, that gets the text, images and clicks.
     */
    private LinearLayout outerView, container;

    /**
     * Copied from the slot's feed style; only the values 1 to 4 select a layout, and each binding
     * branch below checks the same value.
     */
    private int layoutStyle;

    private String slotId;

    private RequestParameters requestParams;

    private AQuery query;

    /**
     * One item per bound response. Its size after binding decides between the "loaded" event and
     * the floor-price error.
     */
    private List<AdView> adViews = new ArrayList<AdView>();

    /**
     * Fills the Baidu logo, ad logo and brand name in whichever container query currently wraps;
     * each of the four layouts is expected to hold these ids.
     */
    private void bindLogos(NativeResponse nativeResponse) {
        query.id(R.id.baidulogo).image(nativeResponse.getBaiduLogoUrl(), false, true);
        query.id(R.id.adlogo).image(nativeResponse.getAdLogoUrl(), false, true);
        query.id(R.id.brandname).text(nativeResponse.getBrandName());
    }

    private void initLayoutStyle() {
        slotId = slotConfig.getSlotId();
        layoutStyle = slotConfig.getFeedStyle();
        // With any other style nothing is inflated, container keeps its earlier value (null on the
        // first call), and bindNativeResponses then binds nothing.
        if (layoutStyle == 1) {
            inflateLayout(
                    R.layout.jhsdk_feedlist_baidu_large_icon_ad,
                    R.id.large_outer_view);
        } else if (layoutStyle == 2) {
            inflateLayout(
                    R.layout.jhsdk_feedlist_baidu_unified_ad,
                    R.id.baidu_root);
        } else if (layoutStyle == 3) {
            inflateLayout(
                    R.layout.jhsdk_feedlist_baidu_left_icon_ad,
                    R.id.left_outer_view);
        } else if (layoutStyle == 4) {
            inflateLayout(
                    R.layout.jhsdk_feedlist_baidu_right_icon_ad,
                    R.id.right_outer_view);
        }
    }

    @Override
    public void loadAd(AdContext adContext, AdListeneable adEventListener, AdLoadOptions options) throws AdSdkException {
        try {
            // The layout must exist before the request starts, because the listener binds into
            // container when results arrive.
            initLayoutStyle();
            requestAd(adContext);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while inflating or starting the request is rethrown as an AdSdkException
            // with code 22, keeping the cause.
            throw new AdSdkException(22, e);
        }
    }

    @Override
    public com.talmetec.sdk.common.runtime.event.EventConfig getAdConfig() {
        return ServiceRegistry.EVENT_SERVICE.getEventConfigs().get(ServiceRegistry.BAIDU_FEED_LIST);
    }

    @Override
    public int getAdType() {
        return 1;
    }

    private void requestAd(AdContext adContext) {
        Activity activity = adContext.getClientRequest().getActivity();
        requestParams = new RequestParameters.Builder().downloadAppConfirmPolicy(1).build();
        // The request hook runs only when it reports itself enabled for this context, and it runs
        // before the manager is created.
        if (requestHook.isEnabled(adContext)) {
            requestHook.apply(activity, adContext);
        }
        RequestParameters parameters = new RequestParameters.Builder()
                .downloadAppConfirmPolicy(1)
                .build();
        NativeAdListener listener = new NativeAdListener(adContext);
        // The manager is built for the slot's code id on the requesting activity, and the slot's
        // app id is applied to it before loading.
        BaiduNativeManager baiduNativeManager = new BaiduNativeManager(activity, slotConfig.getCodeId());
        BaiduManagerHelper.applyAppId(activity, slotConfig.getAppId(), baiduNativeManager);
        baiduNativeManager.loadFeedAd(parameters, listener);
    }

    private class NativeAdListener implements BaiduNativeManager.FeedAdListener {

        AdContext request;

        public NativeAdListener(AdContext adContext) {
            request = adContext;
        }

        /**
         * Reports a failed request as an "error" event with code 80000; the message keeps Baidu's
         * code and text, e.g. code 3 with "timeout" gives "err=3,timeout".
         */
        public void onNativeFail(int nativeErrorCode, String msg) {
            Logger.d(TAG, "handleErrror enter , nativeErrorCode " + nativeErrorCode + " , msg = " + msg);
            AdError adError = new AdError(80000, String.format("err=%s,%s", nativeErrorCode, msg));
            EventScheduler.dispatch(Event.obtain("error", request, adError));
        }

        @Override
        public void onNativeLoad(List<NativeResponse> responses) {

            // A null or empty list is reported as an error with code 80000 and nothing is bound.
            if (responses == null || responses.isEmpty()) {
                EventScheduler.dispatch(Event.obtain("error", request, new AdError(80000, "数据为空")));
                return;
            }
            bindNativeResponses(responses);
            // When every response fell below the floor, only an error with code 190000 is
            // dispatched. Otherwise the ad count of "loaded" is all responses received: for
            // example, 3 responses with 1 bound gives a count of 3 and one view.
            if (adViews.size() == 0) {
                EventScheduler.dispatch(Event.obtain("error", request, new AdError(190000, "价格低于设置的底价!")));
                return;
            }
            EventScheduler.dispatch(Event.obtain("loaded", request.withAdCount(responses.size()), adViews));
        }

        /**
         * Handled exactly like onNativeFail: same code 80000 and the same message format.
         */
        public void onNoAd(int nativeErrorCode, String msg) {
            Logger.d(TAG, "handleErrror enter , nativeErrorCode " + nativeErrorCode + " , msg = " + msg);
            AdError adError = new AdError(80000, String.format("err=%s,%s", nativeErrorCode, msg));
            EventScheduler.dispatch(Event.obtain("error", request, adError));
        }

        /**
         * Landing-page close and video download results are not reported.
         */
        @Override
        public void onLpClosed() {
        }

        @Override
        public void onVideoDownloadSuccess() {
        }

        @Override
        public void onVideoDownloadFailed() {
        }
    }

    /**
     * Without a container nothing is bound. Each response after the first gets a newly inflated
     * layout of the same style, so every item has views of its own.
     */
    private void bindNativeResponses(List<NativeResponse> responses) {
        if (container == null) {
            return;
        }
        query = new AQuery(container);
        // Each response's eCPM level is checked against the floor for this request; skipped
        // responses create no item and no layout.
        for (NativeResponse response : responses) {
            String eCPMLevel = EcpmHelper.getEcpmLevel(response);
            if (EcpmHelper.isBelowFloor(request, eCPMLevel)) {
                continue;
            }
            // The check is on adViews, not on the loop position: if responses 1 and 2 fall below
            // the floor, response 3 still uses the layout inflated in loadAd.
            if (!adViews.isEmpty()) {
                initLayoutStyle();
                query = new AQuery(container);
            }
            bindNativeResponse(response);
        }
    }

    /**
     * The item is built on the current outerView and container.
     */
    private void bindNativeResponse(NativeResponse nativeResponse) {
        // The item is added to adViews before its click targets are gathered; they are handed to
        // it in one call at the end.
        BaiduNativeAdItem item = new BaiduNativeAdItem(outerView, request, nativeResponse);
        // 可点击的控件
        List<View> targets = new ArrayList<>();
        adViews.add(item);

        // 添加可点击的控件
        if (nativeResponse.getMaterialType() == NativeResponse.MaterialType.NORMAL) {
            targets.add(container);

            if (layoutStyle == 1) {
                query.id(R.id.large_main_image).clickable(true).image(nativeResponse.getImageUrl(), false, true);
                query.id(R.id.large_title).clickable(true).text(nativeResponse.getTitle());
                bindLogos(nativeResponse);
                targets.add(container.findViewById(R.id.large_main_image));
                targets.add(container.findViewById(R.id.large_title));
            }
            // Style 2 sets the title as the description text of its three-image layout.
            if (layoutStyle == 2) {
                // Style 2 reads three entries from getMultiPicUrls; a missing one shows the main
                // image.
                query.id(R.id.baidu_img_1).clickable(true).image(picUrl(nativeResponse, 0), false, true);
                query.id(R.id.baidu_img_2).clickable(true).image(picUrl(nativeResponse, 1), false, true);
                query.id(R.id.baidu_img_3).clickable(true).image(picUrl(nativeResponse, 2), false, true);
                query.id(R.id.baidu_native_3img_desc).clickable(true).text(nativeResponse.getTitle());
                bindLogos(nativeResponse);
                targets.add(container.findViewById(R.id.baidu_img_1));
                targets.add(container.findViewById(R.id.baidu_img_2));
                targets.add(container.findViewById(R.id.baidu_img_3));
                targets.add(container.findViewById(R.id.baidu_native_3img_desc));
            }
            if (layoutStyle == 3) {
                // Styles 3 and 4 take the first multi-picture URL for the main image, and
                // getImageUrl only when there is none.
                query.id(R.id.left_main_image).clickable(true).image(picUrl(nativeResponse, 0), false, true);
                query.id(R.id.left_title).clickable(true).text(nativeResponse.getTitle());
                query.id(R.id.left_desc).clickable(true).text(nativeResponse.getDesc());
                bindLogos(nativeResponse);
                targets.add(container.findViewById(R.id.left_main_image));
                targets.add(container.findViewById(R.id.left_title));
                targets.add(container.findViewById(R.id.left_desc));
            }
            if (layoutStyle == 4) {
                query.id(R.id.right_main_image).clickable(true).image(picUrl(nativeResponse, 0), false, true);
                query.id(R.id.right_title).clickable(true).text(nativeResponse.getTitle());
                query.id(R.id.right_desc).clickable(true).text(nativeResponse.getDesc());
                bindLogos(nativeResponse);
                targets.add(container.findViewById(R.id.right_main_image));
                targets.add(container.findViewById(R.id.right_title));
                targets.add(container.findViewById(R.id.right_desc));
            }
        }

        // 设置可点击的控件
        item.addClickViews(targets);
    }

    /**
     * Returns the entry at index when the multi-picture list is long enough, otherwise the main
     * image URL: with two URLs, index 1 gives the second one and index 2 gives getImageUrl.
     */
    private static String picUrl(NativeResponse nativeResponse, int index) {
        List<String> urls = nativeResponse.getMultiPicUrls();
        return urls != null && urls.size() > index ? urls.get(index) : nativeResponse.getImageUrl();
    }

    /**
     * 容器，内外层布局
     */
    private void inflateLayout(int containerLayout, int contentLayout) {
        // The inflater comes from the client request, and the layout is inflated with no parent.
        LayoutInflater inflater = AdClientContext.getLayoutInflater(request.getClientRequest());
        outerView = (LinearLayout) inflater.inflate(containerLayout, null);
        // The inner view id must exist in the chosen layout, or container becomes null and nothing
        // can be bound.
        container = outerView.findViewById(contentLayout);
    }
}
