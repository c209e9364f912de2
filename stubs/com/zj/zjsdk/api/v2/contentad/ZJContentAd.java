// Stand-in for the ZJ ad SDK API (com.zj.zjsdk.api.v2), which no registry serves; only the members the plugin calls.
package com.zj.zjsdk.api.v2.contentad;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.zj.zjsdk.widget.ZjFragment;
import com.zj.zjsdkplug.AdSupport;

public class ZJContentAd {

    private final ZjFragment fragment;
    private FragmentActivity activity;
    private boolean added;

    private ZJContentAd(String posId) {
        fragment = AdSupport.page("ZJContentAd " + posId, "content", null);
    }

    public static void loadAd(String posId, ZJContentAdLoadListener listener) {
        AdSupport.answer(posId, "ZJContentAd", listener::onError, () -> listener.onAdLoaded(new ZJContentAd(posId)));
    }

    /** Adds the page into that container, or shows it again once added. */
    public void showAd(FragmentActivity activity, int containerId) {
        this.activity = activity;
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        if (!added) {
            transaction.add(containerId, fragment);
            added = true;
        }
        transaction.show(fragment).commit();
    }

    public void hideAd() {
        if (added && !activity.getSupportFragmentManager().isDestroyed()) {
            activity.getSupportFragmentManager().beginTransaction().hide(fragment).commitAllowingStateLoss();
        }
    }
}
