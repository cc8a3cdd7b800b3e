// Stand-in for the photofilters library: ColorOverlaySubFilter, adds depth times a colour
// (red, green, blue factors) to each pixel.
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.imageprocessors.NativeImageProcessor;
import com.zomato.photofilters.imageprocessors.PixelSubFilter;

public class ColorOverlaySubFilter extends PixelSubFilter {
    private final int depth;
    private final float red, green, blue;

    public ColorOverlaySubFilter(int depth, float red, float green, float blue) {
        this.depth = depth;
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    @Override
    protected void apply(int[] pixels) {
        NativeImageProcessor.doColorOverlay(pixels, depth, red, green, blue);
    }
}
