// Stand-in for the Google Mobile Ads service (not rebuilt): an interstitial that never loads an ad.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    /**
     * Requests nothing, unlike the library, which loads an ad.
     */
    public void loadAd(AdRequest request) {
    }

    /** Whether an ad is loaded: the stand-in never loads one. */
    public boolean isLoaded() {
        return false;
    }

    /** Shows the loaded ad: there is none. */
    public void show() {
    }
}
