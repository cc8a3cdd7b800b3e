/*
 * Binds a list of saved image file paths to a RecyclerView, one cropped thumbnail per path, loaded
 * by Glide. A tap on a thumbnail starts FullScreenViewActivity with the tapped index in the
 * "position" extra, which matches the order of paths.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import belriza.independencedayphotoframe.appdata.activity.FullScreenViewActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Square thumbnails of the saved images; a tap opens the full-screen pager at that position.
 */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.Holder> {
    private final Context context;
    private final ArrayList<String> paths;

    public AlbumAdapter(Context context, ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Each row is half the list's width tall: a 1080 px wide list gives 540 px rows.
        image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.getWidth() / 2));
        return new Holder(image);
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        // Glide decodes the file off the main thread and puts it into the recycled ImageView,
        // replacing any image from an earlier binding.
        Glide.with(context).load(new File(paths.get(position))).into((ImageView) holder.itemView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index captured at bind time goes out as the "position" extra, so it points
                // into the same paths list this adapter shows.
                context.startActivity(new Intent(context, FullScreenViewActivity.class).putExtra("position", position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    static final class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
