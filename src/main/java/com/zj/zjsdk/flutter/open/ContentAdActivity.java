/*
 * Shows a content ad full screen inside a FrameLayout whose id is generated at creation, and
 * reports back to the caller through setResult. The ad is loaded after the view is posted; a load
 * error or a back press both end the screen through jump(). jump() returns RESULT_OK either way,
 * attaching code and msg only when msg is non-empty, and the isClosed flag lets just its first
 * call take effect.
 */
package com.zj.zjsdk.flutter.open;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.zj.zjsdk.api.v2.contentad.ZJContentAd;
import com.zj.zjsdk.api.v2.contentad.ZJContentAdLoadListener;

public class ContentAdActivity extends AppCompatActivity {

    /**
     * Request code a caller can pass to startActivityForResult to tell this screen's result apart.
     */
    public static final int REQUEST_CODE = 1002;
    public static final String KEY_POS_ID = "posId";

    /**
     * Generated view id of the root container; showAd places the ad into the view with this id.
     */
    private int contentId;
    private int code = 0;
    private String msg;
    private boolean isClosed;

    /**
     * Synchronized together with the isClosed check, so two close triggers cannot both set a
     * result. Example: onError(5, "x") returns data with code 5 and msg "x"; a back press returns
     * null data.
     */
    private synchronized void jump() {
        if (isClosed) return;
        isClosed = true;

        Intent intent = null;
        if (!TextUtils.isEmpty(msg)) {// 非正常情况下才会设置msg
            intent = new Intent();
            intent.putExtra("code", code);
            intent.putExtra("msg", msg);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout contentView = new FrameLayout(this);
        contentId = View.generateViewId();
        contentView.setId(contentId);
        setContentView(contentView);

        // Loading waits until the container has been attached, so the id passed to showAd refers
        // to a view in the window.
        contentView.post(this::onViewCreated);
    }

    private void onViewCreated() {
        String posId = getIntent().getStringExtra(KEY_POS_ID);
        ZJContentAd.loadAd(posId, new ZJContentAdLoadListener() {
            @Override
            public void onError(int code, @NonNull String msg) {
                ContentAdActivity.this.code = code;
                ContentAdActivity.this.msg = msg;
                jump();
            }

            @Override
            public void onAdLoaded(@NonNull ZJContentAd ad) {
                ad.showAd(ContentAdActivity.this, contentId);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A back press counts as a normal close, so msg is cleared and the caller gets no
            // data.
            msg = null;
            jump();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
