/*
 * Base type for stickers. Each has a local size, and a matrix that maps local coordinates onto
 * StickerView's coordinates. The shared helpers, corner mapping and hit testing, both go through
 * that matrix, so any change to it affects drawing, the selection border and which touches land on
 * the sticker.
 */
package belriza.independencedayphotoframe.appdata.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

/**
 * Something drawn on a StickerView: content of getWidth() x getHeight() placed on the view by
 * matrix.
 */
public abstract class Sticker {
    protected final Matrix matrix = new Matrix();

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract Drawable getDrawable();

    public abstract void draw(Canvas canvas);

    public Matrix getMatrix() {
        return matrix;
    }

    public Sticker setMatrix(Matrix matrix) {
        // The values are copied into this sticker's own matrix, so callers such as StickerView can
        // keep reusing one Matrix for every update.
        this.matrix.set(matrix);
        return this;
    }

    /**
     * The four corners (x, y pairs: top-left, top-right, bottom-right, bottom-left) in view
     * coordinates.
     */
    public float[] getMappedCorners() {
        float[] corners = {0, 0, getWidth(), 0, getWidth(), getHeight(), 0, getHeight()};
        // The corners are mapped through the matrix, so they follow any rotation or scale;
        // StickerView draws its border by connecting them in this order.
        matrix.mapPoints(corners);
        return corners;
    }

    /**
     * Whether the view point (x, y) falls on this sticker.
     */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        // A matrix that can't be inverted, such as one scaled to zero, counts as a miss.
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        // The point is tested in the sticker's unrotated local space, so a rotated sticker is
        // hit-tested along its tilted outline rather than by an axis-aligned box.
        return point[0] >= 0 && point[0] <= getWidth() && point[1] >= 0 && point[1] <= getHeight();
    }
}
