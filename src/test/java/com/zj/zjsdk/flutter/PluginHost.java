package com.zj.zjsdk.flutter;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.JSONMessageCodec;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;
import io.flutter.plugin.platform.PlatformViewRegistry;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Test host: does the Flutter engine's part around ZJAndroid, as the app's FlutterFragmentActivity would.
 */
public class PluginHost {
    public final BinaryMessenger messenger = new BinaryMessenger();
    public final PlatformViewRegistry registry = new PlatformViewRegistry();
    public final ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
    public final FragmentActivity activity = controller.get();
    public final ActivityPluginBinding binding = new ActivityPluginBinding(activity);
    public final ZJAndroid plugin = new ZJAndroid();
    /** What Dart received so far: sdk_message events, and calls on views' own channels. */
    public final List<BinaryMessenger.Sent> received = new ArrayList<>();

    public PluginHost() {
        plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(messenger, registry));
        plugin.onAttachedToActivity(binding);
    }

    /** Delivers a call on a channel and gives the reply as text: "success:<v>", "error:<code>", "notImplemented" or "none". */
    public String call(String channel, String method, Object args) {
        String[] reply = {"none"};
        messenger.invokeMethod(channel, new MethodCall(method, args), new MethodChannel.Result() {
            public void success(Object r) { reply[0] = "success:" + r; }
            public void error(String c, String m, Object d) { reply[0] = "error:" + c; }
            public void notImplemented() { reply[0] = "notImplemented"; }
        });
        idle();
        return reply[0];
    }

    public String call(String method, Object args) {
        return call("zj_android/sdk_method", method, args);
    }

    /** Creates a platform view as the engine does, args through the factory's codec, in the window. */
    public PlatformView view(String name, int viewId, JSONObject args) {
        PlatformViewFactory factory = registry.getFactory(name);
        Object decoded = factory.getCreateArgsCodec().decodeMessage(JSONMessageCodec.INSTANCE.encodeMessage(args));
        PlatformView view = factory.create(activity, viewId, decoded);
        activity.addContentView(view.getView(), new android.view.ViewGroup.LayoutParams(1080, 1920));
        idle();
        return view;
    }

    /** Runs the main looper with its delayed tasks, keeping what was sent towards Dart. */
    public void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        received.addAll(messenger.takeSent());
    }

    /** The sdk_message events received so far, as JSON text, one each. */
    public List<String> events() {
        idle();
        List<String> out = new ArrayList<>();
        for (BinaryMessenger.Sent s : received) {
            if (s.channel.equals("zj_android/sdk_message")) {
                out.add(s.message.toString());
            }
        }
        return out;
    }
}
