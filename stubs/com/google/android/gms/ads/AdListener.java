// Stand-in for the Google Mobile Ads service (not rebuilt): the listener the app overrides.
// The stand-in serves no ad, so none of these is ever called.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdFailedToLoad(int i) {
    }
}
