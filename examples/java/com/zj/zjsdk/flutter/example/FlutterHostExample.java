/*
 * Replays a script of Dart-side actions against the ZJAndroid plugin and prints what would go back
 * to Dart. run attaches the plugin to an engine binding made from the shared messenger and view
 * registry, then to the host activity. For each line it calls perform and then settle. perform
 * sends method calls through call, or creates and disposes platform views. flush drains whatever
 * the plugin sent and answers the calls that wait for a reply. settle drives the looper, grants
 * permissions, launches started activities, presses back in them and hands their results to the
 * plugin. An exception on one line is printed and the next line still runs.
 */
package com.zj.zjsdk.flutter.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.zj.zjsdk.flutter.ZJAndroid;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;
import io.flutter.plugin.platform.PlatformViewRegistry;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Does the Flutter engine's and the app's part for the ZJAndroid plugin: a FragmentActivity stands
 * for the app's FlutterFragmentActivity, and each line of the file named by args[0] is one thing
 * the Dart side does: {"method":..,"args":..}, {"view":..,"args":..},
 * {"viewMethod":<channel>,"method":..,"args":..} or {"dispose":<viewId>}. Prints what Dart would
 * hear back.
 */
public class FlutterHostExample {

    /**
     * The channel used for lines that have "method" but no "viewMethod".
     */
    private static final String SDK_METHOD = "zj_android/sdk_method";
    /**
     * Messages sent on this channel print as "event" instead of the channel name.
     */
    private static final String SDK_MESSAGE = "zj_android/sdk_message";
    /**
     * The action of the activity that a permission request starts; settle does not launch it,
     * because grantPermissions answers the request.
     */
    private static final String PERMISSION_DIALOG = "android.content.pm.action.REQUEST_PERMISSIONS";

    /** An activity the host launched because the plugin started it. */
    private static final class Launched {
        final ActivityController<? extends Activity> controller;
        /**
         * A negative request code means the activity was started without asking for a result; it
         * is then closed without a result being passed on.
         */
        final int requestCode;
        /**
         * Set by the first back press. If the activity is still not finishing on a later round, it
         * is dropped as staying open.
         */
        boolean backPressed;

        Launched(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }
    }

