// Stand-in for the ZJ ad SDK API (com.zj.zjsdk.api.v2), which no registry serves; only the members the plugin calls.
package com.zj.zjsdk.api.v2.draw;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.zj.zjsdkplug.AdSupport;

import java.util.ArrayList;
import java.util.List;

public class ZJDrawAd {

    private final String name;
    private boolean volumeOn;
    private ZJDrawAdInteractionListener listener;
    private View view;

    private ZJDrawAd(String name) {
        this.name = name;
    }

    public static void loadAd(String posId, int count, int width, int height, ZJDrawAdLoadListener listener) {
        AdSupport.answer(posId, "ZJDrawAd", listener::onError, () -> {
            List<ZJDrawAd> ads = new ArrayList<>();
            for (int i = 1; i <= count; i++) {
                ads.add(new ZJDrawAd("ZJDrawAd " + posId + " #" + i));
            }
            listener.onAdLoaded(ads);
        });
    }

    public void isVolumeOn(boolean volumeOn) {
        this.volumeOn = volumeOn;
    }

    public void setInteractionListener(ZJDrawAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Makes the ad's view and hands it over; the caller puts it on screen. */
    public void render(Activity activity) {
        if (activity == null) {
            listener.onDrawAdRenderFailed(AdSupport.SHOW_FAILED, "no activity");
            return;
        }
        onDestroy();
        view = AdSupport.label(activity, name + (volumeOn ? " (sound on)" : " (muted)"));
        view.setOnClickListener(v -> listener.onDrawAdClick());
        listener.onDrawAdRenderSuccess(view);
        listener.onDrawAdShow();
    }

    public void onDestroy() {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view = null;
    }
}
