// Stand-in for the Google Mobile Ads library: NativeAppInstallAd, the assets of an app-install ad
// under the short names the project calls. No ad is ever served, so nothing makes one.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoController;

import java.util.List;

public abstract class NativeAppInstallAd extends NativeAd {
    /** Headline. */
    public abstract CharSequence b();

    /** Images. */
    public abstract List<NativeAd.Image> c();

    /** Body text. */
    public abstract CharSequence d();

    /** Icon. */
    public abstract NativeAd.Image e();

    /** Call to action. */
    public abstract CharSequence f();

    /** Star rating, or null. */
    public abstract Double g();

    /** Store, or null. */
    public abstract CharSequence h();

    /** Price, or null. */
    public abstract CharSequence i();

    public abstract VideoController j();

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
