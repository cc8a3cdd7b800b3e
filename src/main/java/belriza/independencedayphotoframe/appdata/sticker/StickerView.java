/*
 * Custom FrameLayout that draws a list of Sticker objects after its child views, so the stickers
 * appear above the photo and frame. The sticker list is in stacking order: the last one is drawn
 * on top and found first when hit-testing. Touch handling is a small state machine. On
 * ACTION_DOWN, the mode is set to dragging a sticker or to a touch on empty space. A second finger
 * switches a sticker drag to zoom, and from then on StickerGestureListener handles rotation and
 * scaling. onInterceptTouchEvent decides which touches this view takes from its children. init
 * must run before any touch, since it creates the gesture listener and reads the touch slop.
 */
package belriza.independencedayphotoframe.appdata.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the editor's photo and frame views as children and draws stickers above them. One finger
 * drags the sticker it touched, two fingers rotate and scale it; the selected sticker gets a border
 * while the controls are visible.
 */
public class StickerView extends FrameLayout {

    /**
     * The events this view reports.
     */
    public interface StickerListener {
        void onStickerAdded();

        void onStickerClicked(Sticker sticker);

        void onStickerDeleted();

        void onStickerDragFinished();

        void onStickerTouchedDown();

        void onStickerZoomFinished();

        void onStickerFlipped();

        void onDoubleTapped();
    }

    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ZOOM = 2;
    /** A touch that started on no sticker. */
    private static final int MODE_EMPTY = 3;

    public StickerListener stickerListener;
    /**
     * The selected sticker; it is moved by drags and outlined while the controls are visible.
     */
    Sticker handlingSticker;
    /**
     * Start state of a two-finger gesture, captured on ACTION_POINTER_DOWN from the first finger
     * relative to the midpoint between the two fingers.
     */
    final PointF midPoint = new PointF();
    /**
     * Scratch matrix reused on every drag step; Sticker.setMatrix copies its values, so sharing it
     * between steps is harmless.
     */
    final Matrix moveMatrix = new Matrix();
    /**
     * The sticker's matrix when the current gesture began; drags apply offsets to this snapshot.
     */
    final Matrix downMatrix = new Matrix();
    float oldDistance;
    float oldRotation;

