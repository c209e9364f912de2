// Stand-in for the Baidu Mobads SDK (com.baidu.mobads.sdk.api), which no registry serves here; only the members the Baidu feed adapter calls.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaiduNativeManager {

    // The ad server's side: the ads put up for each code id.
    private static final Map<String, List<NativeResponse>> SERVED = new HashMap<>();

    private final Context context;
    private final String codeId;
    private String appSid;

    public BaiduNativeManager(Context context, String codeId) {
        this.context = context;
        this.codeId = codeId;
    }

    /** Puts up the ads served for codeId (an empty list is served empty); null takes them down. */
    public static synchronized void putAds(String codeId, List<NativeResponse> ads) {
        if (ads == null) {
            SERVED.remove(codeId);
        } else {
            SERVED.put(codeId, new ArrayList<>(ads));
        }
    }

    public static synchronized void clearAds() {
        SERVED.clear();
    }

    private static synchronized List<NativeResponse> adsFor(String codeId) {
        List<NativeResponse> ads = SERVED.get(codeId);
        return ads == null ? null : new ArrayList<>(ads);
    }

    public void setAppSid(String appSid) {
        this.appSid = appSid;
    }

    public String getAppSid() {
        return appSid;
    }

    /** Answers later on the main thread. */
    public void loadFeedAd(RequestParameters parameters, FeedAdListener listener) {
        final List<NativeResponse> ads = adsFor(codeId);
        final boolean noApp = appSid == null || appSid.isEmpty();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (context == null || noApp) {
                listener.onNativeFail(1, "appsid or context missing");
            } else if (ads == null) {
                listener.onNoAd(3, "no fill");
            } else {
                listener.onNativeLoad(ads);
            }
        });
    }

    public interface FeedAdListener {
        void onNativeLoad(List<NativeResponse> responses);

        void onNativeFail(int errorCode, String msg);

        void onNoAd(int errorCode, String msg);

        void onLpClosed();

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();
    }
}
