/*
 * Posted 1 s after an offline back press; it dismisses the loading dialog, then opens the exit
 * dialog.
 */
package belriza.independencedayphotoframe.splashexit.activity;

final class ShowExitDialogRunnable implements Runnable {
    final BackActivity activity;

    ShowExitDialogRunnable(BackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.loadingDialog.dismiss();
        activity.showExitDialog();
    }
}
