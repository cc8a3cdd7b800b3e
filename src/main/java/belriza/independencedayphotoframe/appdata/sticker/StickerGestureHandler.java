/*
 * Applies a combined scale and rotation to the handled sticker by comparing the distance and angle
 * from the view's midPoint to the touch point with oldDistance and oldRotation. On touch up it
 * calls the view's listener through onStickerZoomFinished. It works on StickerView's shared
 * fields, so midPoint, downMatrix, oldDistance and oldRotation must be set at touch-down first.
 */
package belriza.independencedayphotoframe.appdata.sticker;

import android.view.MotionEvent;

public final class StickerGestureHandler implements StickerGestureListener {
    @Override
    public final void onRotateAndScale(StickerView stickerView, MotionEvent event) {
        if (stickerView.handlingSticker != null) {
            float newDistance = StickerView.calculateDistance(stickerView.midPoint.x, stickerView.midPoint.y, event.getX(), event.getY());
            float newRotation = StickerView.calculateRotation(stickerView.midPoint.x, stickerView.midPoint.y, event.getX(), event.getY());
            // Starting from downMatrix makes each move absolute rather than cumulative; e.g.
            // oldDistance 100 and newDistance 150 give a scale of 1.5 about the midpoint.
            stickerView.moveMatrix.set(stickerView.downMatrix);
            stickerView.moveMatrix.postScale(newDistance/stickerView.oldDistance, newDistance/stickerView.oldDistance, stickerView.midPoint.x, stickerView.midPoint.y);
            stickerView.moveMatrix.postRotate(newRotation - stickerView.oldRotation, stickerView.midPoint.x, stickerView.midPoint.y);
            stickerView.handlingSticker.setMatrix(stickerView.moveMatrix);
        }
    }

    @Override
    public final void onTouchUp(StickerView stickerView, MotionEvent event) {
        if (stickerView.getOnStickerOperationListener() != null) {
            StickerView.StickerListener listener = stickerView.getOnStickerOperationListener();
            stickerView.getCurrentSticker();
            listener.onStickerZoomFinished();
        }
    }
}
