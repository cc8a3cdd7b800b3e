// Stand-in for the Facebook Audience Network library: AudienceNetworkAds. The stand-ins serve no ads,
// so there is nothing to set up.
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {
    private AudienceNetworkAds() {
    }

    /**
     * Does nothing here, unlike the library, which initializes the SDK.
     */
    public static void initialize(Context context) {
    }
}
