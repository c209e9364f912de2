/*
 * Loads a news ad for a position and user id and shows it as a fragment inside a container with a
 * generated id. The activity passes onResume, onPause, onDestroy and back presses on to the ad
 * once it has loaded. jump() is the single exit and returns RESULT_OK. It attaches code and msg
 * when msg is non-empty or when the reward listener has set code to 1003, so the caller can tell a
 * rewarded close from a plain one.
 */
package com.zj.zjsdk.flutter.open;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.zj.zjsdk.api.v2.news.ZJNewsAd;
import com.zj.zjsdk.api.v2.news.ZJNewsAdLoadListener;

public class NewsAdActivity extends AppCompatActivity {

    public static final int REQUEST_CODE = 1003;
    public static final String KEY_POS_ID = "posId";
    public static final String KEY_UID = "userId";

    /**
     * Generated id of the root container that showAsFragment targets.
     */
    private int contentId;
    private int code = 0;
    private String msg;
    private boolean isClosed;
    /**
     * Null until onAdLoaded runs, which is why every lifecycle forward and the back handler check
     * it.
     */
    private ZJNewsAd ad;

    private synchronized void jump() {
        if (isClosed) return;
        isClosed = true;

        Intent intent = null;
        // A rewarded close carries data even with no message. Example: the reward fires, code
        // becomes 1003, then a back press clears msg, so the extras are code 1003 and msg null.
        if (!TextUtils.isEmpty(msg) || code == 1003) {// 非正常情况下才会设置msg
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

        // Loading is deferred until the container view is attached.
        contentView.post(this::onViewCreated);
    }

    private void onViewCreated() {
        String posId = getIntent().getStringExtra(KEY_POS_ID);
        String uid = getIntent().getStringExtra(KEY_UID);
        ZJNewsAd.loadAd(posId, uid, new ZJNewsAdLoadListener() {
            @Override
            public void onError(int code, @NonNull String msg) {
                NewsAdActivity.this.code = code;
                NewsAdActivity.this.msg = msg;
                jump();
            }

            @Override
            public void onAdLoaded(@NonNull ZJNewsAd ad) {
                // The reward callback only records the reward in code; it does not close the
                // screen.
                ad.setRewardListener(r->{
                    code = 1003;
                });
                NewsAdActivity.this.ad = ad;
                // Shows the fragment 500 ms after load on the main thread, reading the field
                // assigned just above.
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    NewsAdActivity.this.ad.showAsFragment(NewsAdActivity.this, contentId);
                }, 500);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (ad != null) {
            ad.onDestroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (ad != null) {
            ad.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (ad != null) {
            ad.onPause();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // If the ad returns true from onBackPressed, the key is consumed and the screen stays
            // open. Only when the ad is missing or returns false does the screen close as a normal
            // exit.
            if (ad == null || !ad.onBackPressed()) {
                msg = null;
                jump();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
