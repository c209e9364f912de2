/*
 * Hosts a content ad, which the SDK shows into the container by id through a FragmentActivity, and
 * exposes "show" and "hide" on a method channel for each view. ZJAndroid.activity must be a
 * FragmentActivity; otherwise an event naming its class is sent and nothing loads. An ad that
 * arrives after disposal is dropped, and throwables from showing it are reported with code 999000.
 */
package com.zj.zjsdk.flutter.view;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.zj.zjsdk.api.v2.contentad.ZJContentAd;
import com.zj.zjsdk.api.v2.contentad.ZJContentAdLoadListener;
import com.zj.zjsdk.flutter.ZJAndroid;
import com.zj.zjsdk.flutter.event.AdEventHandler;
import com.zj.zjsdk.flutter.event.AdEventHandler.TYPE;

import io.flutter.Log;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.json.JSONObject;

public class ContentAdView extends BaseAdView implements MethodChannel.MethodCallHandler {

    /**
     * Captured when loading starts and reused by "show"; cleared on dispose.
     */
    private FragmentActivity activity;
    private ZJContentAd contentVideoAd;
    private MethodChannel methodChannel;

    public ContentAdView(BinaryMessenger binaryMessenger,
                         BasicMessageChannel<Object> sdkMessageChannel,
                         Context context, int viewId, Object args) {
        super(sdkMessageChannel, context, viewId, args, TYPE.CONTENT_AD);
        // The view id in the name gives each view its own channel; view 7 listens on
        // "zj_android/content_ad_view_method_7".
        methodChannel = new MethodChannel(binaryMessenger, "zj_android/content_ad_view_method_" + viewId);
        methodChannel.setMethodCallHandler(this);
    }

    @Override
    public void onParseArguments(JSONObject arguments) {

    }

    @Override
    public void onDisposed() {
        // Only references are dropped here; no destroy call is made on the ad.
        this.contentVideoAd = null;
        if (methodChannel != null) {
            methodChannel.setMethodCallHandler(null);
            methodChannel = null;
        }
        activity = null;
    }

    @Override
    public void onViewCreated() {
        Activity activity = ZJAndroid.activity;
        if (activity == null) {
            AdEventHandler.onActivityNullWhenLoad(sdkMessageChannel, adType, viewId);
        } else if (!(activity instanceof FragmentActivity)) {
            AdEventHandler.onActivityNotFlutterFragmentActivity(
                    sdkMessageChannel,
                    adType,
                    viewId,
                    activity.getClass().getName()
            );
        } else {
            this.activity = (FragmentActivity) activity;
            ZJContentAd.loadAd(posId, new ZJContentAdLoadListener() {
                @Override
                public void onAdLoaded(@NonNull ZJContentAd contentAd) {
                    try {
                        contentVideoAd = contentAd;
                        if (disposed) {
                            onDisposed();
                            return;
                        }
                        // Shown as soon as it loads; "show" can show it again later.
                        contentVideoAd.showAd(ContentAdView.this.activity, containerId);
                    } catch (Throwable e) {
                        Log.w(ContentAdView.class.getSimpleName(), "onAdLoaded error", e);
                        AdEventHandler.onAdError(
                                sdkMessageChannel,
                                adType,
                                999000,
                                toSimpleString(e),
                                viewId
                        );
                    }
                }

                @Override
                public void onError(int errorCode, @NonNull String errorMsg) {
                    AdEventHandler.onAdError(sdkMessageChannel, adType, errorCode, errorMsg, viewId);
                }
            });
        }
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        switch (call.method) {
            case "show":
                // "show" does nothing before the ad has loaded or after disposal, and its
                // exceptions are replied as error 999000.
                if (contentVideoAd != null && activity != null) {
                    try {
                        contentVideoAd.showAd(activity, containerId);
                    } catch (Throwable e) {
                        // break skips result.success, so exactly one reply is sent.
                        result.error("999000", toSimpleString(e), null);
                        break;
                    }
                }
                result.success(null);
                break;
            case "hide":
                // Does nothing before the ad loads or after dispose, but always replies success.
                if (contentVideoAd != null) {
                    contentVideoAd.hideAd();
                }
                result.success(null);
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    /**
     * IllegalStateException("no view") gives "IllegalStateException: no view"; with a null message
     * only the simple class name is returned.
     */
    public static String toSimpleString(Throwable e) {
        String eType = e.getClass().getSimpleName();
        String eMsg = e.getLocalizedMessage();
        if (eMsg != null) {
            eType += ": " + eMsg;
        }
        return eType;
    }
}
