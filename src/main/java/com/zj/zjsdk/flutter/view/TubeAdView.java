/*
 * Loads a tube ad configured from the "config" argument and shows its fragment in the view's
 * container. A per-view method channel lets Flutter resume, show and hide the ad and set the
 * unlock ad position id. The constructor opens that channel, onParseArguments fills the config
 * fields that onViewCreated passes to the builder, and onAdLoaded stores the ad, attaches
 * listeners and shows it. Unlock results and custom unlock dialog requests go back to Flutter over
 * the same channel, and Flutter's answer is passed to the SDK callback. onDisposed destroys the
 * ad, detaches the channel handler and drops the activity.
 */
package com.zj.zjsdk.flutter.view;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.zj.zjsdk.api.v2.tube.ZJTubeAd;
import com.zj.zjsdk.api.v2.tube.ZJTubeAdConfig;
import com.zj.zjsdk.api.v2.tube.ZJTubeAdInteractionListener;
import com.zj.zjsdk.api.v2.tube.ZJTubeAdItem;
import com.zj.zjsdk.api.v2.tube.ZJTubeAdLoadListener;
import com.zj.zjsdk.api.v2.tube.ZJTubeAdUnlockCallback;
import com.zj.zjsdk.flutter.ZJAndroid;
import com.zj.zjsdk.flutter.event.AdEventHandler;
import com.zj.zjsdk.flutter.event.AdEventHandler.TYPE;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.json.JSONException;
import org.json.JSONObject;

public class TubeAdView extends BaseAdView implements MethodChannel.MethodCallHandler {

    /**
     * Created in the constructor and nulled in onDisposed; the interaction listener also sends its
     * events through it.
     */
    private MethodChannel methodChannel;
    /**
     * Kept from onViewCreated so that show and hide can reach the fragment manager; cleared on
     * disposal.
     */
    private FragmentActivity activity;
    private ZJTubeAd tubeAd;
    /**
     * Records whether the fragment is already in the container, so repeated show calls issue only
     * show() instead of adding the fragment a second time.
     */
    private boolean isAdded;

    private String userId;
    private int freeEpisodeCount;
    private int unlockEpisodeCount;
    private boolean isHideTitleBar;
    private boolean isDisableUnlockTipDialog;
    private boolean isDisableShowTubePanelEntry;
    private boolean isHideDetailTitleBar;
    private boolean isHideDetailBottomTitle;
    private boolean isHideDetailBottomDesc;
    private boolean isHideDetailPlaySeekbar;
    /**
     * Null until Flutter sends a non-empty string through "setUnlockAdPosId"; handed to the SDK
     * whenever it asks for an unlock position.
     */
    private String unlockAdPosId;

    @Override
    public void onDisposed() {
        if (tubeAd != null) {
            tubeAd.onDestroy();
            // Nulled so that later channel calls and show or hide skip the destroyed ad.
            tubeAd = null;
        }
        if (methodChannel != null) {
            // Detaching the handler stops further Flutter calls from reaching this disposed view.
            methodChannel.setMethodCallHandler(null);
            methodChannel = null;
        }
        activity = null;
    }

    @Override
    public void onParseArguments(JSONObject arguments) {
        // Without a "config" object, every field gets the same defaults the opt calls use: 3 free
        // episodes, 2 unlock episodes, title bar hidden, and every other flag false.
        JSONObject config = arguments.optJSONObject("config");
        if (config != null) {
            // A missing key yields the empty string, which matches the else branch.
            userId = config.optString("userId");
            freeEpisodeCount = config.optInt("freeEpisodeCount", 3);
            unlockEpisodeCount = config.optInt("unlockEpisodeCount", 2);
            isHideTitleBar = config.optBoolean("isHideTitleBar", true);
            isDisableUnlockTipDialog = config.optBoolean("isDisableUnlockTipDialog");
            isDisableShowTubePanelEntry = config.optBoolean("isDisableShowTubePanelEntry");
            isHideDetailTitleBar = config.optBoolean("isHideDetailTitleBar");
            isHideDetailBottomTitle = config.optBoolean("isHideDetailBottomTitle");
            isHideDetailBottomDesc = config.optBoolean("isHideDetailBottomDesc");
            isHideDetailPlaySeekbar = config.optBoolean("isHideDetailPlaySeekbar");
        } else {
            userId = "";
            freeEpisodeCount = 3;
            unlockEpisodeCount = 2;
            isHideTitleBar = true;
            isDisableUnlockTipDialog = false;
            isDisableShowTubePanelEntry = false;
            isHideDetailTitleBar = false;
            isHideDetailBottomTitle = false;
            isHideDetailBottomDesc = false;
            isHideDetailPlaySeekbar = false;
        }
    }

