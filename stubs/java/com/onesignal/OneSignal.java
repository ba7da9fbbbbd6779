// Stand-in for the OneSignal SDK (not served by any registry here): keeps and logs tags, and clears the app's notifications.
package com.onesignal;

import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class OneSignal {
    private static final String TAG = "OneSignal";
    private static final Map<String, String> TAGS = new ConcurrentHashMap<>();

    private OneSignal() {
    }

    public static void sendTag(String key, String value) {
        TAGS.put(key, value);
        Log.d(TAG, "tag " + key + "=" + value);
    }

    /** Cancels every notification the app has posted. */
    public static void clearOneSignalNotifications() {
        try {
            // There is no context argument, so the running application is looked up.
            Context app = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (app != null) {
                ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.w(TAG, "could not clear notifications", e);
        }
    }
}
