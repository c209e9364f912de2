/*
 * Loads a task ad and shows the fragment for the requested page, first requesting permissions
 * through TaskAdUtil if they are missing. A loading dialog stays up while the ad loads and is
 * cancelled on both success and error. finish() is overridden so that every exit sets the result.
 * It returns RESULT_OK with code and msg when msg is non-empty: -1 for an unknown page, -2 for
 * denied permissions, or the load error's own code.
 */
package com.zj.zjsdk.flutter.open;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.zj.zjsdk.api.v2.task.ZJTaskAd;
import com.zj.zjsdk.api.v2.task.ZJTaskAdLoadListener;
import com.zj.zjsdk.flutter.util.TaskAdUtil;
import com.zj.zjsdk.flutter.view.LoadingDialog;

public class TaskAdActivity extends AppCompatActivity {
    /**
     * Request code that identifies this screen's result for the caller.
     */
    public static final int REQUEST_CODE = 2003;

    public static final String KEY_UID = "userId";
    public static final String KEY_POS_ID = "posId";
    /**
     * Page name that TaskAdUtil maps to a fragment of the loaded ad.
     */
    public static final String KEY_PAGE = "page";

    private FrameLayout contentView;
    /**
     * Generated id of the container; the fragment transaction adds the page fragment to it.
     */
    private int contentViewId;

    private ZJTaskAd taskAd;

    private int code = 0;
    private String msg;

    /**
     * Reads posId, userId and page from the intent, shows the loading dialog, then queues the load
     * on the container.
     */
    private void showAd() {
        String posId = getIntent().getStringExtra(KEY_POS_ID);
        String uid = getIntent().getStringExtra(KEY_UID);
        String page = getIntent().getStringExtra(KEY_PAGE);
        
        Dialog dialog = LoadingDialog.create(this);
        dialog.show();

        contentView.post(()->{
            ZJTaskAd.loadAd(posId, uid, new ZJTaskAdLoadListener() {
                @Override
                public void onError(int errorCode, @NonNull String errorMsg) {
                    // The dialog is cancelled before the error is recorded and the screen closes.
                    dialog.cancel();
                    code = errorCode;
                    msg = errorMsg;
                    finish();
                }

                @Override
                public void onAdLoaded(@NonNull ZJTaskAd ad) {
                    taskAd = ad;
                    dialog.cancel();

                    // Returns null for a page it does not recognise, which ends the screen with
                    // code -1.
                    Fragment fragment = TaskAdUtil.getFragmentByPage(taskAd, page);
                    if (fragment != null) {
                        // commitAllowingStateLoss lets the fragment be added even if the load
                        // completes after the activity state was saved, where a plain commit would
                        // throw.
                        getSupportFragmentManager().beginTransaction().add(contentViewId, fragment).show(fragment).commitAllowingStateLoss();
                    } else {
                        code = -1;
                        msg = "输入的页面错误";
                        finish();
                    }
                }
            });
        });
    }

    @Override
    public void finish() {
        // Any finish() call with msg still empty returns null data and counts as a normal close.
        Intent intent = null;
        if (!TextUtils.isEmpty(msg)) {// 非正常情况下才会设置msg
            intent = new Intent();
            intent.putExtra("code", code);
            intent.putExtra("msg", msg);
        }
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = new FrameLayout(this);
        contentViewId = View.generateViewId();
        contentView.setId(contentViewId);
        setContentView(contentView);

        // When the permissions are already granted, the ad loads at once. Otherwise the callback
        // decides between loading and closing with code -2.
        if (TaskAdUtil.isAllPermissionsGranted(this)) {
            showAd();
        } else {
            TaskAdUtil.requestPermissions(this, hasPermission -> {
                if (hasPermission) {
                    showAd();
                } else {
                    code = -2;
                    msg = "权限错误，请同意电话与存储权限";
                    finish();
                }
            });
        }
    }

}