    /**
     * Shared by the plugin binding and by call and flush; takeSent drains what the plugin has sent
     * since the last drain.
     */
    private final BinaryMessenger messenger = new BinaryMessenger();
    /**
     * The plugin registers its factories here when it attaches to the engine, and createView looks
     * them up by view type.
     */
    private final PlatformViewRegistry viewRegistry = new PlatformViewRegistry();
    private final Map<Integer, PlatformView> views = new HashMap<>();
    /**
     * Used as a stack: the last entry is the top activity that settle works on.
     */
    private final List<Launched> launched = new ArrayList<>();
    /**
     * Compares by identity, so a request object that getLastRequestedPermission keeps returning is
     * answered only once.
     */
    private final Set<ShadowActivity.PermissionsRequest> answered = Collections.newSetFromMap(new IdentityHashMap<>());
    private FragmentActivity host;
    private ActivityPluginBinding activityBinding;
    /**
     * Starts at 1 and grows with each created view; ids are not reused after a dispose.
     */
    private int nextViewId = 1;

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            throw new IllegalArgumentException("usage: FlutterHostExample <calls.jsonl>");
        }
        new FlutterHostExample().run(Files.readAllLines(Paths.get(args[0])));
    }

    private void run(List<String> lines) throws Exception {
        // The host is set up before the plugin sees it, because the activity binding wraps it.
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ZJAndroid plugin = new ZJAndroid();
        // Attaches to the engine before the activity, in the same order that Flutter uses.
        plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(messenger, viewRegistry));
        activityBinding = new ActivityPluginBinding(host);
        plugin.onAttachedToActivity(activityBinding);
        for (String line : lines) {
            // Blank lines are skipped and not echoed.
            if (line.trim().isEmpty()) {
                continue;
            }
            System.out.println("> " + line.trim());
            // The catch covers both perform and settle, so a failing line is printed and the rest
            // of the script still runs.
            try {
                perform(new JSONObject(line));
                settle();
            } catch (Exception e) {
                System.out.println("  uncaught " + e);
            }
        }
    }

    private void perform(JSONObject line) throws Exception {
        // An absent "args" gives null from opt, and fromJson keeps it null.
        Object args = fromJson(line.opt("args"));
        // A "viewMethod" line also has "method", so it must be checked first. A line with none of
        // these keys does nothing.
        if (line.has("viewMethod")) {
            call(line.getString("viewMethod"), line.getString("method"), args);
        } else if (line.has("method")) {
            call(SDK_METHOD, line.getString("method"), args);
        } else if (line.has("view")) {
            createView(line.getString("view"), args);
        } else if (line.has("dispose")) {
            // A dispose id that no view has is printed and nothing else happens.
            PlatformView view = views.remove(line.getInt("dispose"));
            if (view == null) {
                System.out.println("  no view " + line.getInt("dispose"));
                return;
            }
            // The view is disposed first and then detached from its parent, if it has one.
            view.dispose();
            View v = view.getView();
            if (v.getParent() != null) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
        }
    }

    /** Delivers a call from Dart and prints its reply; "none" when the handler never answers. */
    private void call(String channel, String method, Object args) {
        // A one-element array, so the anonymous Result can record that a reply came.
        boolean[] replied = {false};
        messenger.invokeMethod(channel, new MethodCall(method, args), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                reply("success " + show(result));
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                // Only the first line of the details is kept, so a multi-line value such as a
                // stack trace prints as one line.
                String details = errorDetails == null ? "null" : String.valueOf(errorDetails).split("\n")[0];
                reply("error " + errorCode + ", " + errorMessage + ", " + details);
            }

            @Override
            public void notImplemented() {
                reply("notImplemented");
            }

            private void reply(String text) {
                // Flushes first, so messages the plugin sent before answering print ahead of the
                // reply.
                flush();
                replied[0] = true;
                System.out.println("  reply " + text);
            }
        });
        // Prints anything sent during the call. If no reply came by then, "reply none" is printed;
        // a reply that arrives later, for example during settle, still prints after it.
        flush();
        if (!replied[0]) {
            System.out.println("  reply none");
        }
    }

    /** Creates a platform view as the engine does and puts it into the activity's window. */
    private void createView(String viewType, Object args) {
        PlatformViewFactory factory = viewRegistry.getFactory(viewType);
        if (factory == null) {
            System.out.println("  no view factory " + viewType);
            return;
        }
        MessageCodec<Object> codec = factory.getCreateArgsCodec();
        // Round-trips the arguments through the factory's own codec, so the factory gets them in
        // decoded form as it would from the engine. A missing codec or missing arguments gives
        // null.
        Object createArgs = codec == null || args == null ? null : codec.decodeMessage(codec.encodeMessage(args));
        int viewId = nextViewId++;
        PlatformView view = factory.create(host, viewId, createArgs);
        views.put(viewId, view);
        // Each view is added to the window at a fixed 1080 by 1920 size.
        host.addContentView(view.getView(), new ViewGroup.LayoutParams(1080, 1920));
        System.out.println("  viewId " + viewId);
    }

    /**
     * Runs the app until nothing is pending: main looper with its delayed work, permission
     * requests (granted), started activities (launched; left with back; results handed to the
     * plugin).
     */
    private void settle() {
        // Stops after 50 rounds even if work keeps appearing; each round handles one kind of
        // pending work and starts again.
        for (int round = 0; round < 50; round++) {
            // Advances the clock by 5 seconds, so delayed tasks due within that time run in this
            // round.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            flush();
            // A granted request restarts the round, so work that the grant triggers is idled
            // before any activity is handled.
            if (grantPermissions()) {
                continue;
            }
            // Only the host's started activities are read here. Plain startActivity calls come
            // with a negative request code.
            ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
            if (started != null) {
                // A permission request's own dialog is answered above
                if (!PERMISSION_DIALOG.equals(started.intent.getAction())) {
                    launch(started.intent, started.requestCode);
                }
                continue;
            }
            // Nothing was pending and no launched activity is left, so settling is done.
            if (launched.isEmpty()) {
                return;
            }
            Launched top = launched.get(launched.size() - 1);
            Activity activity = top.controller.get();
            String name = activity.getClass().getSimpleName();
            // The first round sends a back key down and up. If the activity is still not finishing
            // on the next round, it is dropped without being destroyed.
            if (!activity.isFinishing()) {
                if (top.backPressed) {
                    System.out.println("  " + name + " stays open");
                    launched.remove(top);
                } else {
                    top.backPressed = true;
                    System.out.println("  back pressed in " + name);
                    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                }
                continue;
            }
            launched.remove(top);
            // The activity is taken to destroyed before its result is read and delivered.
            top.controller.pause().stop().destroy();
            if (top.requestCode < 0) {
                System.out.println("  " + name + " closed");
            } else {
                int resultCode = shadowOf(activity).getResultCode();
                Intent data = shadowOf(activity).getResultIntent();
                System.out.println("  " + name + " closed, result " + top.requestCode + ": " + resultCode + " " + show(data));
                // As FlutterFragmentActivity.onActivityResult passes it to the plugins
                activityBinding.onActivityResult(top.requestCode, resultCode, data);
            }
        }
    }

    /**
     * An intent with no component is only printed. A class that is not found is printed as "no
     * activity".
     */
    private void launch(Intent intent, int requestCode) {
        ComponentName component = intent.getComponent();
        System.out.println("  started " + (component == null ? intent : component.getShortClassName())
                + (requestCode >= 0 ? " for result " + requestCode : ""));
        if (component == null) {
            return;
        }
        try {
            // asSubclass throws when the class is not an Activity, and run's per-line catch prints
            // that exception.
            Class<? extends Activity> cls = Class.forName(component.getClassName()).asSubclass(Activity.class);
            // setup brings the activity to resumed, and it becomes the top of the stack.
            launched.add(new Launched(Robolectric.buildActivity(cls, intent).setup(), requestCode));
        } catch (ClassNotFoundException e) {
            System.out.println("  no activity " + component.getClassName());
        }
    }

    /** Answers each new permission request of an open activity as granted by the user. */
    private boolean grantPermissions() {
        // Checks the host first and then the launched activities in order. Only the first
        // unanswered request is granted per call, and true is returned so settle starts a new
        // round.
        List<Activity> open = new ArrayList<>();
        open.add(host);
        for (Launched l : launched) {
            open.add(l.controller.get());
        }
        for (Activity activity : open) {
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request != null && answered.add(request)) {
                String[] permissions = request.requestedPermissions;
                int[] results = new int[permissions.length];
                Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                // Granting at the application makes later permission checks see the grant; the
                // result is then delivered to the activity that asked.
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
                System.out.println("  permissions granted " + Arrays.toString(permissions));
                activity.onRequestPermissionsResult(request.requestCode, permissions, results);
                return true;
            }
        }
        return false;
    }

    /** Prints what the plugin sent towards Dart; answers the calls that wait for Dart's reply. */
    private void flush() {
        List<BinaryMessenger.Sent> sent;
        // Loops until nothing is left, because answering a call can make the plugin send more.
        while (!(sent = messenger.takeSent()).isEmpty()) {
            for (BinaryMessenger.Sent s : sent) {
                if (!(s.message instanceof MethodCall)) {
                    System.out.println("  " + (SDK_MESSAGE.equals(s.channel) ? "event" : s.channel) + " " + show(s.message));
                    continue;
                }
                MethodCall call = (MethodCall) s.message;
                String text = "  " + s.channel + " call " + call.method + " " + show(call.arguments);
                // A null reply means the plugin sent the call without waiting for an answer.
                if (s.reply == null) {
                    System.out.println(text);
                } else if ("showCustomUnlockDialog".equals(call.method)) {
                    System.out.println(text + " -> success(true)");
                    s.reply.success(true);
                } else {
                    System.out.println(text + " -> notImplemented");
                    s.reply.notImplemented();
                }
            }
        }
    }

    /** A JSON value as Flutter's standard codec hands it to Java. */
    private static Object fromJson(Object json) {
        if (json instanceof JSONObject) {
            HashMap<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(((JSONObject) json).opt(key)));
            }
            return map;
        } else if (json instanceof JSONArray) {
            ArrayList<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                list.add(fromJson(((JSONArray) json).opt(i)));
            }
            return list;
        } else if (json instanceof Long && (Long) json == ((Long) json).intValue()) {
            return ((Long) json).intValue();
        }
        // JSONObject.NULL becomes null; strings, booleans and other numbers pass through
        // unchanged.
        return json == JSONObject.NULL ? null : json;
    }

    /**
     * An Intent is shown as a map of its extras. A string is quoted, so "ok" prints with its
     * quotes, and null prints as null.
     */
    private static String show(Object value) {
        if (value instanceof Intent) {
            Bundle extras = ((Intent) value).getExtras();
            Map<String, Object> map = new HashMap<>();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    map.put(key, extras.get(key));
                }
            }
            value = map;
        }
        Object wrapped = JSONObject.wrap(value);
        return wrapped instanceof String ? JSONObject.quote((String) wrapped) : String.valueOf(wrapped);
    }
}
