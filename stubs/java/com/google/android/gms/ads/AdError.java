// Stand-in for Google Mobile Ads AdError (not served by any registry here): the stand-in ads never fail, so it carries nothing.
package com.google.android.gms.ads;

public class AdError {
    AdError() {
    }
}
