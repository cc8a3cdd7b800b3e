/* Stand-in for the photofilters library's native half: the pixel loops of
 * com.zomato.photofilters.imageprocessors.NativeImageProcessor over ARGB pixels (changed in place,
 * alpha kept), built into libNativeImageProcessor.so. */
#include <jni.h>

static int clamp(float v) {
    return v < 0 ? 0 : v > 255 ? 255 : (int) v;
}

#define R(p) (((p) >> 16) & 0xff)
#define G(p) (((p) >> 8) & 0xff)
#define B(p) ((p) & 0xff)
#define ARGB(p, r, g, b) (((jint) (p) & (jint) 0xff000000) | (clamp(r) << 16) | (clamp(g) << 8) | clamp(b))

/* Runs BODY for each pixel p of the array; BODY sets r, g and b. */
#define EACH_PIXEL(BODY) \
    jsize n = (*env)->GetArrayLength(env, pixels); \
    jint *px = (*env)->GetIntArrayElements(env, pixels, NULL); \
    for (jsize i = 0; i < n; i++) { \
        jint p = px[i]; \
        float r = R(p), g = G(p), b = B(p); \
        BODY \
        px[i] = ARGB(p, r, g, b); \
    } \
    (*env)->ReleaseIntArrayElements(env, pixels, px, 0);

JNIEXPORT void JNICALL Java_com_zomato_photofilters_imageprocessors_NativeImageProcessor_doBrightness(
        JNIEnv *env, jclass cls, jintArray pixels, jint brightness) {
    EACH_PIXEL(r += brightness; g += brightness; b += brightness;)
}

JNIEXPORT void JNICALL Java_com_zomato_photofilters_imageprocessors_NativeImageProcessor_doContrast(
        JNIEnv *env, jclass cls, jintArray pixels, jfloat contrast) {
    EACH_PIXEL(r = (r - 128) * contrast + 128; g = (g - 128) * contrast + 128; b = (b - 128) * contrast + 128;)
}

JNIEXPORT void JNICALL Java_com_zomato_photofilters_imageprocessors_NativeImageProcessor_doSaturation(
        JNIEnv *env, jclass cls, jintArray pixels, jfloat level) {
    EACH_PIXEL(float grey = 0.299f * r + 0.587f * g + 0.114f * b;
               r = grey + (r - grey) * level; g = grey + (g - grey) * level; b = grey + (b - grey) * level;)
}

JNIEXPORT void JNICALL Java_com_zomato_photofilters_imageprocessors_NativeImageProcessor_doColorOverlay(
        JNIEnv *env, jclass cls, jintArray pixels, jint depth, jfloat red, jfloat green, jfloat blue) {
    EACH_PIXEL(r += depth * red; g += depth * green; b += depth * blue;)
}
