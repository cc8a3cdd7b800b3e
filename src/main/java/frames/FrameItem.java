/*
 * Immutable pair of drawable resource ids: one for the list thumbnail, one for the full image.
 */
package frames;

/**
 * One entry of a frame list: the thumbnail shown in the list and the image applied when chosen.
 */
public class FrameItem {
    public final int thumbRes;
    public final int imageRes;

    public FrameItem(int thumbRes, int imageRes) {
        this.thumbRes = thumbRes;
        this.imageRes = imageRes;
    }
}
