// Stand-in for Google Mobile Ads' InterstitialAd (an ad service, not rebuilt). No ad network
// serves here: loading makes a blank ad ready; show() opens it and closes it again, each
// through the AdListener.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener adListener = new AdListener() {
    };
    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        // Loading always succeeds and never calls onAdFailedToLoad, unlike a real ad network.
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                Log.i("Ads", "blank ad loaded for " + adUnitId);
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            adListener.onAdOpened();
            adListener.onAdClosed();
        }
    }
}
