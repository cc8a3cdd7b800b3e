// Stand-in for the photofilters library: BrightnessSubFilter, adds a brightness (-255..255) to r, g, b.
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.imageprocessors.NativeImageProcessor;
import com.zomato.photofilters.imageprocessors.PixelSubFilter;

public class BrightnessSubFilter extends PixelSubFilter {
    private final int brightness;

    public BrightnessSubFilter(int brightness) {
        this.brightness = brightness;
    }

    @Override
    protected void apply(int[] pixels) {
        NativeImageProcessor.doBrightness(pixels, brightness);
    }
}
