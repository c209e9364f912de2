/*
 * Hosts one draw ad. It reads videoSoundEnable, loads one ad at the container's size in dp, sets
 * the volume, forwards click, show and render-failure events to AdEventHandler, and adds the
 * rendered view to fill the container. An empty list or a null first ad is reported as error 1001,
 * and an ad that arrives after dispose is destroyed rather than rendered.
 */
package com.zj.zjsdk.flutter.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.zj.zjsdk.api.v2.draw.ZJDrawAd;
import com.zj.zjsdk.api.v2.draw.ZJDrawAdInteractionListener;
import com.zj.zjsdk.api.v2.draw.ZJDrawAdLoadListener;
import com.zj.zjsdk.flutter.ZJAndroid;
import com.zj.zjsdk.flutter.event.AdEventHandler;
import com.zj.zjsdk.flutter.event.AdEventHandler.TYPE;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DrawAdView extends BaseAdView {

    private ZJDrawAd drawAd;
    /**
     * Read from the required "videoSoundEnable"; if the key is missing, getBoolean throws, the
     * base class logs it, and the value stays false.
     */
    private boolean videoSoundEnable;

    @Override
    public void onParseArguments(JSONObject arguments) throws JSONException {
        this.videoSoundEnable = arguments.getBoolean("videoSoundEnable");
    }

    public DrawAdView(BasicMessageChannel<Object> sdkMessageChannel, Context context, int viewId, Object args) {
        // The ad type this view passes with every AdEventHandler event.
        super(sdkMessageChannel, context, viewId, args, TYPE.DRAW_AD);
    }

    @Override
    public void onViewCreated() {
        // Only checks that an activity exists; render later reads ZJAndroid.activity again.
        if (ZJAndroid.activity == null) {
            AdEventHandler.onActivityNullWhenLoad(sdkMessageChannel, adType, viewId);
        } else {
            ZJDrawAd.loadAd(
                    posId,
                    1,
                    width,
                    height,
                    new ZJDrawAdLoadListener() {

                        @Override
                        public void onAdLoaded(@NonNull List<ZJDrawAd> list) {
                            // isEmpty is checked first so that get(0) cannot throw, and the
                            // assignment inside the condition stores the ad before its null check,
                            // so the disposed branch can destroy it through onDisposed.
                            if (list.isEmpty() || (drawAd = list.get(0)) == null) {
                                // A fixed code, 1001, with a fixed message.
                                AdEventHandler.onAdError(
                                        sdkMessageChannel,
                                        adType,
                                        1001,
                                        "返回为空",
                                        viewId
                                );
                            } else if (disposed) {
                                onDisposed();
                            } else {
                                // Volume is set before render.
                                drawAd.isVolumeOn(videoSoundEnable);
                                drawAd.setInteractionListener(new ZJDrawAdInteractionListener() {

                                    @Override
                                    public void onDrawAdClick() {
                                        AdEventHandler.onAdClick(sdkMessageChannel, adType, viewId);
                                    }

                                    @Override
                                    public void onDrawAdRenderSuccess(@NonNull View view) {
                                        FrameLayout.LayoutParams layoutParams =
                                                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                        layoutParams.gravity = Gravity.CENTER;
                                        // The rendered view is added to fill the container only
                                        // once rendering succeeds, not when the ad loads.
                                        container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                                    }

                                    @Override
                                    public void onDrawAdRenderFailed(int errorCode, @NonNull String errorMsg) {
                                        AdEventHandler.onAdError(
                                                sdkMessageChannel,
                                                adType,
                                                errorCode,
                                                errorMsg,
                                                viewId
                                        );
                                    }

                                    @Override
                                    public void onDrawAdShow() {
                                        AdEventHandler.onAdShow(
                                                sdkMessageChannel,
                                                adType,
                                                viewId
                                        );
                                    }
                                });
                                // Rendering ends in either onDrawAdRenderSuccess or
                                // onDrawAdRenderFailed above.
                                drawAd.render(ZJAndroid.activity);
                            }
                        }

                        @Override
                        public void onError(int errorCode, @NonNull String errorMsg) {
                            AdEventHandler.onAdError(
                                    sdkMessageChannel,
                                    adType,
                                    errorCode,
                                    errorMsg,
                                    viewId
                            );
                        }
                    });
        }
    }

    @Override
    public void onDisposed() {
        // drawAd is null only before an ad loads; errors from onDestroy are printed and swallowed.
        if (drawAd != null) {
            try {
                drawAd.onDestroy();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
