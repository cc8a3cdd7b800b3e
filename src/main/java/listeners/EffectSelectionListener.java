/*
 * Single-method callback given the chosen photofilters Filter and its list position.
 */
package listeners;

import com.zomato.photofilters.imageprocessors.Filter;

/**
 * Told which effect the user tapped; filter is null for the unfiltered item.
 */
public interface EffectSelectionListener {
    void onEffectSelected(Filter filter, int position);
}
