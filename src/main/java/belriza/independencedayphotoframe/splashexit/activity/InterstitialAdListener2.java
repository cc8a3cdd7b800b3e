/*
 * Ad listener for BackActivity's interstitial whose only effect is opening the exit dialog from
 * c(); the other callbacks do nothing or defer to the superclass.
 */
package belriza.independencedayphotoframe.splashexit.activity;

import com.google.android.gms.ads.AdListener;

final class InterstitialAdListener2 extends AdListener {
    final BackActivity activity;

    @Override
    public final void a() {
    }

    @Override
    public final void onAdFailedToLoad(int errorCode) {
    }

    InterstitialAdListener2(BackActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void b() {
        super.b();
    }

    @Override
    public final void c() {
        this.activity.showExitDialog();
    }

    @Override
    public final void d() {
        super.d();
    }
}
