/*
 * Loads a splash ad sized to the view, then shows it in the container. Show, click, close,
 * show-error and reward callbacks are relayed to Flutter over the SDK message channel. Load
 * failures and show failures are both reported as ad errors carrying the SDK's code and message.
 * No arguments are parsed and no ad reference is kept, so disposal has no work to do.
 */
package com.zj.zjsdk.flutter.view;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.zj.zjsdk.api.v2.splash.ZJSplashAd;
import com.zj.zjsdk.api.v2.splash.ZJSplashAdInteractionListener;
import com.zj.zjsdk.api.v2.splash.ZJSplashAdLoadListener;
import com.zj.zjsdk.flutter.ZJAndroid;
import com.zj.zjsdk.flutter.event.AdEventHandler;
import com.zj.zjsdk.flutter.event.AdEventHandler.TYPE;

import io.flutter.plugin.common.BasicMessageChannel;

import org.json.JSONObject;

public class SplashView extends BaseAdView {

    @Override
    public void onViewCreated() {
        Activity activity = ZJAndroid.activity;
        // A missing activity is reported as a load-time failure, and nothing is requested.
        if (activity == null) {
            AdEventHandler.onActivityNullWhenLoad(sdkMessageChannel, adType, viewId);
            return;
        }
        ZJSplashAd.loadAd(activity, posId, width, height, new ZJSplashAdLoadListener() {
            @Override
            public void onAdLoaded(@NonNull ZJSplashAd zjSplashAd) {
                // Listeners are set before show(container) is called, so callbacks raised while
                // showing already have a receiver.
                zjSplashAd.setAdInteractionListener(new ZJSplashAdInteractionListener() {
                    @Override
                    public void onSplashAdShow() {
                        AdEventHandler.onAdShow(sdkMessageChannel, adType, viewId);
                    }

                    @Override
                    public void onSplashAdClick() {
                        AdEventHandler.onAdClick(sdkMessageChannel, adType, viewId);
                    }

                    @Override
                    public void onSplashAdClose() {
                        AdEventHandler.onAdClose(sdkMessageChannel, adType, viewId);
                    }

                    @Override
                    public void onSplashAdShowError(int code, @NonNull String msg) {
                        AdEventHandler.onAdError(sdkMessageChannel, adType, code, msg, viewId);
                    }
                });
                // A null reward map is sent as an empty string; otherwise the map's toString() is
                // the payload, for example "{key=value}" for a single entry.
                zjSplashAd.setRewardListener(map -> AdEventHandler.onAdRewardVerify(sdkMessageChannel, adType, map != null ? map.toString() : "", viewId));
                zjSplashAd.show(container);
            }

            @Override
            public void onError(int code, @NonNull String message) {
                AdEventHandler.onAdError(sdkMessageChannel, adType, code, message, viewId);
            }
        });
    }

    /**
     * The ad object lives only inside the load callback, so this view holds nothing to release.
     */
    @Override
    public void onDisposed() {
        //do nothing
    }

    @Override
    public void onParseArguments(JSONObject arguments) {
        //do nothing
    }

    public SplashView(BasicMessageChannel<Object> sdkMessageChannel, Context context, int viewId, Object arguments) {
        super(sdkMessageChannel, context, viewId, arguments, TYPE.SPLASH);
    }
}
