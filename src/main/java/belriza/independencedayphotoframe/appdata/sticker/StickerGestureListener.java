/*
 * Callback through which StickerView passes on two-finger moves and lifts while it is in zoom
 * mode.
 */
package belriza.independencedayphotoframe.appdata.sticker;

import android.view.MotionEvent;

/**
 * Receives the two-finger gesture of a StickerView.
 */
public interface StickerGestureListener {
    void onRotateAndScale(StickerView stickerView, MotionEvent event);

    void onTouchUp(StickerView stickerView, MotionEvent event);
}
