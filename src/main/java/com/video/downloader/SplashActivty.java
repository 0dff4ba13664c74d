/*
 * Start screen with one button that opens the browser screen and one that opens the downloads
 * list, plus a native ad and an interstitial ad. onCreate creates the interstitial and sends its
 * first request. Either button starts its activity and then shows the interstitial if it has
 * loaded. Closing the interstitial requests the next one, so an ad can be ready for a later tap.
 */
package com.video.downloader;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.NativeExpressAdView;

import pixelapps.video.downloader.R;

public class SplashActivty extends AppCompatActivity {
    private InterstitialAd interstitialAd;

    /**
     * Builds the interstitial with the unit id from the admob_int string resource. Its close
     * callback chains a new load request.
     */
    private InterstitialAd createInterstitialAd() {
        InterstitialAd ad = new InterstitialAd(this);
        ad.setAdUnitId(getString(R.string.admob_int));
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int i) {
            }

            @Override
            public void onAdClosed() {
                SplashActivty.this.requestInterstitialAd();
            }
        });
        return ad;
    }

    private void showInterstitialAd() {
        // Shows the ad only once it has loaded; otherwise the tap just opens the next screen.
        if (this.interstitialAd != null && this.interstitialAd.isLoaded()) {
            this.interstitialAd.show();
        }
    }

    /**
     * Needs interstitialAd to be set already, as onCreate ensures before the first call.
     */
    private void requestInterstitialAd() {
        this.interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void loadAdView() {
        NativeExpressAdView nativeExpressAdView = (NativeExpressAdView) findViewById(R.id.admobadView);
        nativeExpressAdView.loadAd(new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build());
        nativeExpressAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }
        });
        nativeExpressAdView.invalidate();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_splash);
        // Mobile Ads is initialised with the app id from the adid resource before any ad object is
        // created or requested.
        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.adid));
        this.interstitialAd = createInterstitialAd();
        requestInterstitialAd();
        // The view with id facebook opens MainActivity2, the plain WebView screen.
        TextView textView = (TextView) findViewById(R.id.facebook);
        ((TextView) findViewById(R.id.downloads)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The next screen is started before the interstitial is shown.
                SplashActivty.this.startActivity(new Intent(SplashActivty.this, DownloadsActivity.class));
                SplashActivty.this.showInterstitialAd();
            }
        });
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SplashActivty.this.startActivity(new Intent(SplashActivty.this, MainActivity2.class));
                SplashActivty.this.showInterstitialAd();
            }
        });
        loadAdView();
    }
}
