/*
 * Fills a grid with one coloured square per entry of a TypedArray of colours. A tap passes the
 * swatch's current adapter position to ColorSelectionListener, which can then read the colour from
 * the same array.
 */
package adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import listener.ColorSelectionListener;

/**
 * One square swatch per colour of the array; a tap reports the swatch's position.
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ViewHolder> {
    private final Context context;
    private final TypedArray colors;
    private final ColorSelectionListener listener;

    public ColorAdapter(Context context, TypedArray colors, ColorSelectionListener listener) {
        this.context = context;
        this.colors = colors;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // As tall as the grid cell is wide.
        View swatch = new View(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // Passing the width spec for both dimensions makes the measured height equal the
                // width, so every swatch is square whatever the column width.
                super.onMeasure(widthMeasureSpec, widthMeasureSpec);
            }
        };
        swatch.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(swatch);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // A default of 0 (fully transparent) is used when the entry at this index is not a colour.
        holder.itemView.setBackgroundColor(colors.getColor(position, 0));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than taken from the bind call, so it
                // stays right if items move after binding.
                listener.selectColor(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return colors.length();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
