/*
 * Fixed-size spinner: each onDraw draws a 270-degree arc, moves its start angle on and asks for
 * the next frame.
 */
package loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * A turning arc, redrawn every frame while the view is shown.
 */
public class LoadingAnimationView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private final int size;
    private float angle;

    public LoadingAnimationView(Context context) {
        super(context);
        // 64 dp in pixels; at density 2 this is 128 px, with a 16 px stroke.
        size = (int) (64 * context.getResources().getDisplayMetrics().density);
        paint.setColor(Color.rgb(255, 111, 0));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(size / 8f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always this square size, whatever the parent offers.
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth();
        // Inset by a full stroke width so the stroke, centred on the arc, stays inside the view.
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, angle, 270, false, paint);
        // 10 degrees per frame gives a full turn every 36 frames; the modulo keeps the angle
        // between 0 and 350.
        angle = (angle + 10) % 360;
        postInvalidateOnAnimation();
    }
}
