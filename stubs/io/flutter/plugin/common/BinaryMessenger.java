// Stand-in for the Flutter embedding (io.flutter), which no registry serves here; only the members this plugin calls.
package io.flutter.plugin.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Where channels meet. Each channel registers its handler here under its name, and what a channel
 * sends towards Dart is kept here in order, so the host (the Dart side) can call handlers and
 * read the messages.
 */
public class BinaryMessenger {

    /**
     * One message towards Dart: a decoded message (BasicMessageChannel.send) or a MethodCall
     * (MethodChannel.invokeMethod) with the Result that takes Dart's answer, or null.
     */
    public static final class Sent {
        public final String channel;
        public final Object message;
        public final MethodChannel.Result reply;

        Sent(String channel, Object message, MethodChannel.Result reply) {
            this.channel = channel;
            this.message = message;
            this.reply = reply;
        }
    }

    private final Map<String, Object> handlers = new HashMap<>();
    private final List<Sent> sent = new ArrayList<>();

    void setHandler(String channel, Object handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    void post(String channel, Object message, MethodChannel.Result reply) {
        sent.add(new Sent(channel, message, reply));
    }

    /**
     * Host side: the handler registered under channel (a MethodChannel.MethodCallHandler or a
     * BasicMessageChannel.MessageHandler), or null.
     */
    public Object getHandler(String channel) {
        return handlers.get(channel);
    }

    /**
     * Host side: delivers a call from Dart. With no handler on that channel the call is not
     * implemented (Flutter reports a missing plugin); a handler's exception becomes error "error",
     * as Flutter replies it.
     */
    public void invokeMethod(String channel, MethodCall call, MethodChannel.Result result) {
        Object handler = handlers.get(channel);
        if (!(handler instanceof MethodChannel.MethodCallHandler)) {
            result.notImplemented();
            return;
        }
        try {
            ((MethodChannel.MethodCallHandler) handler).onMethodCall(call, result);
        } catch (RuntimeException e) {
            result.error("error", e.getMessage(), android.util.Log.getStackTraceString(e));
        }
    }

    /**
     * Host side: removes and returns everything sent towards Dart so far, oldest first.
     */
    public List<Sent> takeSent() {
        List<Sent> out = new ArrayList<>(sent);
        sent.clear();
        return out;
    }
}
