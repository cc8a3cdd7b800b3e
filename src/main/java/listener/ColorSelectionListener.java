/*
 * Single-method callback that receives the list position of a selected colour.
 */
package listener;

public interface ColorSelectionListener {
    void selectColor(int position);
}
