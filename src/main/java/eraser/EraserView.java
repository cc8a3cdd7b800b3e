/*
 * Shows a cut-out image and edits it with touch strokes. setImageBitmap keeps the first bitmap as
 * the source and draws into a mutable working copy, onTouchEvent records each finger stroke and
 * draws it at once through apply, and replayHistory rebuilds the working copy from the source by
 * replaying the recorded strokes. Each stroke stores its own mode, radius and offset, so a replay
 * draws exactly as the live stroke did even after the settings change.
 */
package eraser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.support.v7.widget.AppCompatImageView;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits a mutable copy of the first bitmap it is given (sourceBitmap) at 1:1 size, so touch
 * coordinates are bitmap coordinates. Modes: 0 move/zoom (no touch), 1 eraser, 2 auto eraser,
 * 4 restore, 5 overlay (shows the source at alpha 80, no touch).
 * Eraser and restore work on a brush of the given radius centred at (x, y - offset), so a positive
 * offset puts the brush above the finger. The auto eraser clears every pixel whose colour is within
 * offset of the touched pixel's colour, the distance being the largest difference of the A, R, G
 * and B channels; a negative offset clears nothing.
 * Every stroke is recorded in history; historyIndex is the last applied entry (-1 for none).
 */
public class EraserView extends AppCompatImageView {

    /** One recorded stroke: finger points in bitmap coordinates, with the settings it was made with. */
    public static final class Stroke {
        /**
         * Taken at ACTION_DOWN; apply reads this rather than the view's current mode, so a mode
         * change mid-gesture does not affect the stroke.
         */
        public final int mode;
        public final int radius;
        /**
         * For mode 2 this is the colour threshold rather than a vertical shift.
         */
        public final int offset;
        public final List<PointF> points = new ArrayList<>();

        public Stroke(int mode, int radius, int offset) {
            this.mode = mode;
            this.radius = radius;
            this.offset = offset;
        }
    }

    public Bitmap sourceBitmap;
    /**
     * Together with historyIndex this is public; setting historyIndex and calling replayHistory
     * moves the image to that point in the history.
     */
    public List<Stroke> history = new ArrayList<>();
    public int historyIndex = -1;

    private Bitmap workingBitmap;
    private Canvas workingCanvas;
    private int mode;
    private int radius = 20;
    private int offset;
    private boolean touchEnabled;
    private boolean touching;
    private float touchX, touchY;
    private Stroke currentStroke;

    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint restorePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint overlayPaint = new Paint();
    private final Paint cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public EraserView(Context context) {
        super(context);
        // CLEAR makes covered pixels fully transparent; the round cap ends each segment in a half
        // disc, so joined segments leave no gaps at the corners.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        // SRC with a shader of the source copies source pixels back at the same coordinates, which
        // works because the working bitmap has the source's size and origin.
        restorePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        restorePaint.setStrokeCap(Paint.Cap.ROUND);
        // Alpha 80 out of 255 leaves the source about a third opaque in mode 5.
        overlayPaint.setAlpha(80);
        cursorPaint.setStyle(Paint.Style.STROKE);
        cursorPaint.setStrokeWidth(3);
        cursorPaint.setColor(Color.RED);
    }

