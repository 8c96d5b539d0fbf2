/*
 * Splits work into a setup step, a blocking step off the main thread and a finishing step back on
 * it, through the Call interface.
 */
package utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a Call in three steps: predo at once on the calling thread, background on a worker thread
 * of its own, then afterdo on the main thread. Calls run side by side.
 */
public class AsynkCall {

    public static void Execute(final Call call) {
        call.predo();
        // Each call gets a new thread named "AsynkCall"; the tests' settle helper finds running
        // calls by that name, so renaming it breaks them.
        new Thread(new Runnable() {
            @Override
            public void run() {
                call.background();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        call.afterdo();
                    }
                });
            }
        }, "AsynkCall").start();
    }

    public interface Call {
        void predo();

        void background();

        void afterdo();
    }
}
