/*
 * Shows frame thumbnails, loaded from drawable resource ids, in a horizontal RecyclerView. It also
 * owns the shared thumbnail factory and ViewHolder that EffectAdapter reuses. A tap passes the
 * item's current position to ImageSelectionListener.
 */
package adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import frames.FrameItem;
import listeners.ImageSelectionListener;

/**
 * Horizontal list of frame thumbnails; a tap reports the item's position.
 */
public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.ViewHolder> {
    private final Context context;
    private final List<FrameItem> items;
    private final ImageSelectionListener listener;

    public FrameAdapter(Context context, List<FrameItem> items, ImageSelectionListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(thumbnail(context));
    }

    /**
     * An 80dp square thumbnail with a 4dp margin, as the frame and effect lists show them.
     */
    static ImageView thumbnail(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        ImageView image = new ImageView(context);
        // The 80dp size is converted to pixels: at density 3.0 it is 240 × 240 px with a 12 px
        // margin.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(Math.round(80 * density), Math.round(80 * density));
        int margin = Math.round(4 * density);
        params.setMargins(margin, margin, margin, margin);
        image.setLayoutParams(params);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return image;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // thumbRes is a drawable resource id that is loaded straight into the view.
        holder.image.setImageResource(items.get(position).thumbRes);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position comes from getAdapterPosition at click time, not from the bind
                // call.
                listener.onImageSelected(holder.getAdapterPosition());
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
