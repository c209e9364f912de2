// Stand-in for the ZJ ad SDK API (com.zj.zjsdk.api.v2), which no registry serves; only the members the plugin calls.
package com.zj.zjsdk.api.v2.tube;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.zj.zjsdk.widget.ZjFragment;
import com.zj.zjsdkplug.AdSupport;

public class ZJTubeAd {

    private final String posId;
    private final Bundle config;
    private final String hook;
    private final ZjFragment fragment;
    private ZJTubeAdInteractionListener listener;
    private boolean unlockAsked;

    private ZJTubeAd(String posId, Bundle config) {
        this.posId = posId;
        this.config = config;
        // Once the page is shown, the viewer reaches the first locked episode
        hook = AdSupport.hook(this::askUnlock);
        fragment = AdSupport.page("ZJTubeAd " + posId, "tube", hook);
        fragment.getArguments().putAll(config);
    }

    public static void loadAd(String posId, ZJTubeAdConfig config, ZJTubeAdLoadListener listener) {
        AdSupport.answer(posId, "ZJTubeAd", listener::onError, () -> listener.onAdLoaded(new ZJTubeAd(posId, config.values)));
    }

    public void setInteractionListener(ZJTubeAdInteractionListener listener) {
        this.listener = listener;
    }

    /** The same page each call. */
    public ZjFragment getFragmentObject() {
        return fragment;
    }

    public void onResume() {
        // The page follows its fragment's own lifecycle
    }

    /** Forgets the page link and removes the page if its host is still alive. */
    public void onDestroy() {
        AdSupport.drop(hook);
        FragmentManager manager = fragment.isAdded() ? fragment.getParentFragmentManager() : null;
        if (manager != null && !manager.isDestroyed()) {
            manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    private void askUnlock() {
        if (unlockAsked || listener == null) {
            return;
        }
        unlockAsked = true;
        int free = config.getInt("freeEpisodeCount");
        ZJTubeAdItem item = new ZJTubeAdItem();
        item.tubeName = "ZJTubeAd " + posId;
        item.authorId = config.getString("userId");
        item.episodeNumber = free + 1;
        item.position = free;
        item.freeEpisodeCount = free;
        item.unlockEpisodeCount = config.getInt("unlockEpisodeCount");
        item.totalEpisodeCount = free + item.unlockEpisodeCount;
        item.isLocked = true;
        String unlockPosId = listener.getUnlockAdPosId(item);
        listener.showCustomUnlockDialog(fragment.getActivity(), item, unlocked -> {
            item.isLocked = !unlocked;
            if (unlocked) {
                listener.onUnlockSuccess();
            } else {
                listener.onUnlockError(AdSupport.UNLOCK_REFUSED,
                        "episode " + item.episodeNumber + " stays locked (unlock ad " + unlockPosId + " not watched)");
            }
        });
    }
}
