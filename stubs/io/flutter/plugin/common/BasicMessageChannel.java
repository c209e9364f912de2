// Stand-in for the Flutter embedding (io.flutter), which no registry serves here; only the members this plugin calls.
package io.flutter.plugin.common;

/**
 * A channel of messages in the channel's codec. What is sent goes through the codec, as it would
 * to Dart, and is kept by the messenger.
 */
public final class BasicMessageChannel<T> {
    private final BinaryMessenger messenger;
    private final String name;
    private final MessageCodec<T> codec;

    public BasicMessageChannel(BinaryMessenger messenger, String name, MessageCodec<T> codec) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    public void send(T message) {
        messenger.post(name, codec.decodeMessage(codec.encodeMessage(message)), null);
    }

    public void setMessageHandler(MessageHandler<T> handler) {
        messenger.setHandler(name, handler);
    }

    public interface MessageHandler<T> {
        void onMessage(T message, Reply<T> reply);
    }

    public interface Reply<T> {
        void reply(T reply);
    }
}
