// Stand-in for Google Play services' GoogleApiClient (com.google.android.gms.common.api.GoogleApiClient).
// There is no Play services process to bind to: connect() always succeeds and, as a real connection
// answers later, posts onConnected(null) to the callbacks on the main looper, unless disconnect()
// came first.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Context context;
    private final List<ConnectionCallbacks> callbacks;
    private boolean connected;
    private int connections;

    private GoogleApiClient(Context context, List<ConnectionCallbacks> callbacks) {
        this.context = context;
        this.callbacks = callbacks;
    }

    /** The context the client was built with; the location stand-in reads the device through it. */
    public Context getContext() {
        return context;
    }

    public boolean isConnected() {
        return connected;
    }

    public void disconnect() {
        connected = false;
        connections++;
    }

    public void connect() {
        final int connection = connections;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (connection != connections) {
                    return;
                }
                connected = true;
                for (ConnectionCallbacks c : callbacks) {
                    c.onConnected(null);
                }
            }
        });
    }

    public static class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Api api) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
            callbacks.add(listener);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context, new ArrayList<ConnectionCallbacks>(callbacks));
        }
    }
}