    /** The first bitmap becomes sourceBitmap; every call starts the working bitmap from a copy of bm. */
    @Override
    public void setImageBitmap(Bitmap bm) {
        if (sourceBitmap == null) {
            sourceBitmap = bm;
            // The shader is built once, from the first bitmap only, so restore always paints from
            // that bitmap; CLAMP repeats edge pixels for any area beyond them.
            restorePaint.setShader(new BitmapShader(bm, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
        // A new mutable copy on every call, so drawing never changes bm itself.
        workingBitmap = bm.copy(Bitmap.Config.ARGB_8888, true);
        workingCanvas = new Canvas(workingBitmap);
        super.setImageBitmap(workingBitmap);
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setMODE(int mode) {
        this.mode = mode;
        // Redrawn at once, since onDraw shows a different bitmap in mode 5.
        invalidate();
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }

    public Bitmap getFinalBitmap() {
        return workingBitmap;
    }

    /** Rebuilds the working bitmap from sourceBitmap, applying history entries 0..historyIndex. */
    public void replayHistory() {
        // With sourceBitmap already set, this only resets the working copy to the source, dropping
        // everything drawn so far.
        setImageBitmap(sourceBitmap);
        // Entries past historyIndex are kept but not drawn, and -1 gives the bare source. Example:
        // three strokes with historyIndex 1 replays strokes 0 and 1 only.
        for (int i = 0; i <= historyIndex && i < history.size(); i++) {
            Stroke stroke = history.get(i);
            for (int p = 0; p < stroke.points.size(); p++) {
                // Points go through apply in order, because point p draws the segment from point p
                // - 1.
                apply(stroke, p);
            }
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (workingBitmap == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // The parent's specs are ignored, so the view is the bitmap's pixel size and touch
            // coordinates equal bitmap coordinates.
            setMeasuredDimension(workingBitmap.getWidth(), workingBitmap.getHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (workingBitmap == null) {
            return;
        }
        if (mode == 5) {
            // The overlay shows the source rather than the edited image.
            canvas.drawBitmap(sourceBitmap, 0, 0, overlayPaint);
        } else {
            canvas.drawBitmap(workingBitmap, 0, 0, null);
        }
        if (touching && (mode == 1 || mode == 4)) {
            // The cursor uses the live offset, where the next point would be drawn.
            canvas.drawCircle(touchX, touchY - offset, radius, cursorPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the event unconsumed, so in modes 0 and 5, or before any bitmap,
        // the gesture goes on to the parent.
        if (!touchEnabled || workingBitmap == null || (mode != 1 && mode != 2 && mode != 4)) {
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new stroke after undo drops the undone entries.
                while (history.size() > historyIndex + 1) {
                    // Example: five entries with historyIndex 2 removes entries 4 and 3, leaving
                    // three before the new stroke is added.
                    history.remove(history.size() - 1);
                }
                currentStroke = new Stroke(mode, radius, offset);
                history.add(currentStroke);
                // The new stroke is the last applied entry.
                historyIndex = history.size() - 1;
                currentStroke.points.add(new PointF(touchX, touchY));
                apply(currentStroke, 0);
                touching = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Auto-erase strokes keep only their down point, so dragging after the touch adds
                // nothing.
                if (currentStroke != null && currentStroke.mode != 2) {
                    currentStroke.points.add(new PointF(touchX, touchY));
                    apply(currentStroke, currentStroke.points.size() - 1);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With no current stroke, MOVE events that arrive without a new DOWN are ignored.
                currentStroke = null;
                touching = false;
                break;
        }
        invalidate();
        return true;
    }

    /** Applies point i of the stroke: a dot for the first point, else a segment from the previous. */
    private void apply(Stroke stroke, int i) {
        PointF point = stroke.points.get(i);
        if (stroke.mode == 2) {
            autoErase((int) point.x, (int) point.y, stroke.offset);
            return;
        }
        // The width is the diameter, so a segment is as wide as the dot drawn for the first point.
        Paint paint = stroke.mode == 4 ? restorePaint : erasePaint;
        paint.setStrokeWidth(stroke.radius * 2);
        if (i == 0) {
            // Example: radius 20, offset 40 and a finger at (100, 300) clear a disc of radius 20
            // centred at (100, 260).
            workingCanvas.drawCircle(point.x, point.y - stroke.offset, stroke.radius, paint);
        } else {
            PointF previous = stroke.points.get(i - 1);
            workingCanvas.drawLine(previous.x, previous.y - stroke.offset, point.x, point.y - stroke.offset, paint);
        }
    }

    private void autoErase(int x, int y, int threshold) {
        int width = workingBitmap.getWidth();
        int height = workingBitmap.getHeight();
        // Touches outside the bitmap and negative thresholds return before any pixel is read.
        if (threshold < 0 || x < 0 || y < 0 || x >= width || y >= height) {
            return;
        }
        int[] pixels = new int[width * height];
        // The whole bitmap is read into one row-major array with width as stride, so pixel (x, y)
        // is at y * width + x.
        workingBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int touched = pixels[y * width + x];
        for (int i = 0; i < pixels.length; i++) {
            int distance = 0;
            // Shifts 0, 8, 16 and 24 take the blue, green, red and alpha bytes. Example: touched
            // 0xFF808080 against 0xFF948080 differs only in red, by 20, so the distance is 20 and
            // a threshold of 20 clears that pixel.
            for (int shift = 0; shift < 32; shift += 8) {
                distance = Math.max(distance, Math.abs(((pixels[i] >>> shift) & 0xFF) - ((touched >>> shift) & 0xFF)));
            }
            // Matching pixels anywhere are cleared, not only those connected to the touch point.
            if (distance <= threshold) {
                pixels[i] = Color.TRANSPARENT;
            }
        }
        workingBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }
}
