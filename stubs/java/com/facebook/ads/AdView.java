// Stand-in for the Facebook Audience Network library: AdView, a banner that stays empty since no ad
// is ever served.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
    /**
     * Ignores the placement ID and size; the library requests banners with them.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    /** Finds no ad to show, so the banner stays empty. */
    public void loadAd() {
    }

    /** Holds nothing to release. */
    public void destroy() {
    }
}
