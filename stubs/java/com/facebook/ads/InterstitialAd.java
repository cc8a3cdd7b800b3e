// Stand-in for the Facebook Audience Network library: InterstitialAd. No ad is ever served: a load
// reports "No fill" to the listener set at that time, isAdLoaded answers false, show does nothing.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) {
            // Runs before loadAd returns; the library reports load results later, asynchronously.
            listener.onError(this, new AdError("No fill"));
        }
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }
}