    private final List<Sticker> stickers = new ArrayList<>();
    private StickerGestureListener gestureListener;
    private Paint borderPaint;
    private int touchSlop;
    private boolean controlsVisible;
    private int mode = MODE_NONE;
    private float downX, downY;
    private Sticker lastClickedSticker;
    private long lastClickTime;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Prepares the gesture handling and the selection border; call before adding stickers.
     */
    public void init() {
        gestureListener = new StickerGestureHandler();
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public void refresh() {
        invalidate();
    }

    public void clearSelection() {
        handlingSticker = null;
        invalidate();
    }

    public void setControlsVisible(boolean visible) {
        controlsVisible = visible;
        invalidate();
    }

    public void setCurrentSticker(Sticker sticker) {
        handlingSticker = sticker;
    }

    public Sticker getCurrentSticker() {
        return handlingSticker;
    }

    public StickerListener getOnStickerOperationListener() {
        return stickerListener;
    }

    /**
     * Centres the sticker, shrunk to at most half the view's shorter side, and selects it.
     */
    public void addSticker(Sticker sticker) {
        Matrix matrix = new Matrix();
        matrix.postTranslate((getWidth() - sticker.getWidth()) / 2f, (getHeight() - sticker.getHeight()) / 2f);
        // Shrinks the sticker to fit half of the view's shorter side. Example: a 1000×800 view and
        // a 600×400 sticker give 400 / 600 ≈ 0.67. A 200×100 sticker gives 2, which is not
        // applied, so stickers are never enlarged. A view that hasn't been laid out yet gives 0,
        // which is skipped.
        float scale = Math.min(getWidth(), getHeight()) / 2f / Math.max(sticker.getWidth(), sticker.getHeight());
        if (scale > 0 && scale < 1) {
            // Scaling around the view centre keeps the sticker centred, since the translation
            // above already placed it there.
            matrix.postScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        }
        sticker.setMatrix(matrix);
        stickers.add(sticker);
        handlingSticker = sticker;
        if (stickerListener != null) {
            stickerListener.onStickerAdded();
        }
        invalidate();
    }

    public static float calculateDistance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x1 - x2, y1 - y2);
    }

    /**
     * Angle in degrees of the line from (x1, y1) to (x2, y2).
     */
    public static float calculateRotation(float x1, float y1, float x2, float y2) {
        return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Stickers are drawn after the children and in list order, so later ones cover earlier
        // ones.
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (controlsVisible && handlingSticker != null) {
            float[] c = handlingSticker.getMappedCorners();
            for (int i = 0; i < 8; i += 2) {
                // The (i + 2) % 8 index wraps the last corner back to the first, which closes the
                // rectangle: i = 6 joins bottom-left to top-left.
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], borderPaint);
            }
        }
    }

    /**
     * The topmost sticker under (x, y), or null.
     */
    private Sticker findSticker(float x, float y) {
        // The search runs from the end of the list, so where stickers overlap, the one drawn on
        // top is picked.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    /**
     * A touch that starts on a sticker belongs to this view, not to the photo beneath it. One that
     * starts elsewhere goes to the photo while this view follows it, so a tap there still clicks.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean onSticker = findSticker(event.getX(), event.getY()) != null;
        // A down off any sticker, and the events after it while mode is MODE_EMPTY, are passed to
        // onTouchEvent by hand. Those events belong to the children, so this is the only way this
        // view tracks them.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN ? !onSticker : mode == MODE_EMPTY) {
            onTouchEvent(event);
        }
        // Only a down on a sticker is intercepted; after that, the rest of the gesture comes
        // straight to onTouchEvent.
        return event.getActionMasked() == MotionEvent.ACTION_DOWN && onSticker;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                Sticker touched = findSticker(downX, downY);
                mode = touched == null ? MODE_EMPTY : MODE_DRAG;
                if (touched != null) {
                    handlingSticker = touched;
                    // The matrix is captured at touch-down, so drag offsets are measured from
                    // where the sticker started.
                    downMatrix.set(touched.getMatrix());
                    if (stickerListener != null) {
                        stickerListener.onStickerTouchedDown();
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (mode == MODE_EMPTY) {
                    // A second finger on empty space ends the tap tracking, so releasing it can't
                    // trigger performClick.
                    mode = MODE_NONE;
                } else if (mode == MODE_DRAG && handlingSticker != null && event.getPointerCount() == 2) {
                    midPoint.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    oldDistance = calculateDistance(midPoint.x, midPoint.y, event.getX(0), event.getY(0));
                    oldRotation = calculateRotation(midPoint.x, midPoint.y, event.getX(0), event.getY(0));
                    downMatrix.set(handlingSticker.getMatrix());
                    // Zoom mode starts only while a sticker is being dragged and exactly two
                    // fingers are down.
                    mode = MODE_ZOOM;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_DRAG && handlingSticker != null) {
                    moveMatrix.set(downMatrix);
                    // The full offset since ACTION_DOWN is applied to the starting matrix instead
                    // of adding small steps, so rounding errors don't build up over a long drag.
                    moveMatrix.postTranslate(event.getX() - downX, event.getY() - downY);
                    handlingSticker.setMatrix(moveMatrix);
                    invalidate();
                } else if (mode == MODE_ZOOM && oldDistance > 0) {
                    gestureListener.onRotateAndScale(this, event);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (mode == MODE_ZOOM) {
                    gestureListener.onTouchUp(this, event);
                    // The remaining finger does not drag until the next touch.
                    mode = MODE_NONE;
                    // A pinch between two taps stops them from counting as a double tap.
                    lastClickedSticker = null;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Anything shorter than the system touch slop counts as a tap, not a drag.
                boolean tap = calculateDistance(downX, downY, event.getX(), event.getY()) < touchSlop;
                if (mode == MODE_DRAG && handlingSticker != null && stickerListener != null) {
                    if (!tap) {
                        stickerListener.onStickerDragFinished();
                    } else {
                        stickerListener.onStickerClicked(handlingSticker);
                        long now = event.getEventTime();
                        // A double tap means two taps on the same sticker within the system
                        // double-tap timeout; onStickerClicked fires for both taps as well.
                        if (handlingSticker == lastClickedSticker && now - lastClickTime < ViewConfiguration.getDoubleTapTimeout()) {
                            stickerListener.onDoubleTapped();
                        }
                        lastClickedSticker = handlingSticker;
                        lastClickTime = now;
                    }
                } else if (mode == MODE_EMPTY && tap) {
                    // A tap on empty space goes to the view's OnClickListener.
                    performClick();
                }
                // UP after a zoom finds the mode already at MODE_NONE, so it reports no click or
                // drag.
                mode = MODE_NONE;
                break;
            case MotionEvent.ACTION_CANCEL:
                mode = MODE_NONE;
                break;
        }
        return true;
    }
}
