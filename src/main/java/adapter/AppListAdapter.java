/*
 * Shows the more-apps grid from three parallel lists, where the same index in links, iconUrls and
 * names describes one app. Each row is inflated from item_more_app; Glide fetches the icon from
 * its URL, and a tap opens the app's link with ACTION_VIEW.
 */
package adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import belriza.independencedayphotoframe.R;

import java.util.ArrayList;

/**
 * Grid of other apps from the more-apps feed: each item shows the icon fetched from its URL and
 * the app's name; a tap opens the app's link.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.Holder> {
    private final Context context;
    /**
     * Parallel lists, read at the same index; links and iconUrls must be at least as long as
     * names, which sets the item count.
     */
    private final ArrayList<String> links, iconUrls, names;

    public AppListAdapter(Context context, ArrayList<String> links, ArrayList<String> iconUrls, ArrayList<String> names) {
        this.context = context;
        this.links = links;
        this.iconUrls = iconUrls;
        this.names = names;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_more_app, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Copied to a final local so the click listener keeps this row's link even after the
        // holder is rebound.
        final String link = links.get(position);
        holder.name.setText(names.get(position));
        Glide.with(context).load(iconUrls.get(position)).into(holder.icon);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                } catch (ActivityNotFoundException e) {
                    // ACTION_VIEW throws ActivityNotFoundException when nothing on the device
                    // handles the URI, so the user gets a toast instead of a crash.
                    Toast.makeText(context, "No app can open this link", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_app_icon);
            name = itemView.findViewById(R.id.tv_app_name);
        }
    }
}
