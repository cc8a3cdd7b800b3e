/*
 * Feeds a GridView with one ImageView per sticker drawable id. It recycles the grid's convert
 * views and only sets up size and scaling when it has to create a new view. Taps are handled by
 * the GridView's item click listener, which can read the id back through getItem.
 */
package adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Grid of sticker drawables; the GridView's item click listener handles taps.
 */
public class StickerAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<Integer> drawableIds;

    public StickerAdapter(Context context, ArrayList<Integer> drawableIds) {
        this.context = context;
        this.drawableIds = drawableIds;
    }

    @Override
    public int getCount() {
        return drawableIds.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed drawable resource id for this cell.
        return drawableIds.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is just the position, since the list has no stable ids of its own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A non-null convertView is an ImageView that this method created earlier, so it can be
        // reused with only its image replaced.
        ImageView image = (ImageView) convertView;
        if (image == null) {
            image = new ImageView(context);
            // A 70dp cell height: at density 2.0 this is 140 px, and FIT_CENTER keeps the whole
            // sticker visible inside it.
            int size = Math.round(70 * context.getResources().getDisplayMetrics().density);
            image.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        image.setImageResource(drawableIds.get(position));
        return image;
    }
}
