// Stand-in for the Google Mobile Ads library: InterstitialAd. No ad is ever served: a load reports
// "no fill" to the listener set at that time, the field `a` answers "not loaded" and shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    /** The ad's state under its short name: a() is "is loaded", c() is "show". */
    public final State a = new State();
    private String adUnitId;
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        if (listener != null) {
            // Runs before loadAd returns; the library reports load results later, from its own
            // asynchronous load.
            listener.onAdFailedToLoad(AdListener.ERROR_CODE_NO_FILL);
        }
    }

    public static final class State {
        /** Whether an ad is loaded: never, as no ad is served. */
        public boolean a() {
            return false;
        }

        /** Shows the loaded ad: there is none, so nothing happens. */
        public void c() {
        }
    }
}
