/*
 * Creates the Android views that Flutter embeds for each kind of ad, with one factory per kind.
 * register builds eight factories, binds each to a fixed view-type string and a TYPE constant, and
 * hands them to the platform view registry. When Flutter asks for a view, create switches on the
 * stored type and builds the matching view class. It passes along the shared message channel, the
 * creation args decoded by the JSON codec, and, for content and tube ads, the binary messenger. A
 * type with no case yields a placeholder text view instead of failing.
 */
package com.zj.zjsdk.flutter.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zj.zjsdk.flutter.event.AdEventHandler.TYPE;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.JSONMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;
import io.flutter.plugin.platform.PlatformViewRegistry;

public class ZJViewFactory extends PlatformViewFactory {

    /**
     * The TYPE constant chosen at registration; it never changes, so every view this factory
     * creates is of one kind.
     */
    private final int type;

    private final BasicMessageChannel<Object> sdkMessageChannel;
    /**
     * Null when built through the two-argument constructor; register passes a messenger only to
     * the content and tube factories.
     */
    private final BinaryMessenger messenger;

    public ZJViewFactory(BasicMessageChannel<Object> sdkMessageChannel, int type) {
        this(sdkMessageChannel, type, null);
    }

    public ZJViewFactory(BasicMessageChannel<Object> sdkMessageChannel, int type, BinaryMessenger messenger) {
        // JSONMessageCodec decodes the creation params sent from Dart, so create receives args as
        // the decoded JSON value, or null when none were sent.
        super(JSONMessageCodec.INSTANCE);
        this.sdkMessageChannel = sdkMessageChannel;
        this.type = type;
        this.messenger = messenger;
    }

    @NonNull
    @Override
    public PlatformView create(final Context context, int viewId, Object args) {
        switch (type) {
            case TYPE.SPLASH:
                return new SplashView(sdkMessageChannel, context, viewId, args);
            case TYPE.BANNER:
                return new BannerView(sdkMessageChannel, context, viewId, args);
            case TYPE.NATIVE_EXPRESS:
                return new NativeExpressView(sdkMessageChannel, context, viewId, args);
            case TYPE.DRAW_AD:
                return new DrawAdView(sdkMessageChannel, context, viewId, args);
            case TYPE.CONTENT_AD:
                return new ContentAdView(messenger, sdkMessageChannel, context, viewId, args);
            case TYPE.NEWS_AD:
                return new NewsAdView(sdkMessageChannel, context, viewId, args);
            case TYPE.TASK_AD:
                return new TaskAdView(sdkMessageChannel, context, viewId, args);
            case TYPE.TUBE_AD:
                return new TubeAdView(messenger, sdkMessageChannel, context, viewId, args);
        }
        // Reached only when type matches no case, e.g. a factory built with a number outside the
        // TYPE constants; the view shows that number instead of throwing.
        return new PlatformView() {
            @NonNull
            @Override
            public View getView() {
                // Nothing is cached, so each getView call builds a new TextView.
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

    /**
     * Flutter looks up the factory by view-type string when it creates a view, so these names must
     * match the ones the Dart side requests, and registration must happen before any such view is
     * created.
     */
    public static void register(BinaryMessenger messenger, PlatformViewRegistry registry, BasicMessageChannel<Object> sdkMessageChannel) {
        registry.registerViewFactory("zj_android/splash_view", new ZJViewFactory(sdkMessageChannel, TYPE.SPLASH));
        registry.registerViewFactory("zj_android/banner_view", new ZJViewFactory(sdkMessageChannel, TYPE.BANNER));
        registry.registerViewFactory("zj_android/native_express_view", new ZJViewFactory(sdkMessageChannel, TYPE.NATIVE_EXPRESS));
        registry.registerViewFactory("zj_android/draw_ad_view", new ZJViewFactory(sdkMessageChannel, TYPE.DRAW_AD));
        registry.registerViewFactory("zj_android/content_ad_view", new ZJViewFactory(sdkMessageChannel, TYPE.CONTENT_AD, messenger));
        registry.registerViewFactory("zj_android/news_ad_view", new ZJViewFactory(sdkMessageChannel, TYPE.NEWS_AD));
        registry.registerViewFactory("zj_android/task_ad_view", new ZJViewFactory(sdkMessageChannel, TYPE.TASK_AD));
        registry.registerViewFactory("zj_android/tube_ad_view", new ZJViewFactory(sdkMessageChannel, TYPE.TUBE_AD, messenger));
    }
}
