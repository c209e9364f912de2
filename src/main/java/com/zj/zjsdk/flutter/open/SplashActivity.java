/*
 * Shows a splash ad in a full-screen container and can first place a background image taken from
 * the app's own resources. The screen ends in one of three ways. A load or show error returns code
 * and msg. The ad's close callback returns no data. After a click, leaving the screen and coming
 * back (onPause then onResume) also ends it. The back key is swallowed, and jump() with its
 * isClosed flag makes sure only the first of these exits sets the result.
 */
package com.zj.zjsdk.flutter.open;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zj.zjsdk.api.v2.splash.ZJSplashAd;
import com.zj.zjsdk.api.v2.splash.ZJSplashAdInteractionListener;
import com.zj.zjsdk.api.v2.splash.ZJSplashAdLoadListener;

public class SplashActivity extends Activity {

    /**
     * Request code that identifies this screen's result for the caller.
     */
    public static final int REQUEST_CODE = 1001;

    public static final String KEY_POS_ID = "posId";
    /**
     * Background resource type: "default", "mipmap" or "drawable". Any other value, or none at
     * all, means no background.
     */
    public static final String KEY_BG_RES_TYPE = "bgResType";
    /**
     * Resource name used with the mipmap or drawable types; "default" ignores it.
     */
    public static final String KEY_BG_RES_NAME = "bgResName";

    /**
     * code and msg hold the first failure. A non-empty msg is what marks an abnormal end in
     * jump().
     */
    private int code = 0;
    private String msg;
    private boolean isClosed;
    /**
     * 是否刚刚点击过广告跳转呢？
     */
    private boolean isPaused;
    /**
     * 是否点击了广告
     */
    private boolean isClicked;

    /**
     * Runs at most once; isClosed turns the calls from onResume and the ad callbacks after the
     * first into no-ops.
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

        ViewGroup rootView = new FrameLayout(this);
        // The background image and the ad share this container.
        FrameLayout adContainer = new FrameLayout(SplashActivity.this);
        rootView.addView(adContainer, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        ));
        setContentView(rootView);

        String posId = getIntent().getStringExtra(KEY_POS_ID);
        String bgResType = getIntent().getStringExtra(KEY_BG_RES_TYPE);
        String bgResName = getIntent().getStringExtra(KEY_BG_RES_NAME);

        // "default" always qualifies, while mipmap or drawable also need a non-empty name.
        // Example: type "mipmap" with name "" gets no image, and a missing type fails every check.
        if ("default".equals(bgResType) || (("mipmap".equals(bgResType) || "drawable".equals(bgResType)) && !TextUtils.isEmpty(bgResName))) {

            // bgResType is non-null here, because the condition above only passes when it equals
            // one of the literals.
            if (bgResType.equals("default")) {
                // The default background is looked up as the drawable named launch_background.
                bgResName = "launch_background";
                bgResType = "drawable";
            }
            // 获取资源id
            int bgResId = getResources().getIdentifier(
                    bgResName,
                    bgResType,
                    getApplication().getPackageName());

            // getIdentifier returns 0 when no such resource exists; the image is then skipped and
            // the ad still loads.
            if (bgResId != 0) {

                ImageView iv = new ImageView(SplashActivity.this);
                iv.setImageResource(bgResId);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                iv.setVisibility(View.VISIBLE);
                adContainer.addView(iv, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                ));
            }
        }

        ZJSplashAd.loadAd(this, posId, new ZJSplashAdLoadListener() {
            @Override
            public void onError(int code, @NonNull String msg) {
                SplashActivity.this.code = code;
                SplashActivity.this.msg = msg;
                jump();
            }

            @Override
            public void onAdLoaded(@NonNull ZJSplashAd ad) {
                ad.setAdInteractionListener(new ZJSplashAdInteractionListener() {
                    @Override
                    public void onSplashAdShow() {
                    }

                    @Override
                    public void onSplashAdClick() {
                        // A click only raises this flag; onPause turns it into isPaused once the
                        // user leaves the screen.
                        isClicked = true;
                    }

                    @Override
                    public void onSplashAdClose() {
                        msg = null;// 正常走完广告，所以不设置msg
                        if (!isPaused) {// 如果没有点击广告走到这里，那就不用走onResume之后的jump了，本次直接jump
                            jump();
                        }
                    }

                    @Override
                    public void onSplashAdShowError(int code, @NonNull String msg) {
                        SplashActivity.this.code = code;
                        SplashActivity.this.msg = msg;
                        // A show error ends the screen the same way as a load error, returning its
                        // code and message.
                        jump();
                    }
                });
                // The ad is shown in the same container as the background image.
                ad.show(adContainer);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isClicked) {// 点击广告后离开了页面
            // Traced order after a click: click sets isClicked, onPause sets isPaused, the close
            // callback then skips jump(), and the next onResume calls jump().
            isPaused = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isPaused) {// 如果点击了开屏广告，那简单地认为用户跳转离开、再回来，广告就结束了。
            jump();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 开屏广告禁止返回键关闭
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
