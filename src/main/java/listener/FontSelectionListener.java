/*
 * Single-method callback that receives the list position of a selected font.
 */
package listener;

public interface FontSelectionListener {
    void selectFont(int position);
}
