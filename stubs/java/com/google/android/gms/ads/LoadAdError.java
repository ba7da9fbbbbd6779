// Stand-in for Google Mobile Ads LoadAdError (not served by any registry here): the stand-in ads never fail to load, so it carries nothing.
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
    LoadAdError() {
    }
}
