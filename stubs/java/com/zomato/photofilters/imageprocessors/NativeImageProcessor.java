// Stand-in for the photofilters library: NativeImageProcessor, the pixel loops in native code
// (stubs/c/NativeImageProcessor.c) over ARGB pixels, changed in place; alpha is kept. The callers load
// the library with System.loadLibrary("NativeImageProcessor").
package com.zomato.photofilters.imageprocessors;

public final class NativeImageProcessor {
    private NativeImageProcessor() {
    }

    /** Adds brightness (-255..255) to r, g and b, clamped to 0..255. */
    public static native void doBrightness(int[] pixels, int brightness);

    /** Sets each channel c to (c - 128) * contrast + 128, clamped. */
    public static native void doContrast(int[] pixels, float contrast);

    /** Sets each channel c to grey + (c - grey) * level, where grey is the pixel's luminance, clamped. */
    public static native void doSaturation(int[] pixels, float level);

    /** Adds depth * red, depth * green and depth * blue to the channels, clamped. */
    public static native void doColorOverlay(int[] pixels, int depth, float red, float green, float blue);
}
