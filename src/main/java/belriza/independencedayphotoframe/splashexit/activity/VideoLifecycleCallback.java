/*
 * Video lifecycle callbacks for the exit dialog's native ad; the only override, c(), just calls
 * the superclass, so no video event affects the activity.
 */
package belriza.independencedayphotoframe.splashexit.activity;

import com.google.android.gms.ads.VideoController;

final class VideoLifecycleCallback extends VideoController.VideoLifecycleCallbacks {
    final BackActivity activity;

    VideoLifecycleCallback(BackActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void c() {
        super.c();
    }
}
