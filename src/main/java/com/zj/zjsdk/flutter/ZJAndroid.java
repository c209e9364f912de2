/*
 * Bridges Flutter calls to the native ad SDK. Method calls arriving on the "zj_android/sdk_method"
 * channel are dispatched to init, start, ad-load and ad-show routines, and their outcomes are
 * pushed back to Dart as events over the JSON "zj_android/sdk_message" channel through
 * AdEventHandler. Rewarded and interstitial ads are loaded into instance fields and are shown
 * either at once or on a later show call, with one requesting flag per kind that blocks
 * overlapping loads. Splash, content, news and task ads open as separate activities for result,
 * and onActivityResult turns each activity's request code and returned intent into close, reward
 * or error events. The host activity sits in a static field that is set on attach and cleared on
 * detach, and entry points that need it check it first.
 */
package com.zj.zjsdk.flutter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zj.zjsdk.ZJConfig;
import com.zj.zjsdk.ZjCustomController;
import com.zj.zjsdk.ZjSdk;
import com.zj.zjsdk.api.v2.h5.ZJH5Ad;
import com.zj.zjsdk.api.v2.h5.ZJH5AdInteractionListener;
import com.zj.zjsdk.api.v2.h5.ZJH5AdLoadListener;
import com.zj.zjsdk.api.v2.interstitial.ZJInterstitialAd;
import com.zj.zjsdk.api.v2.interstitial.ZJInterstitialAdInteractionListener;
import com.zj.zjsdk.api.v2.interstitial.ZJInterstitialAdLoadListener;
import com.zj.zjsdk.api.v2.rewarded.ZJRewardedAd;
import com.zj.zjsdk.api.v2.rewarded.ZJRewardedAdInteractionListener;
import com.zj.zjsdk.api.v2.rewarded.ZJRewardedAdLoadListener;
import com.zj.zjsdk.flutter.event.AdEventHandler;
import com.zj.zjsdk.flutter.event.AdEventHandler.TYPE;
import com.zj.zjsdk.flutter.event.ArgumentParser;
import com.zj.zjsdk.flutter.open.ContentAdActivity;
import com.zj.zjsdk.flutter.open.NewsAdActivity;
import com.zj.zjsdk.flutter.open.SplashActivity;
import com.zj.zjsdk.flutter.open.TaskAdActivity;
import com.zj.zjsdk.flutter.view.ZJViewFactory;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.JSONMessageCodec;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.Map;

public class ZJAndroid implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware, PluginRegistry.ActivityResultListener {

    /**
     * Static, so it is shared by every instance of the plugin. It is set in onAttachedToActivity
     * and onReattachedToActivityForConfigChanges and nulled only in onDetachedFromActivity, so
     * during a configuration change it still points at the previous activity until reattach.
     */
    @SuppressLint("StaticFieldLeak")
    public static Activity activity;
    /**
     * Holds the last loaded rewarded ad until it is closed or a load fails; showRewardVideo reads
     * it, so a preloaded ad survives between the load call and the show call.
     */
    private ZJRewardedAd rewardedAd;
    private ZJInterstitialAd interstitialAd;
    /**
     * Set true just before the SDK load call and reset to false in both the loaded and error
     * callbacks; while true, a new load only emits a requesting event.
     */
    private boolean isRewardVideoRequesting;
    private boolean isInterstitialAdRequesting;

