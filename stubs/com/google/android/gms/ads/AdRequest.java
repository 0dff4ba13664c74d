// Stand-in for the Google Mobile Ads service (not rebuilt): an ad request, built as the app builds it.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        /**
         * Unlike the library, ignores testDevice.
         */
        public Builder addTestDevice(String testDevice) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
