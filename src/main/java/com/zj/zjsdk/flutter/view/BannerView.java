/*
 * Hosts one native express banner. After the base class has measured the container, it loads a
 * single ad sized in dp, forwards its click, close and show events to AdEventHandler, and shows it
 * centered across the container's width. If the view was disposed while the ad was loading, the
 * arriving ad is destroyed instead of shown.
 */
package com.zj.zjsdk.flutter.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.zj.zjsdk.api.v2.express.ZJNativeExpressAd;
import com.zj.zjsdk.api.v2.express.ZJNativeExpressAdInteractionListener;
import com.zj.zjsdk.api.v2.express.ZJNativeExpressAdLoadListener;
import com.zj.zjsdk.flutter.ZJAndroid;
import com.zj.zjsdk.flutter.event.AdEventHandler;
import com.zj.zjsdk.flutter.event.AdEventHandler.TYPE;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.List;

import org.json.JSONObject;

public class BannerView extends BaseAdView {

    /**
     * Null before an ad loads and again after onDisposed.
     */
    private ZJNativeExpressAd bannerAd;

    public BannerView(BasicMessageChannel<Object> sdkMessageChannel,
                      Context context, int viewId, Object args) {
        // The ad type this view passes with every AdEventHandler event.
        super(sdkMessageChannel, context, viewId, args, TYPE.BANNER);
    }

    /**
     * Needs nothing beyond the posId the base class already reads.
     */
    @Override
    public void onParseArguments(JSONObject arguments) {

    }

    @Override
    public void onDisposed() {
        // Errors from destroy are printed and swallowed, so disposal always finishes and the field
        // is always cleared.
        if (bannerAd != null) {
            try {
                bannerAd.destroy();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            bannerAd = null;
        }
    }

    @Override
    public void onViewCreated() {
        // Read when loading starts; without an activity, only an event is sent and nothing loads.
        Activity activity = ZJAndroid.activity;
        if (activity == null) {
            AdEventHandler.onActivityNullWhenLoad(sdkMessageChannel, adType, viewId);
        } else {
            // Asks for one ad, at the container's width and height in dp as measured by BaseAdView
            // before onViewCreated.
            ZJNativeExpressAd.loadAd(
                    activity,
                    posId,
                    1,
                    width,
                    height,
                    false,
                    new ZJNativeExpressAdLoadListener() {
                        @Override
                        public void onAdLoaded(@NonNull List<ZJNativeExpressAd> ads) {
                            // Stored before the disposed check so that onDisposed can destroy it.
                            bannerAd = ads.get(0);
                            // dispose may have run while the load was in flight; the ad is
                            // released and never shown.
                            if (disposed) {
                                onDisposed();
                                return;
                            }
                            bannerAd.setInteractionListener(new ZJNativeExpressAdInteractionListener() {
                                @Override
                                public void onNativeExpressAdClick() {
                                    AdEventHandler.onAdClick(sdkMessageChannel, adType, viewId);
                                }

                                @Override
                                public void onNativeExpressAdClose() {
                                    AdEventHandler.onAdClose(sdkMessageChannel, adType, viewId);
                                }

                                @Override
                                public void onNativeExpressAdRenderSuccess(View adView) {

                                }

                                @Override
                                public void onNativeExpressAdShow() {
                                    AdEventHandler.onAdShow(sdkMessageChannel, adType, viewId);
                                }

                                @Override
                                public void onNativeExpressAdShowError(int errorCode, String errorMsg) {

                                }
                            });
                            // Full container width, with the height following the ad's own
                            // content, centered.
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            params.gravity = Gravity.CENTER;
                            // ZJAndroid.activity is read again here, not the activity captured
                            // when loading started.
                            bannerAd.showAd(ZJAndroid.activity, container, params);
                        }

                        @Override
                        public void onError(int errorCode, @NonNull String errorMsg) {
                            // Load errors are forwarded with the SDK's code and message unchanged.
                            AdEventHandler.onAdError(sdkMessageChannel, adType, errorCode, errorMsg, viewId);
                        }
                    }
            );
        }
    }
}
