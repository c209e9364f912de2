/*
 * Wraps one Baidu NativeResponse and its inflated view as an ad item for the feed. render
 * registers the view and its click views with the response, and turns Baidu's exposure, click and
 * exposure-failure callbacks into "exposure", "click" and "error" events. Each of these events
 * carries this item's expose id, so they can be matched to one another. After registering, render
 * applies the strategy chosen for the ad context. recycle drops the view, context and response.
 */
package com.talmetec.sdk.view.feed.baidu;

import android.app.Activity;
import android.view.View;

import com.talmetec.sdk.client.AdError;
import com.talmetec.sdk.client.AdExtras;
import com.talmetec.sdk.common.log.Logger;
import com.talmetec.sdk.common.runtime.event.Event;
import com.talmetec.sdk.common.runtime.event.EventScheduler;
import com.talmetec.sdk.service.ad.entity.AdContext;
import com.talmetec.sdk.view.feed.adapter.EcpmHelper;
import com.talmetec.sdk.view.feed.base.FeedAdExtras;
import com.talmetec.sdk.view.strategy.AdViewAdapter;
import com.talmetec.sdk.view.strategy.RenderStrategy;
import com.talmetec.sdk.view.strategy.StrategyManager;
import com.talmetec.sdk.view.strategy.StrategyTarget;
import com.baidu.mobads.sdk.api.NativeResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public  class BaiduNativeAdItem extends AdViewAdapter implements StrategyTarget {

    static final String TAG = "f";
    private NativeResponse response;
    RenderStrategy renderer;

    private View view;
    private boolean recycled = false;
    /**
     * Generated once per item, so each event from the same item carries the same id.
     */
    private String exposeId = UUID.randomUUID().toString();
    private List<View> creativeViews, clickViews;
    private AdContext adContext;

    public BaiduNativeAdItem(View view, AdContext adContext, NativeResponse response) {
        this.view = view;
        this.adContext = adContext;
        this.response = response;
        // Both lists start empty; click views arrive through addClickViews before render passes
        // the lists to the response.
        this.clickViews = new ArrayList<>();
        this.creativeViews = new ArrayList<>();
    }

    @Override
    public AdExtras getAdExtras() {
        FeedAdExtras extras = FeedAdExtras.create(adContext)
                .build();
        // The ECPM extra is set only when the context has bid info, while EcpmHelper.appendEcpm
        // then adds fields derived from the response's eCPM level.
        if (adContext != null && adContext.getBidInfo() != null){
            extras.put("ext.ECPM", adContext.getBidInfo().getEcpm());
        }
        // 添加 ECPM 等自定义字段
        EcpmHelper.appendEcpm(extras, EcpmHelper.getEcpmLevel(response), adContext);
        return extras;
    }

    // ====================================================================================
    // ========================== 以下是标准的接口 =========================================
    // ====================================================================================

    @Override
    public boolean recycle() {
        Logger.d(TAG, "recycle enter");
        // The base class is recycled first, then the references are cleared. After this, render
        // does nothing and getActivity2 can no longer be called, because adContext is null.
        super.recycle();
        view = null;
        adContext = null;
        response = null;
        return true;
    }

    @Override
    public String getDescription() {
        return describe();
    }

    @Override
    public String describe() {
        return this.toString();
    }

    @Override
    public AdContext getAdRequest() {
        return adContext;
    }

    @Override
    public Activity getActivity2() {
        return adContext.getClientRequest().getActivity();
    }

    @Override
    public View getLogoView() {
        return null;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public RenderStrategy getRenderer() {
        return renderer;
    }

    @Override
    public void render() {
        // The guard makes render a no-op after recycle or when no response was given.
        if(view!=null && this.response!=null){
            this.response.registerViewForInteraction(view, clickViews, creativeViews,
                    new NativeResponse.AdInteractionListener() {
                        @Override
                        public void onADExposed() {
                            // Exposure and click events carry the item itself, plus the expose id,
                            // so listeners can tell which item fired.
                            EventScheduler.dispatch(Event.obtain("exposure", adContext, BaiduNativeAdItem.this).append("expose_id", getExposeId()));
                        }

                        @Override
                        public void onADStatusChanged() {
                        }

                        @Override
                        public void onAdClick() {
                            EventScheduler.dispatch(Event.obtain("click", adContext, BaiduNativeAdItem.this).append("expose_id", getExposeId()));
                        }

                        @Override
                        public void onAdUnionClick() {
                        }

                        // 当广告曝光失败时，会回调此接口；失败原因见错误码
                        @Override
                        public void onADExposureFailed(int reason) {
                            String msg;
                            // The Baidu reason is used directly as the error code. Reasons 1, 3, 4
                            // and 6 get specific messages, and any other reason, e.g. 2, gets the
                            // generic one.
                            switch(reason){
                                case 1:
                                    msg = "广告View不可见或被回收";
                                    break;
                                case 3:
                                    msg = "广告View可见区域小于整体大小50%";
                                    break;
                                case 4:
                                    msg = "手机息屏";
                                    break;
                                case 6:
                                    msg = "广告View过小（长宽不足15px）";
                                    break;
                                default:
                                    msg = "广告曝光失败！";
                            }
                            AdError adError = new AdError(reason, msg);
                            EventScheduler.dispatch(Event.obtain("error", adContext, adError).append("expose_id", getExposeId()));
                        }
                    });
            // The strategy is looked up only after registration succeeds and is kept, so
            // getRenderer returns null until render has run with a view and a response.
            renderer = StrategyManager.getInstance().getStrategy(adContext);
            renderer.apply(this, false);
        }
    }

    /**
     * Appends to the list without dropping duplicates, so calling it twice with the same views
     * lists them twice.
     */
    public void addClickViews(List<View> clickViews) {
        this.clickViews.addAll(clickViews);
    }

    @Override
    public String getExposeId() {
        return this.exposeId;
    }

}
