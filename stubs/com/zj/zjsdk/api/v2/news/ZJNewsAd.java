// Stand-in for the ZJ ad SDK API (com.zj.zjsdk.api.v2), which no registry serves; only the members the plugin calls.
package com.zj.zjsdk.api.v2.news;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.zj.zjsdk.api.v2.ZJRewardListener;
import com.zj.zjsdk.widget.ZjFragment;
import com.zj.zjsdkplug.AdSupport;

public class ZJNewsAd {

    private final String posId;
    private final String userId;
    private final String hook;
    private ZJRewardListener rewardListener;
    private boolean rewarded;
    private ZjFragment fragment;
    private FragmentManager fragmentManager;

    private ZJNewsAd(String posId, String userId) {
        this.posId = posId;
        this.userId = userId;
        // The reader is rewarded once, when the news page is first shown
        hook = AdSupport.hook(() -> {
            if (!rewarded && rewardListener != null) {
                rewarded = true;
                rewardListener.onReward(AdSupport.data(posId, userId));
            }
        });
    }

    public static void loadAd(String posId, String userId, ZJNewsAdLoadListener listener) {
        AdSupport.answer(posId, "ZJNewsAd", listener::onError, () -> listener.onAdLoaded(new ZJNewsAd(posId, userId)));
    }

    public void setRewardListener(ZJRewardListener rewardListener) {
        this.rewardListener = rewardListener;
    }

    public void showAsFragment(FragmentActivity activity, int containerId) {
        if (fragment == null) {
            fragment = AdSupport.page("ZJNewsAd " + posId + " (" + userId + ")", "news", hook);
            fragmentManager = activity.getSupportFragmentManager();
            fragmentManager.beginTransaction().add(containerId, fragment).commit();
        }
    }

    public void onResume() {
        // The page follows its fragment's own lifecycle
    }

    public void onPause() {
    }

    /** The news page keeps no history of its own: the host handles back. */
    public boolean onBackPressed() {
        return false;
    }

    /** Forgets the page link and removes the page if its host is still alive. */
    public void onDestroy() {
        AdSupport.drop(hook);
        if (fragment != null && !fragmentManager.isDestroyed()) {
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        fragment = null;
    }
}
