/*
 * Single-method callback that gets only the tapped item's position.
 */
package listeners;

/**
 * Told which item of an image list (frames, backgrounds) the user tapped.
 */
public interface ImageSelectionListener {
    void onImageSelected(int position);
}
