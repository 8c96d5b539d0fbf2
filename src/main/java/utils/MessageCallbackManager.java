/*
 * Routes named messages from any thread to listeners on the main thread: bindMessage stores a
 * listener in a shared concurrent map under a name, and sendMessage posts a lookup of that name to
 * the main looper. One lazily made instance is shared by all callers.
 */
package utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Delivers named messages to one listener per name, on the main thread. A new bind replaces the
 * listener bound before under that name; a message whose name has no listener is dropped.
 */
public class MessageCallbackManager {
    private static MessageCallbackManager instance;
    private final ConcurrentHashMap<String, MessageListener> listeners = new ConcurrentHashMap<>();

    public static synchronized MessageCallbackManager getInstance() {
        if (instance == null) {
            instance = new MessageCallbackManager();
        }
        return instance;
    }

    public void bindMessage(String name, MessageListener listener) {
        listeners.put(name, listener);
    }

    /**
     * May be called from any thread. data may be null.
     */
    public void sendMessage(final String name, final Bundle data) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The listener is looked up when the post runs, not when sendMessage is called, so
                // a bind made in between gets the message.
                MessageListener listener = listeners.get(name);
                if (listener != null) {
                    listener.onMessageReceive(data);
                }
            }
        });
    }

    public interface MessageListener {
        void onMessageReceive(Bundle data);
    }
}
