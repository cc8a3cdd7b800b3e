/*
 * Logs the error code of a failed native ad load and defers to the superclass; the exit dialog
 * keeps its ad container as the layout defines it.
 */
package belriza.independencedayphotoframe.splashexit.activity;

import android.util.Log;

import com.google.android.gms.ads.AdListener;

final class NativeAdErrorListener extends AdListener {
    final BackActivity activity;

    NativeAdErrorListener(BackActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onAdFailedToLoad(int error) {
        Log.e("---ads native", error + "");
        super.onAdFailedToLoad(error);
    }
}
