/*
 * Custom ImageView for drawing a cut-out outline by hand over sourceBitmap. Each touch point is
 * recorded twice: in view coordinates in cutPath and points, and in bitmap coordinates in
 * drawPath. The mapping between the two comes from updateMatrices, which is rebuilt on every touch
 * so that it follows the current image matrix. While the finger is down, showPreview draws a
 * magnified crop centred on the finger into previewView. Before the first touch, the owner must
 * set sourceBitmap, previewView, previewTray and pointerView, and call init.
 */
package belriza.independencedayphotoframe.appdata.cutView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the photo and lets the finger draw the cut-out outline over it. cutPath holds the outline
 * in view coordinates (drawn on screen), drawPath the same outline in bitmap coordinates (filled by
 * CropActivity into cutBitmap). Lifting the finger and touching again continues the same outline;
 * redraw = true makes the next touch start a new one. While the finger is down, previewTray shows a
 * magnified crop of the photo centred on the finger, where pointerView sits.
 */
public class CutView extends AppCompatImageView {

    public Bitmap sourceBitmap;
    public Bitmap cutBitmap;
    /**
     * Outline in view pixels, drawn over the image by onDraw.
     */
    public Path cutPath = new Path();
    /**
     * The same outline in sourceBitmap pixels, reset by init and also drawn into the magnified
     * preview.
     */
    public Path drawPath = new Path();
    public List<PointF> points = new ArrayList<>();
    /** Last touched point in view coordinates; null until something is drawn. */
    public PointF lastPoint;
    /**
     * When true, the next ACTION_DOWN begins a new sub-path instead of joining the last point with
     * a straight line.
     */
    public boolean redraw = true;
    public ImageView previewView;
    public RelativeLayout previewTray;
    public ImageView pointerView;

    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint previewOutlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix bitmapToView = new Matrix();
    private final Matrix viewToBitmap = new Matrix();
    private Bitmap previewBitmap;
    private float density = 1f;

    public CutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(Color.RED);
        previewOutlinePaint.setStyle(Paint.Style.STROKE);
        previewOutlinePaint.setColor(Color.RED);
    }

    /** Starts a fresh outline for a newly loaded image. */
    public void init(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        // The stroke is 2dp, so at density 3.0 the on-screen outline is 6 px wide.
        outlinePaint.setStrokeWidth(2 * density);
        drawPath.reset();
        points.clear();
        lastPoint = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(cutPath, outlinePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no bitmap there is nothing to map into, so the touch falls back to the ImageView's
        // default handling.
        if (sourceBitmap == null) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        // Rebuilt on every event so that zoom or scale-type changes since the last touch are taken
        // into account.
        updateMatrices();
        float[] p = {x, y};
        viewToBitmap.mapPoints(p);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Only a down with redraw set, or with an empty path, starts a new sub-path. Any
                // other down draws a straight segment from the last point, so lifting the finger
                // and touching again continues the same outline.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN && (redraw || cutPath.isEmpty())) {
                    cutPath.moveTo(x, y);
                    drawPath.moveTo(p[0], p[1]);
                    redraw = false;
                } else {
                    cutPath.lineTo(x, y);
                    drawPath.lineTo(p[0], p[1]);
                }
                points.add(new PointF(x, y));
                lastPoint = new PointF(x, y);
                showPreview(x, y, p[0], p[1]);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The tray hides when the finger lifts. pointerView is made visible but is not
                // hidden here.
                previewTray.setVisibility(View.GONE);
                break;
        }
        invalidate();
        // Returning true keeps the MOVE and UP events of this gesture coming to this view.
        return true;
    }

    /** Bitmap pixels to view pixels: drawable bounds, image matrix, padding. */
    private void updateMatrices() {
        Rect bounds = getDrawable().getBounds();
        bitmapToView.set(getImageMatrix());
        // The drawable bounds can differ from the bitmap's pixel size; for example, 1000 px bounds
        // for a 2000 px bitmap give a pre-scale of 0.5.
        bitmapToView.preScale(bounds.width() / (float) sourceBitmap.getWidth(),
                bounds.height() / (float) sourceBitmap.getHeight());
        // ImageView applies the image matrix inside its padding, so the padding is added as a
        // translation afterwards.
        bitmapToView.postTranslate(getPaddingLeft(), getPaddingTop());
        bitmapToView.invert(viewToBitmap);
    }

    /** Draws the photo around bitmap point (bx, by) at twice its on-screen scale into the tray. */
    private void showPreview(float x, float y, float bx, float by) {
        // Uses the tray's laid-out width, or 300 px when the width is not a positive size such as
        // MATCH_PARENT.
        int size = previewTray.getLayoutParams().width > 0 ? previewTray.getLayoutParams().width : 300;
        if (previewBitmap == null || previewBitmap.getWidth() != size) {
            previewBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        float[] values = new float[9];
        bitmapToView.getValues(values);
        // Twice the on-screen scale: a bitmap shown at 0.5 gives a zoom of 1.0 in the tray.
        float zoom = 2 * values[Matrix.MSCALE_X];
        Canvas canvas = new Canvas(previewBitmap);
        canvas.drawColor(Color.WHITE);
        // Moves bitmap point (bx, by) to the centre of the tray after scaling; with size 300, zoom
        // 1 and bx = 400, the x shift is 150 − 400 = −250.
        canvas.translate(size / 2f - bx * zoom, size / 2f - by * zoom);
        canvas.scale(zoom, zoom);
        canvas.drawBitmap(sourceBitmap, 0, 0, null);
        // The width is divided by zoom because the canvas is scaled, so the outline in the tray is
        // always 2dp wide.
        previewOutlinePaint.setStrokeWidth(2 * density / zoom);
        canvas.drawPath(drawPath, previewOutlinePaint);
        previewView.setImageBitmap(previewBitmap);
        pointerView.setVisibility(View.VISIBLE);
        // The tray moves to the right side while the finger is under its top-left place.
        previewTray.setTranslationX(x < size && y < size ? getWidth() - size : 0);
        previewTray.setVisibility(View.VISIBLE);
    }
}
