// Stand-in for the photofilters library: SaturationSubFilter, blends each pixel with its grey
// (level 0 is grey, 1 unchanged, above 1 more colourful).
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.imageprocessors.NativeImageProcessor;
import com.zomato.photofilters.imageprocessors.PixelSubFilter;

public class SaturationSubFilter extends PixelSubFilter {
    private final float level;

    public SaturationSubFilter(float level) {
        this.level = level;
    }

    @Override
    protected void apply(int[] pixels) {
        NativeImageProcessor.doSaturation(pixels, level);
    }
}
