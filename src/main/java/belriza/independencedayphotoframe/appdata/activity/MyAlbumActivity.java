/*
 * Lists the images saved in the app's folder on external storage as a two-column grid, with paths
 * in descending name order. The folder is scanned into the static list ImageScanner.imagePaths,
 * and the grid's adapter is built from that same list object. On API 23 and up the scan waits for
 * storage permission through Dexter, and the permission listener re-sorts the list, notifies the
 * adapter and redoes the empty/grid visibility. A banner ad is requested only when a network is
 * connected or connecting. Back always returns to MainActivity.
 */
package belriza.independencedayphotoframe.appdata.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import adapter.AlbumAdapter;

import constants.AppConstants;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import belriza.independencedayphotoframe.R;
import belriza.independencedayphotoframe.appdata.utils.AppSettings;
import belriza.independencedayphotoframe.appdata.utils.ImageScanner;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class MyAlbumActivity extends AppCompatActivity {

    ImageView noImageView;
    private ImageView backButton;
    private ImageScanner albumHelper;
    private RecyclerView albumList;
    private AlbumAdapter albumAdapter;

    /**
     * Empties the shared static list before scanning, so repeated calls replace the earlier
     * results instead of appending duplicates.
     */
    static void loadAlbumImages() {
        ImageScanner.imagePaths.clear();

        // The folder is the external storage root plus AppConstants.folderName, with a trailing
        // slash.
        File imagesFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + AppConstants.folderName + "/");
        ImageScanner.collectImages(imagesFolder);
    }

    @Override
    public void onBackPressed() {

        // Both branches navigate the same way; this one also resets AppSettings.photoLoaded, so
        // the flag is false on any later visit.
        if (AppSettings.photoLoaded) {

            Intent intent = new Intent(this, MainActivity.class);
            // With CLEAR_TOP, activities stacked above an existing MainActivity in the task are
            // removed rather than a further copy being piled on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            AppSettings.photoLoaded = false;

        } else {

            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);


        setContentView(R.layout.activity_mycreation);

        albumHelper = new ImageScanner(this);
        noImageView = (ImageView) findViewById(R.id.noimg);
        backButton = (ImageView) findViewById(R.id.back);
        albumList = (RecyclerView) findViewById(R.id.recycler_view);

        LinearLayout adLayout = (LinearLayout) findViewById(R.id.ad_layout);

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network this is null, so connected stays false and the ad layout is
        // hidden.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean connected = false;
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            connected = true;

        }
        if (connected) {
            adLayout.setVisibility(View.VISIBLE);
            AdView adView = (AdView) this
                    .findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.setAdListener(new AdListener() {
                @Override
                public final void a(int error) {
                }

                @Override
                public final void a() {
                }

                @Override
                public final void b() {
                }

                @Override
                public final void c() {
                }

                @Override
                public final void d() {
                }
            });
            adView.loadAd(adRequest);

        } else {
            adLayout.setVisibility(View.GONE);

        }


        // Storage permissions are asked for at runtime only from API 23; below that the scan runs
        // at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Dexter.withActivity(this)
                    .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            // check if all permissions are granted
                            if (report.areAllPermissionsGranted()) {
                                // The scan runs only when both permissions are granted; after a
                                // denial the list and grid keep what they had.
                                loadAlbumImages();
                                // An answer that comes after onCreate (the user was asked)
                                // sorts the list and refreshes the grid here.
                                if (albumAdapter != null) {
                                    // Sorting ascending and then reversing gives descending string
                                    // order, e.g. ".../b.jpg" is placed before ".../a.jpg".
                                    Collections.sort(ImageScanner.imagePaths);
                                    Collections.reverse(ImageScanner.imagePaths);
                                    albumAdapter.notifyDataSetChanged();
                                    noImageView.setVisibility(ImageScanner.imagePaths.size() > 0 ? View.GONE : View.VISIBLE);
                                    albumList.setVisibility(ImageScanner.imagePaths.size() > 0 ? View.VISIBLE : View.GONE);
                                }
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            // Remember to invoke this method when the custom rationale is closed
                            // or just by default if you don't want to use any custom rationale
                            token.continuePermissionRequest();
                        }
                    }).check();

        } else {

            loadAlbumImages();
        }


        // The column count here must match the spanCount hard-coded in SpacingItemDecoration, or
        // the offsets fall out of step with the columns.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 2);
        albumList.setLayoutManager(mLayoutManager);
        int spacing = 5;
        // Converts 5 dp to pixels for this screen, e.g. 5 × 2.625 density = 13.125, rounded to 13
        // px on the next line.
        float spacingInPixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacing, getResources().getDisplayMetrics());
        albumList.addItemDecoration(new SpacingItemDecoration(Math.round(spacingInPixels)));
        albumList.setItemAnimator(new DefaultItemAnimator());

        // Visibility follows whatever the list holds at this moment; when permission is answered
        // later, the listener sets it again after its own scan.
        if (ImageScanner.imagePaths.size() > 0) {

            noImageView.setVisibility(View.GONE);
            albumList.setVisibility(View.VISIBLE);

        } else {

            noImageView.setVisibility(View.VISIBLE);
            albumList.setVisibility(View.GONE);

        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        // Ordering is done before the adapter is created, so the first bind already shows the
        // descending order used by the permission listener.
        Collections.sort(ImageScanner.imagePaths);
        Collections.reverse(ImageScanner.imagePaths);
        albumAdapter = new AlbumAdapter(MyAlbumActivity.this, ImageScanner.imagePaths);
        albumList.setAdapter(albumAdapter);

    }

    // even spacing between the cells of a two-column grid
    public final class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * Fixed at 2 to match the grid's two columns.
         */
        private int spanCount = 2;
        private int spacing;
        private boolean includeEdge;


        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
            // Always true for this constructor, so outer edges get spacing as well as the gaps
            // between cells.
            this.includeEdge = true;
        }


        @Override
        public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // Position 0 is column 0, position 1 is column 1, position 2 wraps back to column 0.
            int column = position % spanCount;

            if (includeEdge) {
                // With spacing 13 and integer division: column 0 gets left 13 and right 6, column
                // 1 gets left 7 and right 13, so both outer edges are 13 and the middle gap is 6 +
                // 7 = 13.
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;

                // Only the first row gets a top offset; every cell gets a bottom one, so the space
                // between rows is spacing once, not twice.
                if (position < spanCount) {
                    outRect.top = spacing;
                }
                outRect.bottom = spacing;
            } else {
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                if (position >= spanCount) {
                    outRect.top = spacing;
                }
            }
        }
    }
}
