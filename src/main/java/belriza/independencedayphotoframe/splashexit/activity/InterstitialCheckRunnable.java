/*
 * Runs 1.5 s after an online back press and dismisses the loading dialog in both branches. It then
 * calls c() on the interstitial's a field when a.a() is true, and otherwise opens the exit dialog.
 */
package belriza.independencedayphotoframe.splashexit.activity;

final class InterstitialCheckRunnable implements Runnable {
    final BackActivity activity;

    InterstitialCheckRunnable(BackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.interstitialAd.a.a()) {
            activity.loadingDialog.dismiss();
            activity.interstitialAd.a.c();
        } else {
            activity.loadingDialog.dismiss();
            activity.showExitDialog();
        }
    }
}
