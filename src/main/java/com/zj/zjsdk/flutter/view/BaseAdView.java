/*
 * Base for Flutter platform views that each host one ad. The constructor parses the JSON arguments
 * (posId, then subclass fields), builds a full-size FrameLayout with a generated id, and posts
 * viewCreated; that step converts the container size to dp and calls onViewCreated, where
 * subclasses start loading. dispose sets disposed, empties the container, sends a close event and
 * calls onDisposed; subclasses check disposed when their ad arrives.
 */
package com.zj.zjsdk.flutter.view;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.zj.zjsdk.flutter.event.AdEventHandler;
import com.zj.zjsdk.flutter.util.UIUtil;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.platform.PlatformView;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseAdView implements PlatformView {
    protected final BasicMessageChannel<Object> sdkMessageChannel;
    protected final int viewId;
    protected final int adType;
    protected final Context context;
    protected final FrameLayout container;
    protected final int containerId;
    /**
     * Read from "posId"; stays null if parsing fails.
     */
    protected String posId;
    /**
     * Container width and height in dp, set by viewCreated just before onViewCreated.
     */
    protected int width;
    protected int height;
    /**
     * Set by dispose, so an ad that arrives after it is released instead of shown.
     */
    protected boolean disposed;

    public BaseAdView(BasicMessageChannel<Object> sdkMessageChannel,
                      Context context,
                      int viewId,
                      Object args,
                      int adType) {
        this.sdkMessageChannel = sdkMessageChannel;
        this.context = context;
        this.viewId = viewId;
        this.adType = adType;
        // A JSONException is logged, not thrown, so the view is still built; for example, a
        // missing "posId" means onParseArguments is never called and subclass fields keep their
        // defaults.
        try {
            parseArguments(args);
        } catch (JSONException e) {
            Log.e("ZjSdk", "parseArguments error", e);
        }
        // The container is built after parsing, so onParseArguments cannot use it.
        container = new FrameLayout(context);
        // A generated id lets subclasses target the container by id; ContentAdView shows its ad
        // into containerId.
        containerId = View.generateViewId();
        container.setId(containerId);
        container.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
        );
        // Deferred to a later turn of the main thread's message loop rather than run in the
        // constructor, where the container has no size yet.
        container.post(this::viewCreated);
    }

    private void parseArguments(Object args) throws JSONException {
        JSONObject jsonArgs = (JSONObject) args;
        this.posId = jsonArgs.getString("posId");
        onParseArguments(jsonArgs);
    }

    private void viewCreated() {
        // Pixels become dp: 1080px at density 3 gives 360.
        this.width = UIUtil.px2dp(context, container.getWidth());
        this.height = UIUtil.px2dp(context, container.getHeight());
        onViewCreated();
    }

    public abstract void onParseArguments(JSONObject arguments) throws JSONException;

    @Override
    public final View getView() {
        return container;
    }

    @Override
    public final void dispose() {
        // Set first, so load callbacks that arrive later see it.
        disposed = true;
        if (container != null) {
            container.removeAllViews();
        }
        // A close event is sent on every dispose, even if no ad ever loaded.
        AdEventHandler.onAdClose(sdkMessageChannel, adType, viewId);
        onDisposed();
    }

    public abstract void onViewCreated();

    public abstract void onDisposed();

    @Override
    public void onFlutterViewAttached(@NonNull View flutterView) {
        PlatformView.super.onFlutterViewAttached(flutterView);
    }

    @Override
    public void onFlutterViewDetached() {
        PlatformView.super.onFlutterViewDetached();
    }

    @Override
    public void onInputConnectionLocked() {
        PlatformView.super.onInputConnectionLocked();
    }

    @Override
    public void onInputConnectionUnlocked() {
        PlatformView.super.onInputConnectionUnlocked();
    }
}
