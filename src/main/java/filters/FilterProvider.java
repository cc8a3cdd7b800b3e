/*
 * Builds a new list of seven photofilters Filter objects on each call, each assembled by the
 * filter helper from one or two brightness, contrast, saturation or colour-overlay sub-filters.
 * The list order is fixed, so a position in the list always names the same effect.
 */
package filters;

import android.content.Context;

import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.SubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ColorOverlaySubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ContrastSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.SaturationSubFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * The effects offered in the editors, each a photofilters Filter made of sub-filters.
 */
public final class FilterProvider {
    private FilterProvider() {
    }

    /**
     * New Filter instances on every call, so two lists never share filter objects.
     */
    public static List<Filter> getFilters(Context context) {
        List<Filter> filters = new ArrayList<>();
        filters.add(filter(new BrightnessSubFilter(30), new ContrastSubFilter(1.1f)));
        filters.add(filter(new SaturationSubFilter(0f)));
        filters.add(filter(new SaturationSubFilter(1.6f), new ContrastSubFilter(1.2f)));
        filters.add(filter(new SaturationSubFilter(0.3f), new ColorOverlaySubFilter(60, 0.44f, 0.26f, 0.08f)));
        filters.add(filter(new ColorOverlaySubFilter(60, 0.1f, 0.2f, 0.6f), new BrightnessSubFilter(-10)));
        filters.add(filter(new ContrastSubFilter(1.5f), new BrightnessSubFilter(-20)));
        filters.add(filter(new ColorOverlaySubFilter(50, 0.6f, 0.3f, 0.1f), new SaturationSubFilter(1.2f)));
        return filters;
    }

    /**
     * Sub-filters are added in argument order; with no arguments the Filter has none.
     */
    private static Filter filter(SubFilter... subFilters) {
        Filter filter = new Filter();
        for (SubFilter subFilter : subFilters) {
            filter.addSubFilter(subFilter);
        }
        return filter;
    }
}