    @Override
    public void onViewCreated() {
        final Activity activity = ZJAndroid.activity;
        if (activity == null) {
            AdEventHandler.onActivityNullWhenLoad(sdkMessageChannel, adType, viewId);
            return;
        }
        if (!(activity instanceof FragmentActivity)) {
            AdEventHandler.onActivityNotFlutterFragmentActivity(sdkMessageChannel, adType, viewId, activity.getClass().getName());
            return;
        }
        this.activity = (FragmentActivity) activity;

        ZJTubeAd.loadAd(posId, new ZJTubeAdConfig.Builder()
                .setUserId(userId)
                .setFreeEpisodeCount(freeEpisodeCount)
                .setUnlockEpisodeCount(unlockEpisodeCount)
                .isHideTitleBar(isHideTitleBar)
                .isDisableUnlockTipDialog(isDisableUnlockTipDialog)
                .isDisableShowTubePanelEntry(isDisableShowTubePanelEntry)
                .isHideDetailTitleBar(isHideDetailTitleBar)
                .isHideDetailBottomTitle(isHideDetailBottomTitle)
                .isHideDetailBottomDesc(isHideDetailBottomDesc)
                .isHideDetailPlaySeekbar(isHideDetailPlaySeekbar)
                .build(), new ZJTubeAdLoadListener() {
            @Override
            public void onAdLoaded(@NonNull ZJTubeAd ad) {
                // Any Throwable from storing the ad, setting listeners or showing it is reported
                // as an ad error with code 999000, with the exception summarized by
                // toSimpleString.
                try {
                    tubeAd = ad;
                    // Stored first so that onDisposed can destroy an ad that arrives after
                    // disposal.
                    if (disposed) {
                        onDisposed();
                        return;
                    }
                    setListeners();
                    showAd();
                } catch (Throwable e) {
                    AdEventHandler.onAdError(sdkMessageChannel, adType, 999000, toSimpleString(e), viewId);
                }
            }

            @Override
            public void onError(int code, @NonNull String message) {
                AdEventHandler.onAdError(sdkMessageChannel, adType, code, message, viewId);
            }
        });
    }

    private void hideAd() {
        // Fragment transactions start only while the ad and activity are held and the activity is
        // neither finishing nor destroyed.
        if (tubeAd != null && activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            Fragment fragment = tubeAd.getFragmentObject();
            // When the SDK provides no fragment, nothing happens.
            if (fragment == null) {
                return;
            }
            // Hiding keeps the fragment attached and isAdded true, so a later show needs only
            // show().
            activity.getSupportFragmentManager().beginTransaction()
                    .hide(fragment).commit();
        }
    }

    private void showAd() {
        if (tubeAd != null && activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            Fragment fragment = tubeAd.getFragmentObject();
            if (fragment == null) {
                return;
            }
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            // The first show adds the fragment. For example, the sequence show, hide, show runs
            // add plus show, then hide, then show alone.
            if (!isAdded) {
                transaction.add(containerId, fragment);
                isAdded = true;
            }
            transaction.show(fragment).commit();
        }
    }

    /**
     * Copies the item's fields into JSON under the same names; its string form is what
     * showCustomUnlockDialog sends to Flutter.
     */
    public static JSONObject toJSONObj(ZJTubeAdItem item) {
        JSONObject json = new JSONObject();
        try {
            json.put("id", item.id);
            json.put("position", item.position);
            json.put("videoDuration", item.videoDuration);
            json.put("authorId", item.authorId);
            json.put("authorName", item.authorName);
            json.put("tubeId", item.tubeId);
            json.put("tubeName", item.tubeName);
            json.put("episodeNumber", item.episodeNumber);
            json.put("totalEpisodeCount", item.totalEpisodeCount);
            json.put("playCount", item.playCount);
            json.put("coverUrl", item.coverUrl);
            json.put("isFinished", item.isFinished);
            json.put("isLocked", item.isLocked);
            json.put("freeEpisodeCount", item.freeEpisodeCount);
            json.put("unlockEpisodeCount", item.unlockEpisodeCount);
        } catch (JSONException ignore) {
        }
        return json;
    }

