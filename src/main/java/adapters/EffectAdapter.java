/*
 * Shows effect preview bitmaps in the same 80dp thumbnails that FrameAdapter uses, reusing its
 * thumbnail factory and ViewHolder. A tap passes both the item's filter and its position to
 * EffectSelectionListener.
 */
package adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import effects.EffectItem;
import listeners.EffectSelectionListener;

/**
 * Horizontal list of effect previews; a tap reports the item's filter and position.
 */
public class EffectAdapter extends RecyclerView.Adapter<FrameAdapter.ViewHolder> {
    private final Context context;
    private final List<EffectItem> items;
    private final EffectSelectionListener listener;

    public EffectAdapter(Context context, List<EffectItem> items, EffectSelectionListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public FrameAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Built by FrameAdapter's factory so the effect list and the frame list have thumbnails of
        // the same size and look.
        return new FrameAdapter.ViewHolder(FrameAdapter.thumbnail(context));
    }

    @Override
    public void onBindViewHolder(final FrameAdapter.ViewHolder holder, int position) {
        holder.image.setImageBitmap(items.get(position).bitmap);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read once at click time, so the filter and the index passed on
                // always belong to the same item.
                int pos = holder.getAdapterPosition();
                listener.onEffectSelected(items.get(pos).filter, pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
