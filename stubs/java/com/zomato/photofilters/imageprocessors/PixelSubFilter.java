// Stand-in for the photofilters library: the common part of its sub-filters, which read a bitmap's
// pixels, change them in native code and write them back.
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

public abstract class PixelSubFilter implements SubFilter {
    /** Changes the ARGB pixels in place. */
    protected abstract void apply(int[] pixels);

    @Override
    public Bitmap process(Bitmap inputImage) {
        int w = inputImage.getWidth(), h = inputImage.getHeight();
        int[] pixels = new int[w * h];
        inputImage.getPixels(pixels, 0, w, 0, 0, w, h);
        apply(pixels);
        inputImage.setPixels(pixels, 0, w, 0, 0, w, h);
        return inputImage;
    }
}
