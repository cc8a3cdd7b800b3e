// Stand-in for the Google Mobile Ads library: AdView, a banner view that stays empty since no ad is
// served; a load reports "no fill" to its listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdListener listener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        if (listener != null) {
            // Fails inside loadAd; the library reports the result later, asynchronously.
            listener.onAdFailedToLoad(AdListener.ERROR_CODE_NO_FILL);
        }
    }
}