    /**
     * Builds the {"code", "msg"} payload that onUnlockError sends.
     */
    public static JSONObject toJSONObj(int code, String msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("msg", msg);
        } catch (JSONException ignore) {
        }
        return json;
    }

    /**
     * For example, an IllegalStateException with the message "bad state" gives
     * "IllegalStateException: bad state"; with no message the result is just
     * "IllegalStateException".
     */
    public static String toSimpleString(Throwable e) {
        String clzSimpleName = e.getClass().getSimpleName();
        String localizedMessage = e.getLocalizedMessage();
        return localizedMessage != null ? (clzSimpleName + ": " + localizedMessage) : clzSimpleName;
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // Each known method replies success(null) even when the ad is absent or the call throws,
        // so those calls never complete with an error; unknown names answer notImplemented.
        switch (call.method) {
            case "onResume":
                if (tubeAd != null) {
                    try {
                        tubeAd.onResume();
                    } catch (Throwable ignore) {
                    }
                }
                result.success(null);
                break;
            case "show":
                // Ignored until the ad is loaded and the activity is kept; showAd then repeats its
                // own checks.
                if (tubeAd != null && activity != null) {
                    try {
                        showAd();
                    } catch (Throwable ignore) {
                    }
                }
                result.success(null);
                break;
            case "hide":
                if (tubeAd != null && activity != null) {
                    try {
                        hideAd();
                    } catch (Throwable ignore) {
                    }
                }
                result.success(null);
                break;
            case "setUnlockAdPosId":
                Object obj = call.arguments;
                if (obj instanceof String) {
                    String posId = (String) obj;
                    // A non-string or empty argument keeps the previous id.
                    if (!posId.isEmpty()) {
                        unlockAdPosId = posId;
                    }
                }
                result.success(null);
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    private void setListeners() {
        if (tubeAd == null) {
            return;
        }
        tubeAd.setInteractionListener(new ZJTubeAdInteractionListener() {
            @Nullable
            @Override
            public String getUnlockAdPosId(@NonNull ZJTubeAdItem item) {
                // Returns the same id for every item, or null if none has been set.
                return unlockAdPosId;
            }

            @Override
            public void onUnlockSuccess() {
                methodChannel.invokeMethod("onUnlockSuccess", null);
            }

            @Override
            public void onUnlockError(int code, @NonNull String msg) {
                methodChannel.invokeMethod("onUnlockError",
                        toJSONObj(code, msg));
            }

            @Override
            public void showCustomUnlockDialog(Activity activity, @NonNull ZJTubeAdItem item, @NonNull ZJTubeAdUnlockCallback callback) {
                // The item is sent as a JSON string, and Flutter's reply decides whether the
                // unlock happens.
                methodChannel.invokeMethod("showCustomUnlockDialog",
                        toJSONObj(item).toString(),
                        new MethodChannel.Result() {
                            @Override
                            public void success(@Nullable Object result) {
                                // Only a reply identical to Boolean.TRUE unlocks. Null, false or
                                // any other value passes false, as do an error reply and a missing
                                // handler.
                                callback.callback(result == Boolean.TRUE);
                            }

                            @Override
                            public void error(@NonNull String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
                                callback.callback(false);
                            }

                            @Override
                            public void notImplemented() {
                                callback.callback(false);
                            }
                        });
            }
        });
    }

    public TubeAdView(BinaryMessenger binaryMessenger, BasicMessageChannel<Object> sdkMessageChannel, Context context, int viewId, Object arguments) {
        super(sdkMessageChannel, context, viewId, arguments, TYPE.TUBE_AD);
        // The channel name includes the view id, for example "zj_android/tube_ad_view_method_5"
        // for view 5, so each view has its own channel.
        methodChannel = new MethodChannel(binaryMessenger, "zj_android/tube_ad_view_method_" + viewId);
        methodChannel.setMethodCallHandler(this);
    }
}
