/*
 * Home screen with three buttons: two open the system gallery picker with different request codes,
 * and the third opens the saved-images album. When a photo comes back, onActivityResult hands it
 * off in one of two ways. For the ready frames, the photo is decoded into AppSettings.photoBitmap
 * before SampleCropActivity starts. For "frame yourself", only the Uri is stored in the static
 * selectedImageUri before CropActivity starts. In both cases AppSettings.selectedIndex is set to
 * the request code's value.
 */
package belriza.independencedayphotoframe.appdata.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import belriza.independencedayphotoframe.R;
import belriza.independencedayphotoframe.appdata.utils.AppSettings;

import java.io.InputStream;

/**
 * Home of the photo flows: a gallery photo for the ready frames, a gallery photo to frame
 * yourself, and the album of saved images.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request codes that onActivityResult uses to tell the two pick flows apart.
     */
    static final int PICK_FOR_FRAMES = 1;
    static final int PICK_FOR_FRAME_YOURSELF = 3;

    /**
     * The photo picked for "frame yourself"; CropActivity loads it.
     */
    public static Uri selectedImageUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btn_frames).setOnClickListener(this);
        findViewById(R.id.btn_frame_yourself).setOnClickListener(this);
        findViewById(R.id.btn_album).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_frames:
                pickPhoto(PICK_FOR_FRAMES);
                break;
            case R.id.btn_frame_yourself:
                pickPhoto(PICK_FOR_FRAME_YOURSELF);
                break;
            case R.id.btn_album:
                startActivity(new Intent(this, MyAlbumActivity.class));
                break;
        }
    }

    private void pickPhoto(int requestCode) {
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one that returned no Uri, leaves everything unchanged.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        if (requestCode == PICK_FOR_FRAMES) {
            Bitmap bitmap = null;
            try {
                // The whole image is decoded here so that a photo which can't be read is caught
                // before the next screen opens.
                InputStream in = getContentResolver().openInputStream(uri);
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A null bitmap covers both a thrown exception and a stream that BitmapFactory could
            // not decode.
            if (bitmap == null) {
                Toast.makeText(this, "This photo can't be opened", Toast.LENGTH_SHORT).show();
                return;
            }
            // The photo and the flow marker are handed over through static fields in AppSettings,
            // so both must be set before SampleCropActivity starts.
            AppSettings.photoBitmap = bitmap;
            AppSettings.selectedIndex = 1;
            startActivity(new Intent(this, SampleCropActivity.class));
        } else if (requestCode == PICK_FOR_FRAME_YOURSELF) {
            // Only the Uri is stored for this flow; decoding it is left to CropActivity.
            selectedImageUri = uri;
            AppSettings.selectedIndex = 3;
            startActivity(new Intent(this, CropActivity.class));
        }
    }
}