    /**
     * Carries Dart-to-native requests; the handler is this object and is removed again in
     * onDetachedFromEngine.
     */
    private MethodChannel sdkMethodChannel;
    /**
     * Carries native-to-Dart events encoded as JSON; every AdEventHandler call in this class
     * writes to it.
     */
    private BasicMessageChannel<Object> sdkMessageChannel;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        // Dart code must use the same channel names for its calls and listeners to reach this
        // plugin.
        sdkMethodChannel = new MethodChannel(binding.getBinaryMessenger(), "zj_android/sdk_method");
        sdkMethodChannel.setMethodCallHandler(this);
        sdkMessageChannel = new BasicMessageChannel<>(binding.getBinaryMessenger(), "zj_android/sdk_message", JSONMessageCodec.INSTANCE);
        // Messages sent from Dart on this channel are accepted and ignored; the channel is used
        // only to push events outward.
        sdkMessageChannel.setMessageHandler((message, reply) -> {

        });
        // The view factory gets the same message channel, so embedded ad views report on the
        // channel the Dart listener already watches.
        ZJViewFactory.register(binding.getBinaryMessenger(), binding.getPlatformViewRegistry(), sdkMessageChannel);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        sdkMethodChannel.setMethodCallHandler(null);
        sdkMessageChannel.setMessageHandler(null);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // Only initWithoutStart, getSdkVersion, the two recommend switches and unknown methods
        // answer through result; every other case replies only by later events on the message
        // channel.
        switch (call.method) {
            case "init":
                initSdk(call);
                break;
            case "start":
                start();
                break;
            case "initWithoutStart":
                // Failure is reported only when the activity is null or appId is empty.
                if (!initWithoutStart(call)) {
                    result.error("0", "初始化失败", "请检查传入的参数");
                } else {
                    result.success("");
                }
                break;
            case "getSdkVersion":
                result.success(ZjSdk.getSdkVersion(null));
                break;
            case "splash":
                splash(call);
                break;
            case "interstitial":
                interstitial(call);
                break;
            case "loadRewardVideo":
                loadRewardVideo(call);
                break;
            case "showRewardVideo":
                showRewardVideo();
                break;
            case "showInterstitial":
                showInterstitialAd();
                break;
            case "contentAd":
                contentAd(call);
                break;
            case "newsAd":
                newsAd(call);
                break;
            case "h5Page":
                h5Page(call);
                break;
            case "taskAd":
                taskAd(call);
                break;
            case "setPersonalRecommend": //是否开启个性化推荐
                // Only a real boolean true maps to 0; false, a missing argument or any non-boolean
                // value maps to 1, e.g. state=true gives 0 and state=null gives 1.
                ZjSdk.setPersonalizedState(Boolean.TRUE.equals(call.argument("state")) ? 0 : 1);
                result.success("");
                break;
            case "setProgrammaticRecommend": //是否开启程序化广告推荐
                ZjSdk.setProgrammaticState(Boolean.TRUE.equals(call.argument("state")) ? 0 : 1);
                result.success("");
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    /**
     * Both early returns happen before any SDK call, so a failed attempt leaves the SDK untouched
     * and can be retried. Consent flags default to -1 and age to 0 when Dart omits them. The SDK
     * is configured but not started here; the separate "start" call starts it.
     */
    private boolean initWithoutStart(MethodCall call) {
        if (activity == null) {
            return false;
        }
        String appId = call.argument("appId");
        if (TextUtils.isEmpty(appId)) {
            return false;
        }
        boolean isDebug = ArgumentParser.parse(call, "isDebug", true);
        int gdpr = ArgumentParser.parse(call, "gdpr", -1);
        int coppa = ArgumentParser.parse(call, "coppa", -1);
        int ccpa = ArgumentParser.parse(call, "ccpa", -1);
        int age = ArgumentParser.parse(call, "age", 0);
        // The custom controller is built from the whole call and installed before the SDK receives
        // its config.
        ZjCustomController.getInstance().setCustomController(ArgumentParser.parse(call));
        ZjSdk.initWithoutStart(activity, new ZJConfig.Builder(appId).isDebug(isDebug).age(age).coppa(coppa).gdpr(gdpr).ccpa(ccpa).build());
        return true;
    }

    /**
     * Older one-step path that configures and reports through callbacks. A null activity returns
     * with no event at all, while an empty appId sends an init-failed event with code 999999.
     */
    @Deprecated
    private void initSdk(MethodCall call) {
        if (activity == null) {
            return;
        }
        String appId = call.argument("appId");
        if (TextUtils.isEmpty(appId)) {
            AdEventHandler.onInitFailed(sdkMessageChannel, 999999, "AppId为空");
            return;
        }
        boolean isDebug = ArgumentParser.parse(call, "isDebug", true);
        int gdpr = ArgumentParser.parse(call, "gdpr", -1);
        int coppa = ArgumentParser.parse(call, "coppa", -1);
        int ccpa = ArgumentParser.parse(call, "ccpa", -1);
        int age = ArgumentParser.parse(call, "age", 0);
        ZjCustomController.getInstance().setCustomController(ArgumentParser.parse(call));
        // Success or failure arrives asynchronously through this listener and is forwarded as an
        // init event; no reply goes through the method result.
        ZjSdk.init(activity, new ZJConfig.Builder(appId).isDebug(isDebug).age(age).coppa(coppa).gdpr(gdpr).ccpa(ccpa).build(), new ZjSdk.ZjSdkInitListener() {
            @Override
            public void initSuccess() {
                // sdk 初始化成功
                AdEventHandler.onInitSuccess(sdkMessageChannel);

            }

            @Override
            public void initFail(int code, @Nullable String msg) {
                // sdk 初始化失败
                AdEventHandler.onInitFailed(sdkMessageChannel, code, msg);
            }
        });
    }

    /**
     * The activity is not passed to the SDK here, but a null activity still makes start return
     * silently with no event.
     */
    private void start() {
        if (activity == null) {
            return;
        }
        ZjSdk.start(new ZjSdk.OnStartListener() {
            @Override
            public void onStartSuccess() {
                AdEventHandler.onStartSuccess(sdkMessageChannel);
            }

            @Override
            public void onStartFailed(int code, @Nullable String msg) {
                AdEventHandler.onStartFailed(sdkMessageChannel, code, msg);
            }
        });

    }

    /**
     * 开屏
     */
    private void splash(MethodCall call) {
        if (activity == null) {
            return;
        }
        String posId = call.argument("posId");
        String bgResType = call.argument("bgResType");
        String bgResName = call.argument("bgResName");
        // Extras may be null when Dart omits them; the outcome comes back through onActivityResult
        // under SplashActivity.REQUEST_CODE.
        Intent intent = new Intent(activity, SplashActivity.class);
        intent.putExtra("posId", posId);
        intent.putExtra("bgResType", bgResType);
        intent.putExtra("bgResName", bgResName);
        activity.startActivityForResult(intent, SplashActivity.REQUEST_CODE);
    }

    /**
     * 激励视频加载
     */
    private void loadRewardVideo(MethodCall call) {
        // The duplicate-request check runs before the activity check, so a load still in flight is
        // reported as requesting even if the activity has since gone.
        if (isRewardVideoRequesting) {
            // 正在请求中。 请勿重复请求
            AdEventHandler.onAdRequesting(sdkMessageChannel, TYPE.REWARD_VIDEO);
            return;
        }
        if (activity == null) {
            AdEventHandler.onActivityNullWhenLoad(sdkMessageChannel, TYPE.REWARD_VIDEO);
            return;
        }
        // The old ad is dropped before loading, so a show call made during this load reports a
        // null ad object.
        isRewardVideoRequesting = true;
        rewardedAd = null;
        String posId = call.argument("posId");
        String userId = call.argument("userId");
        String extra = call.argument("extra");
        // Dart must send flags, videoSoundEnable and isPreLoad as non-null values, because they
        // are unboxed into primitives here.
        int orientation = call.argument("flags");
        boolean videoSoundEnable = call.argument("videoSoundEnable");
        boolean isPreLoad = call.argument("isPreLoad");
        ZJRewardedAd.loadAd(activity, posId, userId, extra, videoSoundEnable, orientation, new ZJRewardedAdLoadListener() {
            @Override
            public void onAdLoaded(@NonNull ZJRewardedAd ad) {
                rewardedAd = ad;
                isRewardVideoRequesting = false;
                // With isPreLoad true the ad is only stored and a loaded event is sent, and Dart
                // shows it later with "showRewardVideo"; with false it is shown as soon as it
                // loads.
                if (isPreLoad) {
                    AdEventHandler.onAdLoaded(sdkMessageChannel, TYPE.REWARD_VIDEO);
                } else {
                    showRewardVideo();
                }
            }

            @Override
            public void onError(int code, @NonNull String msg) {
                isRewardVideoRequesting = false;
                AdEventHandler.onAdError(sdkMessageChannel, TYPE.REWARD_VIDEO, code, msg);
                rewardedAd = null;
            }
        });
    }

    /**
     * 显示激励视频
     */
    private void showRewardVideo() {
        // Checks run in this order: activity, ad object, then validity. Each failure emits its own
        // event type and leaves the stored ad as it was.
        if (activity == null) {
            // Activity竟然为空？  显示时 发送给Flutter端
            AdEventHandler.onActivityNullWhenShow(sdkMessageChannel, TYPE.REWARD_VIDEO);
            return;
        }
        if (rewardedAd == null) {
            // 激励视频为空              显示时 发送给Flutter端
            AdEventHandler.onAdObjNull(sdkMessageChannel, TYPE.REWARD_VIDEO);
            return;
        }
        if (!rewardedAd.isValid()) {
            // 激励视频广告无效
            AdEventHandler.onAdInvalid(sdkMessageChannel, TYPE.REWARD_VIDEO);
            return;
        }
        // The listener is attached just before show, so a preloaded ad also forwards its show,
        // click, reward and close events.
        rewardedAd.setAdInteractionListener(new ZJRewardedAdInteractionListener() {
            @Override
            public void onRewardVerify(@NonNull String data) {
                // 视频播放完毕，发放奖励
                AdEventHandler.onAdRewardVerify(sdkMessageChannel, TYPE.REWARD_VIDEO, data);
            }

            @Override
            public void onRewardedAdClose() {
                AdEventHandler.onAdClose(sdkMessageChannel, TYPE.REWARD_VIDEO);
                // Clearing after close makes each loaded ad showable once; a second show then
                // reports a null ad object.
                rewardedAd = null;
            }

            @Override
            public void onRewardedAdShow() {
                AdEventHandler.onAdShow(sdkMessageChannel, TYPE.REWARD_VIDEO);
            }

            @Override
            public void onRewardedAdShowError(int code, @NonNull String msg) {
                AdEventHandler.onAdError(sdkMessageChannel, TYPE.REWARD_VIDEO, code, msg);
            }

            @Override
            public void onRewardedAdClick() {
                AdEventHandler.onAdClick(sdkMessageChannel, TYPE.REWARD_VIDEO);
            }
        });
        rewardedAd.show(activity);
    }

    /**
     * 插屏广告
     */
    private void interstitial(MethodCall call) {
        if (isInterstitialAdRequesting) {
            // 正在请求中。 请勿重复请求
            AdEventHandler.onAdRequesting(sdkMessageChannel, TYPE.INTERSTITIAL);
            return;
        }
        if (activity == null) {
            AdEventHandler.onActivityNullWhenLoad(sdkMessageChannel, TYPE.INTERSTITIAL);
            return;
        }
        // Unlike the rewarded path, the previous interstitial is not cleared here, so it stays
        // showable until this load's callback replaces or clears it.
        isInterstitialAdRequesting = true;
        String posId = call.argument("posId");
        String userId = call.argument("userId");
        boolean videoSoundEnable = call.argument("videoSoundEnable");
        boolean isPreLoad = call.argument("isPreLoad");
        int orientation = call.argument("flags");
        ZJInterstitialAd.loadAd(activity, posId, userId, videoSoundEnable, orientation, new ZJInterstitialAdLoadListener() {
            @Override
            public void onAdLoaded(@NonNull ZJInterstitialAd ad) {
                interstitialAd = ad;
                isInterstitialAdRequesting = false;
                // Same preload split as the rewarded video: store and notify, or show at once.
                if (isPreLoad) {
                    AdEventHandler.onAdLoaded(sdkMessageChannel, TYPE.INTERSTITIAL);
                } else {
                    showInterstitialAd();
                }
            }

            @Override
            public void onError(int code, @NonNull String msg) {
                isInterstitialAdRequesting = false;
                AdEventHandler.onAdError(sdkMessageChannel, TYPE.INTERSTITIAL, code, msg);
                interstitialAd = null;
            }
        });
    }

    /**
     * 显示插屏
     */
    private void showInterstitialAd() {
        // Uses the same activity, null-object and validity checks as showRewardVideo, with the
        // interstitial event type.
        if (activity == null) {
            AdEventHandler.onActivityNullWhenShow(sdkMessageChannel, TYPE.INTERSTITIAL);
            return;
        }
        if (interstitialAd == null) {
            AdEventHandler.onAdObjNull(sdkMessageChannel, TYPE.INTERSTITIAL);
            return;
        }
        if (!interstitialAd.isValid()) {
            AdEventHandler.onAdInvalid(sdkMessageChannel, TYPE.INTERSTITIAL);
            return;
        }
        interstitialAd.setAdInteractionListener(new ZJInterstitialAdInteractionListener() {

            @Override
            public void onInterstitialAdClose() {
                AdEventHandler.onAdClose(sdkMessageChannel, TYPE.INTERSTITIAL);
                interstitialAd = null;
            }

            @Override
            public void onInterstitialAdShow() {
                AdEventHandler.onAdShow(sdkMessageChannel, TYPE.INTERSTITIAL);
            }

            @Override
            public void onInterstitialAdClick() {
                AdEventHandler.onAdClick(sdkMessageChannel, TYPE.INTERSTITIAL);
            }

            @Override
            public void onInterstitialAdShowError(int code, @NonNull String msg) {
                AdEventHandler.onAdError(sdkMessageChannel, TYPE.INTERSTITIAL, code, msg);
            }
        });
        // Reward data is sent as its toString, with null turned into an empty string, so Dart
        // always receives a string for interstitial rewards.
        interstitialAd.setRewardListener(data -> AdEventHandler.onAdRewardVerify(sdkMessageChannel, TYPE.INTERSTITIAL, data == null ? "" : data.toString()));
        interstitialAd.show(activity);
    }

    private void contentAd(MethodCall call) {
        if (activity == null) {
            return;
        }
        String posId = call.argument("posId");
        Intent intent = new Intent(activity, ContentAdActivity.class);
        intent.putExtra("posId", posId);
        activity.startActivityForResult(intent, ContentAdActivity.REQUEST_CODE);
    }

    private void newsAd(MethodCall call) {
        if (activity == null) {
            return;
        }
        String posId = call.argument("posId");
        String userId = call.argument("userId");
        Intent intent = new Intent(activity, NewsAdActivity.class);
        intent.putExtra("posId", posId);
        intent.putExtra("userId", userId);
        activity.startActivityForResult(intent, NewsAdActivity.REQUEST_CODE);
    }

    private void h5Page(MethodCall call) {
        if (activity == null) {
            AdEventHandler.onActivityNullWhenShow(sdkMessageChannel, TYPE.H5_PAGE);
            return;
        }
        String posId = call.argument("posId");
        String userId = call.argument("userId");
        // Null ids become empty strings before loading. The H5 ad is neither stored in a field nor
        // guarded by a requesting flag, so each call starts its own load.
        ZJH5Ad.loadAd(posId == null ? "" : posId, userId == null ? "" : userId, new ZJH5AdLoadListener() {
            @Override
            public void onAdLoaded(@NonNull ZJH5Ad ad) {
                // Only the close callback reaches Dart; generic ad events are received and
                // discarded.
                ad.setInteractionListener(new ZJH5AdInteractionListener() {
                    @Override
                    public void onH5AdClose() {
                        AdEventHandler.onAdClose(sdkMessageChannel, TYPE.H5_PAGE);
                    }

                    @Override
                    public void onAdEvent(@NonNull String eventType, @NonNull String info, @Nullable Map<String, Object> params) {

                    }
                });
                // The ad is shown as soon as it loads; no preload option exists for this ad type.
                ad.show(activity);
            }

            @Override
            public void onError(int code, @NonNull String msg) {
                AdEventHandler.onAdError(sdkMessageChannel, TYPE.H5_PAGE, code, msg);
            }
        });
    }

    private void taskAd(MethodCall call) {
        if (activity == null) {
            return;
        }
        String posId = call.argument("posId");
        String userId = call.argument("userId");
        String page = call.argument("page");
        // The task activity returns its outcome through onActivityResult under
        // TaskAdActivity.REQUEST_CODE.
        Intent intent = new Intent(activity, TaskAdActivity.class);
        intent.putExtra("posId", posId);
        intent.putExtra("userId", userId);
        intent.putExtra("page", page);
        activity.startActivityForResult(intent, TaskAdActivity.REQUEST_CODE);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // The news case is a separate if, so after handling it the method goes on through the
        // chain below and, unless the code also matches another constant, returns false.
        if (requestCode == NewsAdActivity.REQUEST_CODE) {
            // A null intent counts as a normal close.
            if (data == null) {
                AdEventHandler.onAdClose(sdkMessageChannel, TYPE.NEWS_AD);
            } else {
                int code = data.getIntExtra("code", -1);
                // Code 1003 counts as completion: a reward event with null data, then a close. Any
                // other code, including -1 when the extra is missing, becomes an error event.
                if (code == 1003) {
                    AdEventHandler.onAdRewardVerify(sdkMessageChannel, TYPE.NEWS_AD, null);
                    AdEventHandler.onAdClose(sdkMessageChannel, TYPE.NEWS_AD);
                } else {
                    String msg = data.getStringExtra("msg");
                    AdEventHandler.onAdError(sdkMessageChannel, TYPE.NEWS_AD, code, msg == null ? "未知错误" : msg);
                }
            }
        }
        // The return value tells the embedding whether this result was consumed. Only the splash
        // branch returns true, so the other results stay visible to later listeners.
        if (requestCode == ContentAdActivity.REQUEST_CODE) {
            AdEventHandler.onAdClose(sdkMessageChannel, TYPE.CONTENT_AD);
            return false;
        } else if (requestCode == SplashActivity.REQUEST_CODE) {
            // A returned intent always means an error here, with -1 when no code extra was set and
            // a fixed fallback text when no message was set.
            if (data == null) {
                AdEventHandler.onAdClose(sdkMessageChannel, TYPE.SPLASH);
            } else {
                int code = data.getIntExtra("code", -1);
                String msg = data.getStringExtra("msg");
                AdEventHandler.onAdError(sdkMessageChannel, TYPE.SPLASH, code, msg == null ? "未知错误" : msg);
            }
            return true;
        } else if (requestCode == TaskAdActivity.REQUEST_CODE) {
            if (data == null) {
                AdEventHandler.onAdClose(sdkMessageChannel, TYPE.TASK_AD);
            } else {
                int code = data.getIntExtra("code", -1);
                String msg = data.getStringExtra("msg");
                AdEventHandler.onAdError(sdkMessageChannel, TYPE.TASK_AD, code, msg == null ? "未知错误" : msg);
            }
            return false;


        }
        return false;
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        // The result listener is registered with the binding, so onActivityResult runs only for
        // the activity this plugin is attached to.
        activity = binding.getActivity();
        binding.addActivityResultListener(this);
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {

    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        // Reattaching repeats the attach steps, registering this listener with the new binding.
        activity = binding.getActivity();
        binding.addActivityResultListener(this);

    }

    @Override
    public void onDetachedFromActivity() {
        // After this, every entry point that checks the activity returns or emits its
        // activity-null event until a new attach.
        activity = null;
    }
}
