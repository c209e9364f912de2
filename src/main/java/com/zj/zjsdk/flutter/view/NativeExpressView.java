/*
 * Loads one native express ad into the platform view's container and forwards its click, show and
 * close callbacks to Flutter through the shared SDK message channel, tagged with the ad type and
 * view id. onParseArguments must run before onViewCreated, because the load request passes the
 * parsed sound flag along with the inherited position id and size. The loaded ad is kept in a
 * field so onDisposed can destroy it. A load that finishes after disposal destroys the ad at once
 * instead of showing it.
 */
package com.zj.zjsdk.flutter.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.zj.zjsdk.api.v2.express.ZJNativeExpressAd;
import com.zj.zjsdk.api.v2.express.ZJNativeExpressAdInteractionListener;
import com.zj.zjsdk.api.v2.express.ZJNativeExpressAdLoadListener;
import com.zj.zjsdk.flutter.ZJAndroid;
import com.zj.zjsdk.flutter.event.AdEventHandler;
import com.zj.zjsdk.flutter.event.AdEventHandler.TYPE;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeExpressView extends BaseAdView {

    private boolean videoSoundEnable;
    private ZJNativeExpressAd ad;

    @Override
    public void onDisposed() {
        if (ad != null) {
            ad.destroy();
        }
    }

    @Override
    public void onParseArguments(JSONObject arguments) throws JSONException {
        // Read from the required "videoSoundEnable" key; getBoolean throws JSONException when the
        // key is absent or not a boolean, so parsing fails instead of defaulting.
        videoSoundEnable = arguments.getBoolean("videoSoundEnable");
    }

    @Override
    public void onViewCreated() {
        Activity activity = ZJAndroid.activity;
        if (activity == null) {
            AdEventHandler.onActivityNullWhenShow(sdkMessageChannel, adType, viewId);
            return;
        }
        // Requests a count of one ad, which is why only the first list entry is used below.
        ZJNativeExpressAd.loadAd(activity, posId, 1, width, height, videoSoundEnable, new ZJNativeExpressAdLoadListener() {
            @Override
            public void onAdLoaded(@NonNull List<ZJNativeExpressAd> list) {
                // Stored before the disposed check so that onDisposed finds the ad and destroys
                // it.
                ad = list.get(0);
                if (disposed) {
                    onDisposed();
                    return;
                }
                ad.setInteractionListener(new ZJNativeExpressAdInteractionListener() {
                    @Override
                    public void onNativeExpressAdShowError(int code, String message) {

                    }

                    @Override
                    public void onNativeExpressAdClick() {
                        AdEventHandler.onAdClick(sdkMessageChannel, adType, viewId);
                    }

                    @Override
                    public void onNativeExpressAdShow() {
                        AdEventHandler.onAdShow(sdkMessageChannel, adType, viewId);
                    }

                    @Override
                    public void onNativeExpressAdRenderSuccess(View view) {

                    }

                    @Override
                    public void onNativeExpressAdClose() {
                        AdEventHandler.onAdClose(sdkMessageChannel, adType, viewId);
                    }
                });

                // Shows into the inherited container, reading ZJAndroid.activity again rather than
                // using the local captured before loading.
                ad.showAd(ZJAndroid.activity, container);
            }

            @Override
            public void onError(int code, @NonNull String message) {
                AdEventHandler.onAdError(sdkMessageChannel, adType, code, message, viewId);
            }
        });
    }

    public NativeExpressView(BasicMessageChannel<Object> sdkMessageChannel, Context context, int viewId, Object arguments) {
        super(sdkMessageChannel, context, viewId, arguments, TYPE.NATIVE_EXPRESS);
    }
}
