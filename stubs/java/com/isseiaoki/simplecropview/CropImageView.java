// Stand-in for the SimpleCropView library: an ImageView that shows the image with a crop frame (the
// largest centred frame of the chosen ratio), turns the image by 90 degrees and cuts out the frame.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropImageView extends ImageView {
    public enum CropMode {
        /**
         * FREE frames the whole image here, like FIT_IMAGE; in the library FREE lets the user
         * resize the frame to any ratio.
         */
        FREE(0, 0), FIT_IMAGE(0, 0), SQUARE(1, 1), RATIO_3_4(3, 4), RATIO_4_3(4, 3), RATIO_9_16(9, 16),
        RATIO_16_9(16, 9);

        final int w, h;

        CropMode(int w, int h) {
            this.w = w;
            this.h = h;
        }
    }

    public enum RotateDegrees {
        ROTATE_90D(90), ROTATE_M90D(-90);

        final int degrees;

        RotateDegrees(int degrees) {
            this.degrees = degrees;
        }
    }

    private final Paint framePaint = new Paint();
    /** The frame's width:height ratio; 0:0 takes the whole image. */
    private int ratioW, ratioH;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(4);
        framePaint.setColor(Color.WHITE);
    }

    public void setCropMode(CropMode mode) {
        setCustomRatio(mode.w, mode.h);
    }

    public void setCustomRatio(int w, int h) {
        ratioW = w;
        ratioH = h;
        invalidate();
    }

    public Bitmap getImageBitmap() {
        Drawable d = getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    public void rotateImage(RotateDegrees degrees) {
        Bitmap image = getImageBitmap();
        if (image == null) {
            return;
        }
        Matrix m = new Matrix();
        m.postRotate(degrees.degrees);
        setImageBitmap(Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), m, true));
    }

    public Bitmap getCroppedBitmap() {
        Bitmap image = getImageBitmap();
        if (image == null) {
            return null;
        }
        // The frame is always the fixed centred one, so a 400x300 image in SQUARE gives 300x300 at
        // (50, 0). The library crops to wherever the user dragged the frame.
        Rect f = frame(image);
        return Bitmap.createBitmap(image, f.left, f.top, f.width(), f.height());
    }

    /** The largest frame of the chosen ratio centred on the image, in image pixels. */
    private Rect frame(Bitmap image) {
        int w = image.getWidth(), h = image.getHeight();
        if (ratioW > 0 && ratioH > 0) {
            if ((long) w * ratioH > (long) h * ratioW) {
                w = Math.max(1, h * ratioW / ratioH);
            } else {
                h = Math.max(1, w * ratioH / ratioW);
            }
        }
        int left = (image.getWidth() - w) / 2, top = (image.getHeight() - h) / 2;
        return new Rect(left, top, left + w, top + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap image = getImageBitmap();
        if (image == null) {
            return;
        }
        RectF f = new RectF(frame(image));
        getImageMatrix().mapRect(f);
        f.offset(getPaddingLeft(), getPaddingTop());
        // Draws only a white outline; the library also dims the area outside the frame and draws
        // drag handles.
        canvas.drawRect(f, framePaint);
    }
}
