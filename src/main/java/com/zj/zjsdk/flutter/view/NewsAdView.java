/*
 * Loads a news ad for the configured position and user and shows it as a fragment inside the
 * view's container. Reward verification and load errors are reported to Flutter over the SDK
 * message channel. Loading only starts when the current activity exists and is a FragmentActivity,
 * because showing needs a fragment host. onDisposed destroys the stored ad, and a load that
 * completes after disposal is destroyed instead of shown.
 */
package com.zj.zjsdk.flutter.view;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.zj.zjsdk.api.v2.news.ZJNewsAd;
import com.zj.zjsdk.api.v2.news.ZJNewsAdLoadListener;
import com.zj.zjsdk.flutter.ZJAndroid;
import com.zj.zjsdk.flutter.event.AdEventHandler;
import com.zj.zjsdk.flutter.event.AdEventHandler.TYPE;

import io.flutter.plugin.common.BasicMessageChannel;

import org.json.JSONObject;

public class NewsAdView extends BaseAdView {

    private String userId;
    private ZJNewsAd newsAd;

    @Override
    public void onDisposed() {
        if (newsAd != null) {
            try {
                // Any Throwable from the destroy call is swallowed, so disposal never propagates
                // an error.
                newsAd.onDestroy();
            } catch (Throwable ignore) {
            }
        }
    }

    @Override
    public void onParseArguments(JSONObject arguments) {
        // A missing "userId" falls back to "def"; the same value is sent back with each reward
        // event.
        userId = arguments.optString("userId", "def");
    }

    @Override
    public void onViewCreated() {
        Activity activity = ZJAndroid.activity;
        if (activity == null) {
            AdEventHandler.onActivityNullWhenLoad(sdkMessageChannel, adType, viewId);
            return;
        }
        if (!(activity instanceof FragmentActivity)) {
            AdEventHandler.onActivityNotFlutterFragmentActivity(sdkMessageChannel, adType, viewId, activity.getClass().getName());
            return;
        }
        ZJNewsAd.loadAd(posId, userId, new ZJNewsAdLoadListener() {
            @Override
            public void onAdLoaded(@NonNull ZJNewsAd zjNewsAd) {
                newsAd = zjNewsAd;
                if (disposed) {
                    onDisposed();
                    return;
                }
                // The SDK's reward map is ignored; the event carries the userId instead.
                newsAd.setRewardListener(map -> AdEventHandler.onAdRewardVerify(sdkMessageChannel, adType, userId, viewId));
                newsAd.showAsFragment((FragmentActivity) ZJAndroid.activity, containerId);
            }

            @Override
            public void onError(int code, @NonNull String message) {
                AdEventHandler.onAdError(sdkMessageChannel, adType, code, message, viewId);
            }
        });
    }

    public NewsAdView(BasicMessageChannel<Object> sdkMessageChannel, Context context, int viewId, Object arguments) {
        super(sdkMessageChannel, context, viewId, arguments, TYPE.NEWS_AD);
    }
}
