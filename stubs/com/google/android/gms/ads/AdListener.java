// Stand-in for the Google Mobile Ads service (not rebuilt): the listener the app overrides.
// The stand-in serves no ad, so none of these is ever called.
package com.google.android.gms.ads;

public class AdListener {
    public void a() {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }

    public void onAdFailedToLoad(int i) {
    }
}
