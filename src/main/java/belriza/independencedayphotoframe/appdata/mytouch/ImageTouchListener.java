/*
 * An OnTouchListener that lets a view be moved with one finger and pinch-scaled with two, writing
 * the results straight into the view's translation and uniform scale. The mode field records which
 * gesture is in progress between events. Any pointer going up ends it, so the next gesture starts
 * cleanly from a new touch.
 */
package belriza.independencedayphotoframe.appdata.mytouch;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the view it is set on with one finger (translationX/Y) and pinch-zooms it with two
 * (scaleX/Y).
 */
public class ImageTouchListener implements View.OnTouchListener {
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    private int mode = NONE;
    private float lastX, lastY;
    private float startDistance, startScale;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw (screen) coordinates, since the view moves under the finger.
                lastX = event.getRawX();
                lastY = event.getRawY();
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The pinch is measured in screen pixels, together with the scale in effect when
                // it began, so later distances can be compared against both.
                startDistance = screenDistance(view, event);
                startScale = view.getScaleX();
                // Fingers that land on the same point give a distance of zero; the zoom is skipped
                // then, so the ratio below never divides by zero.
                mode = startDistance > 0 ? ZOOM : NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // The offset since the last event is added and the reference point moved on,
                    // so the view follows the finger step by step.
                    view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
                    view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                } else if (mode == ZOOM) {
                    // The new scale is proportional to the start: from 1.0 at 200 px apart,
                    // spreading the fingers to 300 px gives 1.5.
                    float scale = startScale * screenDistance(view, event) / startDistance;
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The finger that stays down does not go back to dragging until a new ACTION_DOWN.
                mode = NONE;
                break;
        }
        return true;
    }

    /**
     * Distance between the first two fingers on screen; event coordinates are in the view's
     * unscaled space.
     */
    private static float screenDistance(View view, MotionEvent event) {
        // Event coordinates are in the view's own unscaled space, so multiplying by scaleX turns
        // the distance into screen pixels: 100 units at scale 2 is 200 px.
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1)) * view.getScaleX();
    }
}
