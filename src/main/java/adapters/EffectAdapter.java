package adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import effects.EffectItem;
import listeners.EffectSelectionListener;

/**
 * Horizontal list of effect previews; a tap reports the item's filter and position.
 */
public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.ViewHolder> {
    private final Context context;
    private final List<EffectItem> items;
    private final EffectSelectionListener listener;

    public EffectAdapter(Context context, List<EffectItem> items, EffectSelectionListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An 80dp square thumbnail with a 4dp margin.
        float density = context.getResources().getDisplayMetrics().density;
        ImageView image = new ImageView(context);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(Math.round(80 * density), Math.round(80 * density));
        int margin = Math.round(4 * density);
        params.setMargins(margin, margin, margin, margin);
        image.setLayoutParams(params);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ViewHolder(image);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.image.setImageBitmap(items.get(position).bitmap);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                listener.onEffectSelected(items.get(pos).filter, pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ViewHolder(ImageView image) {
            super(image);
            this.image = image;
        }
    }
}
