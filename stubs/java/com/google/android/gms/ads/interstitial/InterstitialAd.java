// Stand-in for Google Mobile Ads InterstitialAd (not served by any registry here): always loads, shows nothing, and reports itself shown and dismissed.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public final class InterstitialAd {
    private final String adUnitId;
    private FullScreenContentCallback fullScreenContentCallback;

    private InterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Hands a new ad to the callback from the main looper. */
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new InterstitialAd(adUnitId)));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    /** Tells the callback set by the time the main looper runs that the ad was shown, then dismissed. */
    public void show(Activity activity) {
        Log.d("InterstitialAd", "showing placeholder interstitial for unit " + adUnitId);
        // Dismissal follows at once with no screen; in the SDK it waits for the user.
        new Handler(Looper.getMainLooper()).post(() -> {
            FullScreenContentCallback callback = fullScreenContentCallback;
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
                callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
