// Stand-in for the ad service's listener: the ad service is not rebuilt, and this never hears of
// an ad.
package com.google.android.gms.ads;

public abstract class AdListener {
    /** Called when an ad is loaded; the stand-in serves none. */
    public void onAdLoaded() {
    }
}
