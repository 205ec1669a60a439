// Stand-in for the Neolane (Adobe Campaign) mobile SDK's NeolaneAsyncRunner, which no reachable registry
// serves. It runs the device registration on its own thread and reports the outcome to the listener:
// onComplete with the recorded registration, or onNeolaneException when it is refused. No network is used,
// so onIOException is never called.
package com.neolane.android.v1;

import android.content.Context;

import java.io.IOException;
import java.util.Map;

public class NeolaneAsyncRunner {
    private final Neolane neolane;

    public NeolaneAsyncRunner(Neolane neolane) {
        this.neolane = neolane;
    }

    public void registerDevice(final String token, final String userKey, final Map<String, Object> additionalParams,
                               final Context context, final RequestListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String response = neolane.registerDevice(token, userKey, additionalParams, context);
                    if (listener != null) {
                        listener.onComplete(response, null);
                    }
                } catch (NeolaneException e) {
                    if (listener != null) {
                        listener.onNeolaneException(e, null);
                    }
                }
            }
        }, "NeolaneAsyncRunner").start();
    }

    /** Told how a request ended; state is the caller's state object, which these requests do not take (null). */
    public interface RequestListener {
        void onComplete(String response, Object state);

        void onIOException(IOException e, Object state);

        void onNeolaneException(NeolaneException e, Object state);
    }
}
