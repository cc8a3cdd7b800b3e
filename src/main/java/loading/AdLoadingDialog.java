/*
 * Dialog without a title bar whose content is the loadingView field, set each time show runs.
 */
package loading;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * Plain dialog that shows its public loadingView while an ad is checked.
 */
public class AdLoadingDialog extends Dialog {
    public LoadingAnimationView loadingView;

    public AdLoadingDialog(Context context) {
        super(context);
        // The title feature has to be requested before any content is set, and content is only set
        // later in show.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void show() {
        if (loadingView != null) {
            setContentView(loadingView);
        }
        super.show();
    }
}
