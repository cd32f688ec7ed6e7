// Stand-in for Google Mobile Ads' AdListener (an ad service, not rebuilt): the events
// that InterstitialAd reports, each doing nothing unless overridden.
package com.google.android.gms.ads;

/**
 * Unlike the real class, it has no onAdLoaded.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }
}
