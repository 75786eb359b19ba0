/*
 * Process-wide singleton that keeps one interstitial ad preloaded and shows it on request. init
 * must run first, because it creates the ad, attaches the listener and starts the first load.
 * Before init, showAd finds no ad and calls the listener at once. After each close the ad is
 * reloaded, and a failed load is retried once until the next successful show resets the retry
 * flag. Callers get control back through OnAdClosedListener whether or not an ad was shown.
 */
package com.belvevo.fastcharger.batterysaver.utils;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class AdManager {

    public interface OnAdClosedListener {
        public void onAdClosed();
    }

    private static AdManager instance;

    public static AdManager getInstance() {
        if (instance == null)
            instance = new AdManager();
        return instance;
    }

    private InterstitialAd interstitialAd;
    private boolean loadRetried = false;
    private OnAdClosedListener closeListener;

    private boolean isAdLoaded() {
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    private void loadAd() {
        // Skips the request while a load is in flight or an ad is ready, so repeated calls from
        // showAd and the listener don't stack loads.
        if (interstitialAd != null && !(interstitialAd.isLoading()) && !(interstitialAd.isLoaded())) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }

    public void init(Context context) {

        MobileAds.initialize(context, "ca-app-pub-0000000000000000~0000000000");
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if (closeListener != null)
                    closeListener.onAdClosed();
                loadAd();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                if (!loadRetried) {
                    loadRetried = true;
                    loadAd();
                }
            }
        });
        loadAd();
    }

    public void showAd(OnAdClosedListener listener) {
        if (isAdLoaded()) {
            loadRetried = false;
            this.closeListener = listener;
            interstitialAd.show();
        } else {
            loadAd();
            listener.onAdClosed();
        }
    }
}
