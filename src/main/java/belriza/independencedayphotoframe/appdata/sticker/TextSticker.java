/*
 * Draws a text string over a background drawable whose intrinsic size is the sticker's size, and
 * the sticker matrix transforms both. fitText measures the text with StaticLayout and steps the
 * size down by 2 px toward a 6 sp floor until the text fits textBounds' height. If it still
 * overflows at the floor, the text is trimmed with an ellipsis, and fitText then builds the layout
 * that draw uses. Changing text needs another fitText call, since draw only uses the layout
 * fitText built.
 */
package belriza.independencedayphotoframe.appdata.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextPaint;

import belriza.independencedayphotoframe.R;

public final class TextSticker extends Sticker {
	private final Context context;
    public Alignment alignment;
	private final Rect backgroundBounds;
	private Drawable backgroundDrawable;
	public String text;
	private final Rect textBounds;
	private final TextPaint textPaint;
	private StaticLayout textLayout;
	
    private float minTextSize;
	private float textSize;
	/**
	 * Multiplies by the display's scaledDensity, so sizes follow the user's font scale; e.g. 32 sp
	 * at scaledDensity 2.0 gives 64 px.
	 */
	private final float spToPx(float sp) {
		float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		return scaledDensity * sp;
	}
	
    /**
     * Sets textPaint's size as a side effect, so the shared paint ends at the last measured size;
     * fitText sets it again before building the final layout.
     */
    private int measureTextHeight(CharSequence text, int width, float textSize) {
        textPaint.setTextSize(textSize);
        
        StaticLayout staticLayout = new StaticLayout(text, textPaint, width, Alignment.ALIGN_NORMAL,
                lineSpacingMultiplier, lineSpacingExtra, true);
        return staticLayout.getHeight();
    }
	private float lineSpacingExtra;
	private float lineSpacingMultiplier;

	public TextSticker(Context context) {
		this.context = context;
		this.backgroundDrawable = null;
		this.lineSpacingMultiplier = 1.0F;
		this.lineSpacingExtra = 0.0F;
		this.backgroundDrawable = ContextCompat.getDrawable(context, R.drawable.sticker_transparent_background);
		this.textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		// Both bounds start as the full background size, so draw takes its centring branch while
		// textBounds keeps this width.
		this.backgroundBounds = new Rect(0, 0, this.backgroundDrawable.getIntrinsicWidth(), this.backgroundDrawable.getIntrinsicHeight());
		this.textBounds = new Rect(0, 0, this.backgroundDrawable.getIntrinsicWidth(), this.backgroundDrawable.getIntrinsicHeight());
		// The 6 sp minimum and 32 sp starting size are converted to pixels once, at construction.
		this.minTextSize = spToPx(6.0F);
		this.textSize = spToPx(32.0F);
		this.alignment = Alignment.ALIGN_CENTER;
		this.textPaint.setTextSize(this.textSize);
	}

	@Override
	public final Drawable getDrawable() {
		return this.backgroundDrawable;
	}

	@Override
	public final int getWidth() {
		return this.backgroundDrawable.getIntrinsicWidth();
	}

	@Override
	public final int getHeight() {
		return this.backgroundDrawable.getIntrinsicHeight();
	}

	public final TextSticker setTypeface(Typeface typeface) {
		this.textPaint.setTypeface(typeface);
		return this;
	}

	public final TextSticker setTextColor(int color) {
		this.textPaint.setColor(color);
		return this;
	}

	@Override
	public final void draw(Canvas canvas) {
		// An empty text has no layout from fitText, so only the background is drawn.
		canvas.save();
		canvas.concat(matrix);
		if (this.backgroundDrawable != null) {
			this.backgroundDrawable.setBounds(this.backgroundBounds);
			this.backgroundDrawable.draw(canvas);
		}
		canvas.restore();
		if (this.textLayout == null) {
			return;
		}
		canvas.save();
		canvas.concat(matrix);
		// When textBounds spans the full background width, the text block is centred vertically in
		// the background; e.g. a 200 px background and a 60 px layout translate by 70 px.
		// Otherwise it is placed at textBounds' left edge and centred within its height.
		if (this.textBounds.width() == this.backgroundDrawable.getIntrinsicWidth()){
			canvas.translate(0.0F, this.backgroundDrawable.getIntrinsicHeight() / 2 - this.textLayout.getHeight() / 2);
		} else {
			canvas.translate(this.textBounds.left,
                    this.textBounds.top + this.textBounds.height()/2 - this.textLayout.getHeight() / 2);
        }
		this.textLayout.draw(canvas);
		canvas.restore();
	}

	// Shrinks the text until it fits the bounds; at the minimum size the text is cut off with an ellipsis.
	public final TextSticker fitText() {
		int maxTextSizePixels = this.textBounds.height();
		int width = this.textBounds.width();
		// Nothing is laid out for null or empty text or for empty bounds, and textLayout then
		// keeps whatever value it had.
		if(text != null && text.length() > 0 && maxTextSizePixels > 0 && width > 0) {
			float minTextSizePixels = this.minTextSize;
			float textSizePixels = this.textSize;
			if(textSizePixels > 0) {
				int textHeight;
				// Each pass shrinks by 2 px but never below the floor, so the loop ends at the
				// floor even if the text still overflows; e.g. 64 px with a 12 px floor goes 64,
				// 62, … down to 12.
				for(textHeight = this.measureTextHeight(text, width, textSizePixels); textHeight > maxTextSizePixels && textSizePixels > minTextSizePixels; textHeight = this.measureTextHeight(text, width, textSizePixels)) {
					textSizePixels = Math.max(textSizePixels - 2, minTextSizePixels);
				}

				// Exact equality works because Math.max returns the floor value itself once it is
				// reached.
				if(textSizePixels == minTextSizePixels) {
					int maxLines;
					TextPaint paint;
					if(textHeight > maxTextSizePixels) {
						paint = new TextPaint(this.textPaint);
						paint.setTextSize(textSizePixels);
						StaticLayout staticLayout = new StaticLayout(text, paint, width, Alignment.ALIGN_NORMAL,
                                lineSpacingMultiplier, lineSpacingExtra, false);
						maxLines = staticLayout.getLineCount();
						if(maxLines > 0) {
							// getLineForVertical gives the line at the bounds' bottom edge, and
							// stepping back one picks the line above it, whose text is then
							// trimmed.
							int lineForVertical = staticLayout.getLineForVertical(maxTextSizePixels) - 1;
							if(lineForVertical >= 0) {
								int start = staticLayout.getLineStart(lineForVertical);
								int end = staticLayout.getLineEnd(lineForVertical);
								float lineWidth = staticLayout.getLineWidth(lineForVertical);
								float ellipseWidth = paint.measureText("\u2026");

								int left = start, right = end;
								// Drops one character at a time from the end of that line until
								// its width plus the ellipsis fits the width; all text after the
								// trim point is discarded.
								while(width < lineWidth + ellipseWidth) {
									--right;
									lineWidth = paint.measureText(text.subSequence(left, right + 1).toString());
								}

								// Assigning to text replaces the caller's string, so later fitText
								// calls start from the shortened value.
								this.text = text.subSequence(0, right) + "\u2026";
							}
						}
					}
				}
				// The final layout uses the chosen alignment, unlike the ALIGN_NORMAL layouts
				// built only for measuring.
				this.textPaint.setTextSize(textSizePixels);
				this.textLayout = new StaticLayout(text, this.textPaint, this.textBounds.width(),
                        alignment, lineSpacingMultiplier, lineSpacingExtra, true);
			}
		}
		return this;
	}
}
