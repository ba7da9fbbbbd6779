// Stand-in for Firebase Performance URL instrumentation (not served by any registry here): hands back the connection unchanged.
package com.google.firebase.perf.network;

public final class FirebasePerfUrlConnection {
    private FirebasePerfUrlConnection() {
    }

    public static Object instrument(Object connection) {
        // Returned as is; Firebase Performance wraps it to time requests.
        return connection;
    }
}
