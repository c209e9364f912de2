/*
 * Shows a task ad page as a fragment inside the view's container once the required permissions are
 * granted. onViewCreated checks for a FragmentActivity, then either loads at once or asks
 * TaskAdUtil to request the permissions. The load runs only if every permission is granted. showAd
 * displays a loading dialog during the request and adds the fragment chosen by the "page" argument
 * to the container. An unmatched page or a failed load is reported to Flutter as an ad error.
 */
package com.zj.zjsdk.flutter.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zj.zjsdk.api.v2.task.ZJTaskAd;
import com.zj.zjsdk.api.v2.task.ZJTaskAdLoadListener;
import com.zj.zjsdk.flutter.ZJAndroid;
import com.zj.zjsdk.flutter.event.AdEventHandler;
import com.zj.zjsdk.flutter.event.AdEventHandler.TYPE;
import com.zj.zjsdk.flutter.util.TaskAdUtil;

import io.flutter.plugin.common.BasicMessageChannel;

import org.json.JSONObject;

public class TaskAdView extends BaseAdView {

    private String userId;
    private String page;

    /**
     * Called only after the FragmentActivity check in onViewCreated, which makes the cast below
     * valid.
     */
    private void showAd(Activity activity) {
        Dialog loadingDialog = LoadingDialog.create(activity);
        loadingDialog.show();
        ZJTaskAd.loadAd(posId, userId, new ZJTaskAdLoadListener() {
            @Override
            public void onAdLoaded(@NonNull ZJTaskAd zjTaskAd) {
                // The dialog is cancelled on both outcomes, so it does not outlive the request
                // even when the view was disposed in the meantime.
                loadingDialog.cancel();
                if (disposed) {
                    return;
                }
                Fragment fragment = TaskAdUtil.getFragmentByPage(zjTaskAd, page);
                // commitAllowingStateLoss lets the add proceed even after the activity has saved
                // its state, where a plain commit would throw.
                if (fragment != null) {
                    ((FragmentActivity) activity).getSupportFragmentManager()
                            .beginTransaction().add(containerId, fragment).show(fragment).commitAllowingStateLoss();
                } else {
                    // A null fragment means the page name matched nothing; this is reported with
                    // code -1.
                    AdEventHandler.onAdError(sdkMessageChannel, adType, -1, "输入的页面错误", viewId);
                }
            }

            @Override
            public void onError(int code, @NonNull String message) {
                loadingDialog.cancel();
                AdEventHandler.onAdError(sdkMessageChannel, adType, code, message, viewId);
            }
        });
    }

    @Override
    public void onDisposed() {
        //do nothing
    }

    @Override
    public void onParseArguments(JSONObject arguments) {
        userId = arguments.optString("userId", "def");
        // Defaults to an empty string when the key is absent.
        page = arguments.optString("page", "");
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
        if (TaskAdUtil.isAllPermissionsGranted(activity)) {
            showAd(ZJAndroid.activity);
        } else {
            TaskAdUtil.requestPermissions(((FragmentActivity) ZJAndroid.activity).getSupportFragmentManager(), containerId, isAllSuccess -> {
                if (isAllSuccess) {
                    showAd(ZJAndroid.activity);
                } else {
                    // If any requested permission is denied, this is reported with code -2 and no
                    // load is attempted.
                    AdEventHandler.onAdError(sdkMessageChannel, adType, -2, "权限错误，请同意电话与存储权限", viewId);
                }
            });
        }
    }

    public TaskAdView(BasicMessageChannel<Object> sdkMessageChannel, Context context, int viewId, Object arguments) {
        super(sdkMessageChannel, context, viewId, arguments, TYPE.TASK_AD);
    }
}
