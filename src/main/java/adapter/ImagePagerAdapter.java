/*
 * Backs a ViewPager with one ImageView page per saved image path, decoding each file into a bitmap
 * when the pager creates that page. The view itself is the page key, so instantiateItem and
 * destroyItem add and remove it from the container directly.
 */
package adapter;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * One full-screen page per saved image.
 */
public class ImagePagerAdapter extends PagerAdapter {
    private final Activity activity;
    private final ArrayList<String> paths;

    public ImagePagerAdapter(Activity activity, ArrayList<String> paths) {
        this.activity = activity;
        this.paths = paths;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the key, so a page matches its key only
        // when both are the same object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(activity);
        // decodeFile returns null for a file it cannot read, which leaves that page empty.
        image.setImageBitmap(BitmapFactory.decodeFile(paths.get(position)));
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
