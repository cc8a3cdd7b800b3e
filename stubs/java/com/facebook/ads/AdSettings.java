// Stand-in for the Facebook Audience Network library: AdSettings. Test devices only matter to a
// service that serves ads; the stand-ins serve none.
package com.facebook.ads;

public final class AdSettings {
    private AdSettings() {
    }

    /**
     * The hash is ignored here; the library records it so that the device gets test ads.
     */
    public static void addTestDevice(String deviceIdHash) {
    }
}
