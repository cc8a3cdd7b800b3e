/*
 * Drives the home, share and album screens under Robolectric, with storage granted and a real
 * album folder, and checks which activity each button starts and what it carries. Images are built
 * by picture and written by save. The tests share static state with the app: AppSettings fields,
 * FramePredefinedActivity.savedBitmap, MainActivity.selectedImageUri and ImageScanner.imagePaths.
 * Each test therefore sets what a screen reads before building it. Pick results come back through
 * the shadow's receiveResult, and late permission grants through the DexterActivity a screen
 * starts.
 */
package belriza.independencedayphotoframe;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import belriza.independencedayphotoframe.appdata.activity.CropActivity;
import belriza.independencedayphotoframe.appdata.activity.FramePredefinedActivity;
import belriza.independencedayphotoframe.appdata.activity.FullScreenViewActivity;
import belriza.independencedayphotoframe.appdata.activity.MainActivity;
import belriza.independencedayphotoframe.appdata.activity.MyAlbumActivity;
import belriza.independencedayphotoframe.appdata.activity.SampleCropActivity;
import belriza.independencedayphotoframe.appdata.activity.ShareActivity;
import belriza.independencedayphotoframe.appdata.utils.AppSettings;
import belriza.independencedayphotoframe.appdata.utils.ImageScanner;
import com.karumi.dexter.DexterActivity;
import constants.AppConstants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeShareAlbumTest {
    /**
     * Both storage permissions are granted or denied together, and the same array goes into the
     * permission result, so its order matches the two grant codes there.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private Application app;
    private File folder;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granting before any activity is built lets screens read the folder as soon as they are
        // created; the late-grant tests deny again on purpose.
        shadowOf(app).grantPermissions(STORAGE);
        // The album folder sits under the external storage root and is named by
        // AppConstants.folderName; the album screens list what is written here. mkdirs returns
        // false when the folder already exists, and that result is ignored.
        folder = new File(Environment.getExternalStorageDirectory(), AppConstants.folderName);
        folder.mkdirs();
    }

    /** A picture of w x h with a colour gradient, so that its file is larger than 1 KB. */
    static Bitmap picture(int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Red rises with x, green rises with y, and blue takes the low byte of x*y, so
                // neighbouring pixels differ and the file stays large; at x=100 with w=200, red is
                // 100*255/200=127. Shifts bind tighter than |, so each channel is in its own byte
                // before the OR, and alpha is fixed opaque.
                bitmap.setPixel(x, y, 0xFF000000 | (x * 255 / w) << 16 | (y * 255 / h) << 8 | ((x * y) & 0xFF));
            }
        }
        return bitmap;
    }

    /**
     * Writes at quality 90 and picks PNG only for names ending in ".png"; ".jpg", ".jpeg" and
     * every other name get JPEG. It returns the same file so calls can nest.
     */
    static File save(Bitmap bitmap, File file) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(file.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    /**
     * getNextStartedActivity consumes each intent, so the first call takes the pick request and
     * the last call takes the screen MainActivity opens once it gets the photo's file URI; it
     * returns null if none followed.
     */
    private static Intent pick(MainActivity main, int button, File photo) {
        main.findViewById(button).performClick();
        Intent request = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, request.getAction());
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void homeButtonsLeadToTheFlowsWithThePickedPhoto() throws Exception {
        // A 120 by 90 photo, so the width check below proves the stored bitmap was decoded from
        // this file.
        File photo = save(picture(120, 90), new File(app.getCacheDir(), "photo.jpg"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(SampleCropActivity.class.getName(), pick(main, R.id.btn_frames, photo).getComponent().getClassName());
        // btn_frames must keep the decoded photo in AppSettings.photoBitmap and set selectedIndex
        // 1.
        assertEquals(120, AppSettings.photoBitmap.getWidth());
        assertEquals(1, AppSettings.selectedIndex);

        // btn_frame_yourself passes the photo on only as a URI in the static
        // MainActivity.selectedImageUri, with selectedIndex 3.
        assertEquals(CropActivity.class.getName(), pick(main, R.id.btn_frame_yourself, photo).getComponent().getClassName());
        assertEquals(Uri.fromFile(photo), MainActivity.selectedImageUri);
        assertEquals(3, AppSettings.selectedIndex);

        main.findViewById(R.id.btn_album).performClick();
        AppRun.next(main, MyAlbumActivity.class);
    }

    @Test
    public void cancelledPickStaysHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_frames).performClick();
        // A cancelled pick with null data must start nothing further.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /**
     * Sets the static state ShareActivity reads after a save, which is the bitmap, the path of a
     * real JPEG in the album folder and selectedIndex 1, then builds the screen. Each call writes
     * the same file name again.
     */
    private ShareActivity shareAfterSave() throws IOException {
        Bitmap saved = picture(80, 60);
        File file = save(saved, new File(folder, "20260101_101010.jpeg"));
        FramePredefinedActivity.savedBitmap = saved;
        AppSettings.savedImagePath = file.getAbsolutePath();
        AppSettings.selectedIndex = 1;
        return Robolectric.buildActivity(ShareActivity.class).setup().get();
    }

    @Test
    public void shareScreenShowsAndSendsTheSavedImage() throws Exception {
        ShareActivity share = shareAfterSave();
        String path = AppSettings.savedImagePath;
        // assertSame requires the preview to hold the very bitmap object rather than a copy
        // decoded from the file.
        assertSame(FramePredefinedActivity.savedBitmap, ((BitmapDrawable) ((ImageView) share.findViewById(R.id.main_share_image)).getDrawable()).getBitmap());
        // Online, the empty banner leaves the picture its room.
        assertTrue(share.findViewById(R.id.main_share_image).getHeight() > 0);
        // The label is the literal "Location :" followed directly by the absolute path.
        assertEquals("Location :" + path, ((TextView) share.findViewById(R.id.txt_location)).getText().toString());

        // buttons and packages are parallel arrays: index i pairs a button with the package its
        // send intent must target.
        int[] buttons = {R.id.ivFacebook, R.id.ivInsta, R.id.ivWhatsapp};
        String[] packages = {"com.facebook.katana", "com.instagram.android", "com.whatsapp"};
        for (int i = 0; i < buttons.length; i++) {
            share.findViewById(buttons[i]).performClick();
            Intent sent = shadowOf(share).getNextStartedActivity();
            assertEquals(packages[i], sent.getPackage());
            Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
            // The image must be offered through the app's own provider authority, not as a file
            // URI.
            assertEquals("belriza.independencedayphotoframe.provider", stream.getAuthority());
            assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith(AppConstants.shareText));
        }
        share.findViewById(R.id.ivMore).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

        // With checkActivities on, an intent that no installed activity resolves fails to start,
        // so the same buttons now fall back to their toasts; toasts is parallel to buttons.
        shadowOf(app).checkActivities(true);
        String[] toasts = {"Facebook doesn't installed", "Instragram doesn't installed", "WhatsApp doesn't installed"};
        for (int i = 0; i < buttons.length; i++) {
            share.findViewById(buttons[i]).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }

        // Without a saved image there is nothing to send.
        AppSettings.selectedIndex = 0;
        // A fresh screen with selectedIndex 0 has its own shadow, so a null below means none of
        // the four clicks, the chooser included, started anything.
        share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        for (int id : new int[]{R.id.ivFacebook, R.id.ivInsta, R.id.ivWhatsapp, R.id.ivMore}) {
            share.findViewById(id).performClick();
        }
        assertNull(shadowOf(share).getNextStartedActivity());
    }

    @Test
    public void shareScreenNavigation() throws Exception {
        ShareActivity share = shareAfterSave();
        share.findViewById(R.id.main_share_image).performClick();
        // Tapping the preview opens a dialog whose iv_image must show the same saved bitmap.
        ImageView full = ShadowDialog.getLatestDialog().findViewById(R.id.iv_image);
        assertSame(FramePredefinedActivity.savedBitmap, ((BitmapDrawable) full.getDrawable()).getBitmap());

        share.findViewById(R.id.icHome).performClick();
        Intent home = shadowOf(share).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Exact equality means FLAG_ACTIVITY_CLEAR_TOP is the only flag set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());

        // Each check builds a new screen, because the album and back actions finish the one
        // before.
        share = shareAfterSave();
        share.findViewById(R.id.icAlbum).performClick();
        AppRun.next(share, MyAlbumActivity.class);
        assertTrue(share.isFinishing());

        share = shareAfterSave();
        // Back from sharing must lead home.
        share.onBackPressed();
        AppRun.next(share, MainActivity.class);
    }

    @Test
    public void albumListsLargeImagesNewestPathFirst() throws Exception {
        save(picture(200, 200), new File(folder, "20260101_090000.jpeg"));
        save(picture(200, 200), new File(folder, "20260102_090000.png"));
        // Only the two 200 by 200 images should be listed; the 4 by 4 picture and the 2048-byte
        // text file are there to be left out.
        save(picture(4, 4), new File(folder, "20260103_090000.jpg"));
        FileOutputStream text = new FileOutputStream(new File(folder, "notes.txt"));
        text.write(new byte[2048]);
        text.close();

        MyAlbumActivity album = Robolectric.buildActivity(MyAlbumActivity.class).setup().get();
        RecyclerView grid = album.findViewById(R.id.recycler_view);
        assertEquals(View.GONE, album.findViewById(R.id.noimg).getVisibility());
        assertEquals(2, grid.getAdapter().getItemCount());
        // Of the two kept names, the .png sorts later, so a list in descending path order puts it
        // first.
        assertTrue(ImageScanner.imagePaths.get(0).endsWith("20260102_090000.png"));

        // The second grid cell must open the pager on item 1 over the same two images.
        grid.getChildAt(1).performClick();
        FullScreenViewActivity full = AppRun.next(album, FullScreenViewActivity.class);
        ViewPager pager = full.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        album.onBackPressed();
        Intent home = shadowOf(album).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(album.isFinishing());
    }

    /** The user allows storage in the system dialog that Dexter opened over the screen. */
    private void grantLater(Activity screen) {
        // Takes the permission activity the screen started, grants storage, and reports two codes
        // of 0 (PERMISSION_GRANTED) for request code 0. Idling the main looper then runs the
        // callbacks posted back to the screen before the test asserts.
        Activity dexter = AppRun.next(screen, DexterActivity.class);
        shadowOf(app).grantPermissions(STORAGE);
        dexter.onRequestPermissionsResult(0, STORAGE, new int[]{0, 0});
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void storageGrantedAfterOpeningShowsTheImages() throws Exception {
        save(picture(200, 200), new File(folder, "20260101_090000.jpeg"));
        save(picture(200, 200), new File(folder, "20260102_090000.png"));
        // Denied before building, so the album has to ask and only fills after grantLater.
        shadowOf(app).denyPermissions(STORAGE);
        MyAlbumActivity album = Robolectric.buildActivity(MyAlbumActivity.class).setup().get();
        grantLater(album);
        assertEquals(View.GONE, album.findViewById(R.id.noimg).getVisibility());
        assertEquals(View.VISIBLE, album.findViewById(R.id.recycler_view).getVisibility());
        assertEquals(2, ((RecyclerView) album.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertTrue(ImageScanner.imagePaths.get(0).endsWith("20260102_090000.png"));

        // The pager, opened anew after the app was restarted without the permissions.
        ImageScanner.imagePaths.clear();
        shadowOf(app).denyPermissions(STORAGE);
        // Built directly with the "position" extra of 1 that a grid click would send.
        FullScreenViewActivity full = Robolectric.buildActivity(FullScreenViewActivity.class,
                new Intent(app, FullScreenViewActivity.class).putExtra("position", 1)).setup().get();
        grantLater(full);
        ViewPager pager = full.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertTrue(ImageScanner.imagePaths.get(0).endsWith("20260102_090000.png"));
    }

    @Test
    public void emptyAlbumShowsThePlaceholder() {
        // Nothing is saved into the folder in this test, so the placeholder must show and the grid
        // must be hidden.
        MyAlbumActivity album = Robolectric.buildActivity(MyAlbumActivity.class).setup().get();
        assertEquals(View.VISIBLE, album.findViewById(R.id.noimg).getVisibility());
        assertEquals(View.GONE, album.findViewById(R.id.recycler_view).getVisibility());
    }
}
