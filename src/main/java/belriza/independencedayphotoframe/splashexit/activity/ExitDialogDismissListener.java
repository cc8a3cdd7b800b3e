/*
 * Dismiss listener for the back-press loading dialog; it keeps the activity, but its onDismiss
 * does nothing.
 */
package belriza.independencedayphotoframe.splashexit.activity;

import android.content.DialogInterface;

final class ExitDialogDismissListener implements DialogInterface.OnDismissListener {
    final BackActivity activity;

    ExitDialogDismissListener(BackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
    }
}
