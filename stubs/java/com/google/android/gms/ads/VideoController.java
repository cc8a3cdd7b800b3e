// Stand-in for the Google Mobile Ads library: VideoController of a native ad's video.
package com.google.android.gms.ads;

public final class VideoController {
    private VideoLifecycleCallbacks callbacks;

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
        // Stored only; the library calls these callbacks as the ad's video plays.
        this.callbacks = callbacks;
    }

    /** Whether the ad has video content: none, as no ad is served. */
    public boolean b() {
        return false;
    }

    public static class VideoLifecycleCallbacks {
        /** Called when the video ends. */
        public void c() {
        }
    }
}
