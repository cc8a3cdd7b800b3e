// Stand-in for the SimpleRatingBar library: a bar of five stars; a tap sets the rating (1..5, by the
// position of the finger along the bar), redraws the filled stars and tells the listener through a().
package com.iarcuschin.simpleratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SimpleRatingBar extends View {
    /**
     * Fixed at five stars here; the library lets the star count be set.
     */
    private static final int STARS = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private int rating;
    private OnRatingBarChangeListener listener;

    public SimpleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fixed colour and stroke here; the library reads them from its XML attributes.
        paint.setColor(Color.rgb(255, 193, 7));
        paint.setStrokeWidth(3);
    }

    public void setOnRatingBarChangeListener(OnRatingBarChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0) {
            // Whole stars only: a tap at 0.3 of the width gives (int) 1.5 + 1 = 2. The library
            // keeps a float rating with a set step size.
            rating = Math.max(1, Math.min(STARS, (int) (event.getX() * STARS / getWidth()) + 1));
            invalidate();
            if (listener != null) {
                listener.a();
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / (float) STARS;
        float r = Math.min(cell, getHeight()) / 2f - 2;
        for (int i = 0; i < STARS; i++) {
            star.reset();
            for (int k = 0; k < 10; k++) {
                double angle = Math.PI * k / 5 - Math.PI / 2;
                float len = k % 2 == 0 ? r : r * 0.4f;
                float x = cell * (i + 0.5f) + (float) (len * Math.cos(angle));
                float y = getHeight() / 2f + (float) (len * Math.sin(angle));
                if (k == 0) star.moveTo(x, y); else star.lineTo(x, y);
            }
            star.close();
            paint.setStyle(i < rating ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawPath(star, paint);
        }
    }

    public interface OnRatingBarChangeListener {
        /** Called when the user sets a rating. */
        void a();
    }
}
