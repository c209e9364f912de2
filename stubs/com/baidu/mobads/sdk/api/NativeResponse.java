// Stand-in for the Baidu Mobads SDK (com.baidu.mobads.sdk.api), which no registry serves here; only the members the Baidu feed adapter calls.
package com.baidu.mobads.sdk.api;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** One ad as the server gives it. */
public class NativeResponse {

    public enum MaterialType { NORMAL, VIDEO, HTML }

    private final MaterialType materialType;
    private final String title, desc, imageUrl, eCPMLevel, brandName, baiduLogoUrl, adLogoUrl;
    private final List<String> multiPicUrls;
    private boolean exposed;

    public NativeResponse(MaterialType materialType, String title, String desc, String imageUrl,
                          List<String> multiPicUrls, String eCPMLevel, String brandName,
                          String baiduLogoUrl, String adLogoUrl) {
        this.materialType = materialType;
        this.title = title;
        this.desc = desc;
        this.imageUrl = imageUrl;
        this.multiPicUrls = multiPicUrls == null ? new ArrayList<>() : new ArrayList<>(multiPicUrls);
        this.eCPMLevel = eCPMLevel;
        this.brandName = brandName;
        this.baiduLogoUrl = baiduLogoUrl;
        this.adLogoUrl = adLogoUrl;
    }

    public MaterialType getMaterialType() {
        return materialType;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public List<String> getMultiPicUrls() {
        return multiPicUrls;
    }

    public String getECPMLevel() {
        return eCPMLevel;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getBaiduLogoUrl() {
        return baiduLogoUrl;
    }

    public String getAdLogoUrl() {
        return adLogoUrl;
    }

    /**
     * Click views report onAdClick. After registration a check on the main thread reports
     * onADExposed once if the view is attached and shown, else onADExposureFailed(1).
     */
    public void registerViewForInteraction(View view, List<View> clickViews, List<View> creativeViews,
                                           AdInteractionListener listener) {
        List<View> all = new ArrayList<>();
        if (clickViews != null) {
            all.addAll(clickViews);
        }
        if (creativeViews != null) {
            all.addAll(creativeViews);
        }
        for (View v : all) {
            if (v != null) {
                v.setOnClickListener(clicked -> listener.onAdClick());
            }
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (view != null && view.isAttachedToWindow() && view.isShown()) {
                if (!exposed) {
                    exposed = true;
                    listener.onADExposed();
                }
            } else {
                listener.onADExposureFailed(1);
            }
        });
    }

    public interface AdInteractionListener {
        void onADExposed();

        void onADExposureFailed(int reason);

        void onADStatusChanged();

        void onAdClick();

        void onAdUnionClick();
    }
}
