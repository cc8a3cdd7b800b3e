/*
 * Shows the images in the app's folder on external storage in a full-screen ViewPager, opened at
 * the index given by the "position" extra. The path list is the static ImageScanner.imagePaths.
 * loadImages fills it, and it is sorted into descending order before the adapter gets it. On
 * Android M and later, loading waits for the storage permissions, and the created flag decides
 * whether the permission callback or onCreate builds the pager.
 */
package belriza.independencedayphotoframe.appdata.activity;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import adapter.ImagePagerAdapter;

import constants.AppConstants;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import belriza.independencedayphotoframe.R;
import belriza.independencedayphotoframe.appdata.utils.ImageScanner;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class FullScreenViewActivity extends AppCompatActivity {

    private ImageScanner imageRepository;
    private ViewPager viewPager;
    private ImagePagerAdapter pagerAdapter;
    // Set at the end of onCreate: a permission answer that comes later sets up the pager itself.
    private boolean created;


    /**
     * Clears the shared list first, so paths from an earlier load are dropped. It then lets
     * ImageScanner walk the folder named by AppConstants.folderName under the external storage
     * root.
     */
    static void loadImages() {
        ImageScanner.imagePaths.clear();
        String file = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + AppConstants.folderName + "/";
        File newdir = new File(file);

        ImageScanner.collectImages(newdir);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_fullscreen_view);


        viewPager = (ViewPager) findViewById(R.id.pager);

        imageRepository = new ImageScanner(this);

        // Checking for marshmallow
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // only for marshmallow and newer versions

            Dexter.withActivity(this)
                    .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            // If any permission is denied, nothing is loaded on this path.
                            if (report.areAllPermissionsGranted ()) {
                                loadImages ();
                                if (created) {
                                    // Sorting and then reversing gives descending string order, so
                                    // ".../b.jpg" comes before ".../a.jpg". This matches the order
                                    // used in onCreate.
                                    Collections.sort(ImageScanner.imagePaths);
                                    Collections.reverse(ImageScanner.imagePaths);
                                    pagerAdapter = new ImagePagerAdapter(FullScreenViewActivity.this, ImageScanner.imagePaths);
                                    viewPager.setAdapter(pagerAdapter);
                                    viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
                                }
                            }

                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            token.continuePermissionRequest();
                        }
                    })
                    .check();
        } else {
            // Below Android M there is no runtime request, so the list is filled before the check
            // below.
            loadImages ();
        }


        int position = getIntent().getIntExtra("position", 0);

        // Reached right after the permission request starts. If the callback has already filled
        // the list, the pager is built here; with an empty list, no adapter is set.
        if (ImageScanner.imagePaths.size () != 0) {
            Collections.sort(ImageScanner.imagePaths);
            Collections.reverse(ImageScanner.imagePaths);
            pagerAdapter = new ImagePagerAdapter(this, ImageScanner.imagePaths);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(position);
        }
        created = true;

    }


}
