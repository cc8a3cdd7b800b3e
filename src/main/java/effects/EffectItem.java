/*
 * Mutable pair of a preview bitmap and its photofilters Filter, filled in field by field.
 */
package effects;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.Filter;

/**
 * One entry of the effect list: its preview bitmap and the filter it applies (null for none).
 */
public class EffectItem {
    public Bitmap bitmap;
    public Filter filter;
}
