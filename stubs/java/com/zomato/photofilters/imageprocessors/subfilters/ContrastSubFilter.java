// Stand-in for the photofilters library: ContrastSubFilter, scales each channel's distance from 128.
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.imageprocessors.NativeImageProcessor;
import com.zomato.photofilters.imageprocessors.PixelSubFilter;

public class ContrastSubFilter extends PixelSubFilter {
    private final float contrast;

    public ContrastSubFilter(float contrast) {
        this.contrast = contrast;
    }

    @Override
    protected void apply(int[] pixels) {
        NativeImageProcessor.doContrast(pixels, contrast);
    }
}
