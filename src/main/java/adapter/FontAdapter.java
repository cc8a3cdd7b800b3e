/*
 * Lists font choices as rows of "Sample Text", each rendered in its own typeface, so the user sees
 * what a font looks like before picking it. The String array gives asset file names under
 * "fonts/", and an empty name stands for Typeface.DEFAULT. A tap passes the row's index to
 * FontSelectionListener, and that index points back into the same array.
 */
package adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import listener.FontSelectionListener;

/**
 * One row per font: sample text drawn in the asset font "fonts/" + name ("" is the default
 * typeface). A tap reports the row's position.
 */
public class FontAdapter extends RecyclerView.Adapter<FontAdapter.ViewHolder> {
    private final Context context;
    private final String[] fontFileNames;
    private final FontSelectionListener listener;

    public FontAdapter(Context context, String[] fontFileNames, FontSelectionListener listener) {
        this.context = context;
        this.fontFileNames = fontFileNames;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView text = new TextView(context);
        // A 12dp padding converted to pixels: at density 2.0 this is 24 px on every side.
        int padding = Math.round(12 * context.getResources().getDisplayMetrics().density);
        text.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        text.setPadding(padding, padding, padding, padding);
        text.setGravity(Gravity.CENTER);
        // The size is in SP, so it follows the user's text-size setting.
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        text.setText("Sample Text");
        return new ViewHolder(text);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        String name = fontFileNames[position];
        // An empty name picks the system default; any other name loads "fonts/" + name from
        // assets, and that file must exist or the asset load fails.
        holder.text.setTypeface(name.isEmpty() ? Typeface.DEFAULT : Typeface.createFromAsset(context.getAssets(), "fonts/" + name));
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the row is clicked, so it still matches fontFileNames
                // after the list has changed.
                listener.selectFont(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return fontFileNames.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView text;

        ViewHolder(TextView text) {
            super(text);
            this.text = text;
        }
    }
}
