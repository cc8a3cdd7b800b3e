// Stand-in for the Google Mobile Ads library: AdListener, the callbacks of an ad under the short names
// the project calls. The stand-ins never serve an ad, so only the failure callback is ever called.
package com.google.android.gms.ads;

public abstract class AdListener {
    /** Error code of a load that found no ad to serve. */
    static final int ERROR_CODE_NO_FILL = 3;

    public void a() {
    }

    /** The failed load under its short name; onAdFailedToLoad passes the error on to it. */
    public void a(int errorCode) {
    }

    public void b() {
    }

    /** Called when a shown ad is closed. */
    public void c() {
    }

    public void d() {
    }

    /**
     * Forwards the code to a(int); in the library this callback has an empty default body.
     */
    public void onAdFailedToLoad(int errorCode) {
        a(errorCode);
    }
}
