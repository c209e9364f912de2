package com.zj.zjsdk.flutter.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.JSONMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;
import io.flutter.plugin.platform.PlatformViewRegistry;

public class ZJViewFactory extends PlatformViewFactory {

    private final int type;

    private final BasicMessageChannel<Object> sdkMessageChannel;
    private final BinaryMessenger messenger;

    public ZJViewFactory(BasicMessageChannel<Object> sdkMessageChannel, int type) {
        this(sdkMessageChannel, type, null);
    }

    public ZJViewFactory(BasicMessageChannel<Object> sdkMessageChannel, int type, BinaryMessenger messenger) {
        super(JSONMessageCodec.INSTANCE);
        this.sdkMessageChannel = sdkMessageChannel;
        this.type = type;
        this.messenger = messenger;
    }

    @NonNull
    @Override
    public PlatformView create(final Context context, int viewId, Object args) {
        switch (type) {
            case 1:
                return new SplashView(sdkMessageChannel, context, viewId, args);
            case 5:
                return new BannerView(sdkMessageChannel, context, viewId, args);
            case 6:
                return new NativeExpressView(sdkMessageChannel, context, viewId, args);
            case 7:
                return new DrawAdView(sdkMessageChannel, context, viewId, args);
            case 8:
                return new ContentAdView(messenger, sdkMessageChannel, context, viewId, args);
            case 9:
                return new NewsAdView(sdkMessageChannel, context, viewId, args);
            case 11:
                return new TaskAdView(sdkMessageChannel, context, viewId, args);
            case 13:
                return new TubeAdView(messenger, sdkMessageChannel, context, viewId, args);
        }
        return new PlatformView() {
            @NonNull
            @Override
            public View getView() {
                TextView tv = new TextView(context);
                tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                tv.setGravity(Gravity.CENTER);
                tv.setText("Type of [" + type + "] not support!");
                return tv;
            }

            @Override
            public void dispose() {
            }
        };
    }

    public static void register(BinaryMessenger messenger, PlatformViewRegistry registry, BasicMessageChannel<Object> sdkMessageChannel) {
        registry.registerViewFactory("zj_android/splash_view", new ZJViewFactory(sdkMessageChannel, 1));
        registry.registerViewFactory("zj_android/banner_view", new ZJViewFactory(sdkMessageChannel, 5));
        registry.registerViewFactory("zj_android/native_express_view", new ZJViewFactory(sdkMessageChannel, 6));
        registry.registerViewFactory("zj_android/draw_ad_view", new ZJViewFactory(sdkMessageChannel, 7));
        registry.registerViewFactory("zj_android/content_ad_view", new ZJViewFactory(sdkMessageChannel, 8, messenger));
        registry.registerViewFactory("zj_android/news_ad_view", new ZJViewFactory(sdkMessageChannel, 9));
        registry.registerViewFactory("zj_android/task_ad_view", new ZJViewFactory(sdkMessageChannel, 11));
        registry.registerViewFactory("zj_android/tube_ad_view", new ZJViewFactory(sdkMessageChannel, 13, messenger));
    }
}
