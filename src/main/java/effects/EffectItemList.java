/*
 * Process-wide list of effect items reached only through static methods; callers add items, then
 * getEffectItems returns them in insertion order.
 */
package effects;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Static list of effect items. getEffectItems gives each item that has a filter a filtered copy of
 * its bitmap, so the shared source bitmap stays unfiltered.
 */
public final class EffectItemList {
    /**
     * Static, so the items persist across activities until clear is called.
     */
    private static final List<EffectItem> items = new ArrayList<>();

    private EffectItemList() {
    }

    public static void add(EffectItem item) {
        items.add(item);
    }

    public static void clear() {
        items.clear();
    }

    public static List<EffectItem> getEffectItems(Context context) {
        List<EffectItem> result = new ArrayList<>();
        for (EffectItem item : items) {
            if (item.filter != null && item.bitmap != null) {
                // The copy is mutable ARGB_8888 because processFilter works on the bitmap it is
                // given; the result replaces the item's bitmap field, so the item itself is
                // changed.
                item.bitmap = item.filter.processFilter(item.bitmap.copy(Bitmap.Config.ARGB_8888, true));
            }
            result.add(item);
        }
        return result;
    }
}
