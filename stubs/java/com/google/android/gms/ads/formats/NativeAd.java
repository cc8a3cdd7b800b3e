// Stand-in for the Google Mobile Ads library: NativeAd, the base of native ad formats (none is served).
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {
    public abstract static class Image {
        /** The image's drawable. */
        public abstract Drawable a();
    }
}
