/*
 * Runs the frame-yourself path end to end under Robolectric: a photo picked at home opens the crop
 * screen, a traced outline is cut out, the eraser screen edits the cut, and the framed result is
 * composed, saved and shared. Helpers turn photo fractions into view coordinates, send touch
 * strokes, and reach the eraser either through a real cut or by setting AppSettings.frameBitmap
 * directly. Static fields such as AppSettings.frameBitmap, CropActivity.croppedBitmap and the
 * photos counter keep their values between calls, so each test reads results from them right after
 * the action that sets them.
 */
package belriza.independencedayphotoframe;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import belriza.independencedayphotoframe.appdata.activity.CropActivity;
import belriza.independencedayphotoframe.appdata.activity.EraseActivity;
import belriza.independencedayphotoframe.appdata.activity.FrameYourSelfActivity;
import belriza.independencedayphotoframe.appdata.activity.MainActivity;
import belriza.independencedayphotoframe.appdata.activity.ShareActivity;
import belriza.independencedayphotoframe.appdata.cutView.CutView;
import belriza.independencedayphotoframe.appdata.utils.AppSettings;
import constants.AppConstants;
import eraser.EraserView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Frame yourself: pick, cut out, erase, compose, save and share (issue 7). */
@RunWith(RobolectricTestRunner.class)
public class FrameYourselfFlowTest {
    /**
     * Numbers each saved photo, so every crop call writes a new file instead of overwriting the
     * last.
     */
    private static int photos;

    /** Picks a new 200x150 photo for "frame yourself" at home; waits until the crop screen shows it. */
    private static CropActivity crop() throws Exception {
        // The file goes to the app's cache directory.
        File photo = HomeShareAlbumTest.save(HomeShareAlbumTest.picture(200, 150),
                new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + (++photos) + ".jpg"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.btn_frame_yourself);
        // Answers the intent started by the button with RESULT_OK and the photo's file URI.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        CropActivity crop = AppRun.next(main, CropActivity.class);
        // The photo reaches the cut view asynchronously, so the test waits until CutView has its
        // sourceBitmap.
        AppRun.until(() -> ((CutView) crop.findViewById(R.id.image_view_bg)).sourceBitmap != null);
        return crop;
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time 0 and meta state 0; each event carries one pointer at (x, y) in the view's
        // coordinates.
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /** One finger stroke through the points (x0, y0, x1, y1, ...). */
    private static void stroke(View view, float... xy) {
        // Needs at least one point, and the last point is sent again with ACTION_UP. Example:
        // stroke(v, 10, 20, 30, 40) sends DOWN at (10, 20), MOVE at (30, 40) and UP at (30, 40).
        touch(view, MotionEvent.ACTION_DOWN, xy[0], xy[1]);
        for (int i = 2; i < xy.length; i += 2) {
            touch(view, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
        }
        touch(view, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
    }

    /** Where bitmap point (bx, by) shows on the cut view, which fits the photo in its centre. */
    private static float[] onScreen(CutView cut, float bx, float by) {
        Bitmap b = cut.sourceBitmap;
        // The fit scale is the smaller of the two ratios. Example: a 400 x 600 view and a 200 x
        // 150 photo give s = 2 and a vertical margin of 150, so photo point (100, 75) shows at
        // (200, 300).
        float s = Math.min(cut.getWidth() / (float) b.getWidth(), cut.getHeight() / (float) b.getHeight());
        return new float[]{(cut.getWidth() - b.getWidth() * s) / 2 + bx * s, (cut.getHeight() - b.getHeight() * s) / 2 + by * s};
    }

    /** One stroke through points given as fractions of the photo (fx0, fy0, ...). */
    private static void trace(CutView cut, float... f) {
        for (int i = 0; i < f.length; i += 2) {
            // Converts each pair in place in the varargs array, which then goes to stroke as view
            // points.
            System.arraycopy(onScreen(cut, f[i] * cut.sourceBitmap.getWidth(), f[i + 1] * cut.sourceBitmap.getHeight()), 0, f, i, 2);
        }
        stroke(cut, f);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static void done(Activity activity, int button) {
        click(activity, button);
        // Done acts only after a delay, and 400 ms of looper time lets it open the next screen.
        AppRun.idleFor(400);
    }

    /** The eraser screen after a rectangle from 1/8 to 7/8 of the photo was cut out. */
    private static EraseActivity eraser() throws Exception {
        CropActivity crop = crop();
        CutView cut = crop.findViewById(R.id.image_view_bg);
        // Four corners with no closing point; the outline is closed by the cut, as the triangle
        // test also shows.
        trace(cut, .125f, .125f, .875f, .125f, .875f, .875f, .125f, .875f);
        done(crop, R.id.lyt_done);
        return ready(AppRun.next(crop, EraseActivity.class));
    }

    /** The eraser screen as CropActivity opens it with the given cut. */
    private static EraseActivity eraser(Bitmap cut) throws Exception {
        // EraseActivity reads the cut from this static, so building the activity after setting it
        // skips the crop screen.
        AppSettings.frameBitmap = cut;
        return ready(Robolectric.buildActivity(EraseActivity.class).setup().get());
    }

    private static EraseActivity ready(EraseActivity erase) throws Exception {
        // The container receives its overlay and editor views once loading ends, so two children
        // mark the screen as ready.
        AppRun.until(() -> ((RelativeLayout) erase.findViewById(R.id.main_rel)).getChildCount() == 2);
        return erase;
    }

    /** Child 0 of the container is the overlay, child 1 the editor. */
    private static EraserView view(Activity erase, int child) {
        return (EraserView) ((RelativeLayout) erase.findViewById(R.id.main_rel)).getChildAt(child);
    }

    /**
     * setProgress notifies the bar's change listener, so the tool setting changes as it would on a
     * drag.
     */
    private static void bar(Activity activity, int id, int progress) {
        ((SeekBar) activity.findViewById(id)).setProgress(progress);
    }

    private static Bitmap copy(Bitmap b) {
        // An immutable snapshot, because the editor keeps drawing into the same working bitmap
        // object.
        return b.copy(Bitmap.Config.ARGB_8888, false);
    }

    /** Undo or redo: waits until its progress dialog closes. */
    private static void step(Activity erase, int button) throws Exception {
        click(erase, button);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog must already be showing right after the click; the wait then covers the work
        // done while it is shown.
        assertTrue(dialog.isShowing());
        AppRun.until(() -> !dialog.isShowing());
    }

    /** Red and green (the smooth channels of the test picture) within tolerance. */
    private static void assertNear(int expected, int actual, int tolerance) {
        assertEquals(Color.red(expected), Color.red(actual), tolerance);
        assertEquals(Color.green(expected), Color.green(actual), tolerance);
    }

    private static Bitmap shown(ImageView view) {
        // Only works when the view's drawable is a BitmapDrawable; any other drawable fails the
        // cast.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static Bitmap resource(int id) {
        // Decoded on each call, so tests compare pixel content with sameAs rather than object
        // identity.
        return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), id);
    }

    @Test
    public void cutOutDrawsTheOutlineAndDoneOpensTheEraser() throws Exception {
        CropActivity crop = crop();
        // The first pick shows the tip dialog, which is dismissed before the view is touched.
        ShadowDialog.getLatestDialog().findViewById(R.id.dismiss).performClick();
        CutView cut = crop.findViewById(R.id.image_view_bg);
        View tray = crop.findViewById(R.id.preview_tray);
        Bitmap source = cut.sourceBitmap;

        done(crop, R.id.lyt_done);
        // Done with no outline shows a toast and opens nothing.
        assertEquals("Please Draw cut area and cut image", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(crop).getNextStartedActivity());

        // The preview shows the photo around the finger at twice its on-screen scale.
        float zoom = 2 * (onScreen(cut, 1, 0)[0] - onScreen(cut, 0, 0)[0]);
        float[][] at = {{.3f, .3f}, {.7f, .3f}};
        for (int i = 0; i < at.length; i++) {
            float bx = at[i][0] * source.getWidth(), by = at[i][1] * source.getHeight();
            float[] p = onScreen(cut, bx, by);
            // The first point is a DOWN and the second a MOVE, so the preview is checked both on
            // touch and while dragging.
            touch(cut, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, p[0], p[1]);
            assertEquals(View.VISIBLE, tray.getVisibility());
            assertEquals(View.VISIBLE, crop.findViewById(R.id.fake_pointer).getVisibility());
            Bitmap preview = shown((ImageView) crop.findViewById(R.id.preview));
            int half = preview.getWidth() / 2;
            // Preview pixel (half + 60, half + 40) lies 60 and 40 preview pixels from the centre,
            // so it shows the photo that far divided by zoom, the .5 aiming at pixel centres.
            // Example: at scale 2 the zoom is 4 and the sample lies about 15 and 10 photo pixels
            // from the finger.
            assertNear(source.getPixel((int) (bx + 60.5f / zoom), (int) (by + 40.5f / zoom)), preview.getPixel(half + 60, half + 40), 9);
        }
        touch(cut, MotionEvent.ACTION_UP, 0, 0);
        // Lifting the finger hides the tray but keeps the traced path.
        assertEquals(View.GONE, tray.getVisibility());
        assertFalse(cut.cutPath.isEmpty());

        click(crop, R.id.lyt_reset);
        assertTrue(cut.cutPath.isEmpty());
        assertTrue(cut.drawPath.isEmpty());
        done(crop, R.id.lyt_done);
        // A second toast shows that after reset there was nothing to cut.
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(shadowOf(crop).getNextStartedActivity());

        trace(cut, .25f, .25f, .75f, .25f, .75f, .75f, .25f, .75f);
        click(crop, R.id.lyt_done);
        // Nothing starts at the click; the next screen opens only once the delayed step has run.
        assertNull(shadowOf(crop).getNextStartedActivity());
        AppRun.idleFor(400);
        AppRun.next(crop, EraseActivity.class);
        // The cut is handed on through a static field as the very same object, at the photo's full
        // size.
        assertSame(CropActivity.croppedBitmap, AppSettings.frameBitmap);
        assertEquals(source.getWidth(), CropActivity.croppedBitmap.getWidth());
        assertEquals(source.getHeight(), CropActivity.croppedBitmap.getHeight());
    }

    @Test
    public void resetBeforeThePhotoLoadsKeepsTheScreen() {
        // This file does not exist, so the photo never loads, and reset and Done run with no
        // source bitmap yet must still answer with the toast.
        MainActivity.selectedImageUri = Uri.fromFile(new File("missing.jpg"));
        CropActivity crop = Robolectric.buildActivity(CropActivity.class).setup().get();
        click(crop, R.id.lyt_reset);
        done(crop, R.id.lyt_done);
        assertEquals("Please Draw cut area and cut image", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(crop).getNextStartedActivity());
    }

    @Test
    public void eraserFitsTheCutAndErasesMovesAndChangesTheBackground() throws Exception {
        EraseActivity erase = eraser();
        RelativeLayout container = erase.findViewById(R.id.main_rel);
        EraserView editor = view(erase, 1);
        Bitmap cut = AppSettings.frameBitmap, image = editor.getFinalBitmap();
        int w = image.getWidth(), h = image.getHeight();
        // The image lies inside the container and touches it on at least one side, and its aspect
        // ratio matches the cut's within 0.02.
        assertTrue(w <= container.getWidth() && h <= container.getHeight());
        assertTrue(w == container.getWidth() || h == container.getHeight());
        assertEquals(cut.getWidth() / (float) cut.getHeight(), w / (float) h, 0.02f);
        // The corner lies outside the 1/8 to 7/8 rectangle, so it was cut away.
        assertEquals(0, Color.alpha(image.getPixel(1, 1)));

        // Radius = size + 20, offset = offset bar - 300: the brush sits 40 px above the finger.
        click(erase, R.id.lyt_eraser);
        bar(erase, R.id.seeksize, 10);
        bar(erase, R.id.seekoffset, 340);
        int cx = w / 2, cy = h / 2;
        Bitmap before = copy(image);
        assertEquals(255, Color.alpha(before.getPixel(cx, cy)));
        // The finger is 40 px below the centre, so with offset 40 the brush lands on (cx, cy).
        stroke(editor, cx, cy + 40);
        Bitmap after = editor.getFinalBitmap();
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                double d = Math.hypot(x + .5 - cx, y + .5 - cy);
                // The ring from 28 to 32 px around the 30 px radius is skipped, because
                // anti-aliasing leaves partial alpha there.
                if (d <= 28) {
                    assertEquals(0, Color.alpha(after.getPixel(x, y)));
                } else if (d >= 32) {
                    assertEquals(before.getPixel(x, y), after.getPixel(x, y));
                }
            }
        }

        // Move/zoom: one finger drags the container, two fingers zoom it; nothing is erased.
        click(erase, R.id.lyt_movezoom);
        Bitmap erased = copy(editor.getFinalBitmap());
        stroke(container, 100, 100, 130, 120);
        // One finger moving from (100, 100) to (130, 120) shifts the container by (30, 20).
        assertEquals(30, container.getTranslationX(), 0.01f);
        assertEquals(20, container.getTranslationY(), 0.01f);
        pinch(container, 100, 200);
        assertEquals(2, container.getScaleX(), 0.01f);
        assertEquals(2, container.getScaleY(), 0.01f);
        // Move and zoom change only the container, not the bitmap, and add no history entry.
        assertTrue(erased.sameAs(editor.getFinalBitmap()));
        assertEquals(1, editor.history.size());

        click(erase, R.id.lyt_background);
        int[][] backgrounds = {{R.id.iv_bg_black, R.drawable.bg_black}, {R.id.iv_bg_white, R.drawable.bg_white}, {R.id.iv_bg_trans, R.drawable.trans_icon2}};
        for (int[] b : backgrounds) {
            click(erase, b[0]);
            Drawable background = erase.findViewById(R.id.rel_background).getBackground();
            // Each background button puts that drawable's bitmap on rel_background.
            assertTrue(resource(b[1]).sameAs(((BitmapDrawable) background).getBitmap()));
        }
    }

    /** Two fingers on a line at y 100 start d0 apart and spread to d1. */
    private static void pinch(View view, float d0, float d1) {
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        // Puts pointer index 1 into the action's index bits, so POINTER_DOWN and POINTER_UP refer
        // to the second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | second, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_UP | second};
        for (int i = 0; i < 4; i++) {
            MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            for (int p = 0; p < 2; p++) {
                // The fingers sit symmetrically around x 150; the first two events use d0, the
                // last two d1. Example: d0 100 and d1 200 place them at 100 and 200, then at 50
                // and 250, so the spread doubles and the scale becomes 2.
                at[p].x = 150 + (2 * p - 1) * (i < 2 ? d0 : d1) / 2;
                at[p].y = 100;
            }
            // ACTION_DOWN carries one pointer and the rest two; the trailing arguments set
            // precision 1 and every other field to 0.
            view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), actions[i], i == 0 ? 1 : 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
    }

    @Test
    public void doneComposesSavesAndShares() throws Exception {
        EraseActivity erase = eraser();
        Bitmap erased = view(erase, 1).getFinalBitmap();
        done(erase, R.id.ivdone);
        // Done hands over the editor's working bitmap object itself, not a copy.
        assertSame(erased, EraseActivity.resultBitmap);
        FrameYourSelfActivity editor = AppRun.next(erase, FrameYourSelfActivity.class);
        assertSame(erased, shown((ImageView) editor.findViewById(R.id.photoimg)));
        ImageView frame = editor.findViewById(R.id.frmimg);
        // The frame editor opens with backgrounds_6 as its frame.
        assertTrue(resource(R.drawable.backgrounds_6).sameAs(shown(frame)));

        // Opening the frame list and tapping its second entry replaces the frame with
        // backgrounds_7.
        click(editor, R.id.btnFrame);
        ((RecyclerView) editor.findViewById(R.id.framelistview)).getChildAt(1).performClick();
        assertTrue(resource(R.drawable.backgrounds_7).sameAs(shown(frame)));

        done(editor, R.id.btnDone);
        Bitmap composed = FrameYourSelfActivity.cachedBitmap;
        View mainFrame = editor.findViewById(R.id.mainFrame);
        // The composed bitmap has mainFrame's laid-out size.
        assertEquals(mainFrame.getWidth(), composed.getWidth());
        assertEquals(mainFrame.getHeight(), composed.getHeight());
        // The background shows in the corner, the photo in the middle.
        assertNear(resource(R.drawable.backgrounds_7).getPixel(0, 0), composed.getPixel(1, 1), 2);
        assertNear(erased.getPixel(erased.getWidth() / 2, erased.getHeight() / 2), composed.getPixel(composed.getWidth() / 2, composed.getHeight() / 2), 12);

        String path = AppSettings.savedImagePath;
        // The file is saved in a folder named AppConstants.folderName directly under external
        // storage.
        assertEquals(new File(Environment.getExternalStorageDirectory(), AppConstants.folderName), new File(path).getParentFile());
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap jpeg = BitmapFactory.decodeFile(path, options);
        assertEquals("image/jpeg", options.outMimeType);
        assertEquals(composed.getWidth(), jpeg.getWidth());
        // Compared within 3, since JPEG compression shifts pixel values slightly.
        assertNear(composed.getPixel(1, 1), jpeg.getPixel(1, 1), 3);

        ShareActivity share = AppRun.next(editor, ShareActivity.class);
        assertSame(composed, shown((ImageView) share.findViewById(R.id.main_share_image)));
        // The share screen shows the same composed bitmap and the saved path after the "Location
        // :" label.
        assertEquals("Location :" + path, ((TextView) share.findViewById(R.id.txt_location)).getText().toString());
    }

    @Test
    public void tipShowsUntilDontShowIsTicked() throws Exception {
        // Closed unticked, then ticked: the third pick shows no tip.
        for (int pick = 0; pick < 3; pick++) {
            crop();
            Dialog tip = ShadowDialog.getLatestDialog();
            // Picks 0 and 1 show the tip; after dont_show is ticked on pick 1, pick 2 in a new
            // activity shows none, so the choice outlives the activity.
            assertEquals(pick < 2, tip.isShowing());
            if (pick < 2) {
                if (pick == 1) {
                    tip.findViewById(R.id.dont_show).performClick();
                }
                tip.findViewById(R.id.dismiss).performClick();
                assertFalse(tip.isShowing());
            }
        }
    }

    @Test
    public void cutKeepsExactlyThePixelsInsideTheOutline() throws Exception {
        CropActivity crop = crop();
        CutView cut = crop.findViewById(R.id.image_view_bg);
        Bitmap source = cut.sourceBitmap;
        // A triangle drawn in two touches: lifting the finger and touching again continues the outline.
        trace(cut, .25f, .25f, .75f, .25f);
        trace(cut, .25f, .75f);
        done(crop, R.id.lyt_done);
        Bitmap triangle = CropActivity.croppedBitmap, kept = copy(triangle);
        // The triangle has corners at (.25, .25), (.75, .25) and (.25, .75), the upper-left half
        // of that box.
        assertKept(source, triangle, .25f, .25f, .75f, .75f, true);

        // Reset starts over: a new cut keeps only its own outline and leaves the first result alone.
        click(crop, R.id.lyt_reset);
        trace(cut, .5f, .1f, .9f, .1f, .9f, .9f, .5f, .9f);
        done(crop, R.id.lyt_done);
        assertKept(source, CropActivity.croppedBitmap, .5f, .1f, .9f, .9f, false);
        // The earlier result is unchanged, so a new cut produces a new bitmap rather than drawing
        // into the old one.
        assertTrue(kept.sameAs(triangle));
    }

    /** Pixels clearly inside the box (l, t, r, b), or its upper-left half when triangle, are the source's; those outside are clear. */
    private static void assertKept(Bitmap source, Bitmap cut, float l, float t, float r, float b, boolean triangle) {
        int w = source.getWidth(), h = source.getHeight(), inside = 0, outside = 0;
        float x0 = l * w, y0 = t * h, x1 = r * w, y1 = b * h;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float px = x + .5f, py = y + .5f;
                // d is the signed distance to the box, negative inside. Example: a 200 x 150 photo
                // with box .25 to .75 spans x 50 to 150 and y 37.5 to 112.5; pixel (75, 56),
                // centre (75.5, 56.5), gives d = -19.
                float d = Math.max(Math.max(x0 - px, px - x1), Math.max(y0 - py, py - y1));
                if (triangle) {
                    float a = (x1 - x0) / 2, c = (y1 - y0) / 2;
                    // Adds the signed distance to the diagonal from (x1, y0) to (x0, y1), positive
                    // on its lower-right side. For pixel (75, 56), a = 50 and c = 37.5 give -29.5,
                    // so d stays -19 and the pixel counts as inside.
                    d = Math.max(d, (float) (((px - x0) * c + (py - y0) * a - a * c * 2) / Math.hypot(a, c)));
                }
                // Pixels within 1.5 px of the outline are skipped, because the cut edge is
                // anti-aliased.
                if (d < -1.5f) {
                    assertEquals(source.getPixel(x, y), cut.getPixel(x, y));
                    inside++;
                } else if (d > 1.5f) {
                    assertEquals(0, Color.alpha(cut.getPixel(x, y)));
                    outside++;
                }
            }
        }
        // Both counts over 1000 show the check covered real areas on both sides of the outline.
        assertTrue(inside > 1000 && outside > 1000);
    }

    @Test
    public void autoEraserClearsColoursWithinTheThresholdEverywhere() throws Exception {
        int c = 0xFF808080, t = 20;
        // Blocks of 10 x 10: base, +t red, far, +t+1 green / -t blue, far, base, -(t+1) red.
        int[] colours = {c, c + (t << 16), Color.BLACK, c + ((t + 1) << 8), c - t, Color.BLACK, c, c - ((t + 1) << 16)};
        // Blocks within t on every channel are cleared, including block 6, which does not touch
        // block 0.
        boolean[] cleared = {true, true, false, false, true, false, true, false};
        Bitmap blocks = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 20; y++) {
            for (int x = 0; x < 40; x++) {
                blocks.setPixel(x, y, colours[y / 10 * 4 + x / 10]);
            }
        }
        EraseActivity erase = eraser(blocks);
        EraserView editor = view(erase, 1);
        click(erase, R.id.lyt_autoeraser);
        // The threshold bar minus 300 is the threshold, so 320 gives 20.
        bar(erase, R.id.seekthreshold, 300 + t);
        Bitmap image = editor.getFinalBitmap();
        // The editor's bitmap is fitted to the screen, so block coordinates are scaled by sx and
        // sy; sampling block centres avoids blended pixels at block borders.
        float sx = image.getWidth() / 40f, sy = image.getHeight() / 20f;
        // Touches the centre of block 0, which has the base colour c.
        stroke(editor, 5 * sx, 5 * sy);
        image = editor.getFinalBitmap();
        for (int i = 0; i < colours.length; i++) {
            int pixel = image.getPixel((int) ((i % 4 * 10 + 5) * sx), (int) ((i / 4 * 10 + 5) * sy));
            assertEquals("block " + i, cleared[i] ? Color.TRANSPARENT : colours[i], pixel);
        }
    }

    @Test
    public void restorePaintsTheSourceBackWithTheSourceShownFaintly() throws Exception {
        EraseActivity erase = eraser(HomeShareAlbumTest.picture(160, 120));
        EraserView editor = view(erase, 1), overlay = view(erase, 0);
        Bitmap source = editor.sourceBitmap;
        int cx = source.getWidth() / 2, cy = source.getHeight() / 2;
        click(erase, R.id.lyt_eraser);
        // Size 0 gives radius 20 and offset bar 300 gives offset 0, so the line from cx - 40 to cx
        // + 40 is erased right under the finger.
        bar(erase, R.id.seeksize, 0);
        bar(erase, R.id.seekoffset, 300);
        stroke(editor, cx - 40, cy, cx + 40, cy);
        assertEquals(0, Color.alpha(editor.getFinalBitmap().getPixel(cx, cy)));

        click(erase, R.id.lyt_restore);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        Bitmap faint = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        overlay.draw(new Canvas(faint));
        // The overlay is checked at a pixel the editor erased, so a faint source colour there
        // shows it draws the source, not the edit.
        assertEquals(80, Color.alpha(faint.getPixel(cx, cy)), 1);
        assertNear(source.getPixel(cx, cy), faint.getPixel(cx, cy), 4);

        // A brush of radius 30, 20 px above the finger, over the left half of the erased line.
        bar(erase, R.id.seeksize, 10);
        bar(erase, R.id.seekoffset, 320);
        // Size 10 gives radius 30 and bar 320 gives offset 20, so the finger at cy + 20 restores a
        // disc centred at (cx - 30, cy).
        stroke(editor, cx - 30, cy + 20);
        Bitmap restored = editor.getFinalBitmap();
        for (int y = cy - 28; y <= cy + 28; y++) {
            for (int x = cx - 58; x <= cx - 2; x++) {
                // Only pixels within 28 px of that centre are checked, leaving a margin for the
                // anti-aliased rim.
                if (Math.hypot(x + .5 - (cx - 30), y + .5 - cy) <= 28) {
                    assertEquals(source.getPixel(x, y), restored.getPixel(x, y));
                }
            }
        }
        // (cx + 30, cy) is 60 px from the disc's centre, so it stays erased.
        assertEquals(0, Color.alpha(restored.getPixel(cx + 30, cy)));

        click(erase, R.id.lyt_eraser);
        // Leaving restore hides the overlay again.
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void undoAndRedoStepThroughTheHistory() throws Exception {
        EraseActivity erase = eraser(HomeShareAlbumTest.picture(160, 120));
        EraserView editor = view(erase, 1);
        int w = editor.sourceBitmap.getWidth(), h = editor.sourceBitmap.getHeight();
        Bitmap[] states = new Bitmap[5];
        // State 0 is the untouched image; states 1 to 3 follow each stroke.
        states[0] = copy(editor.getFinalBitmap());
        // An eraser drag, an auto erase (threshold 30) and a restore over part of the drag (offset 30).
        int[][] tools = {{R.id.lyt_eraser, R.id.seekoffset, 300}, {R.id.lyt_autoeraser, R.id.seekthreshold, 330}, {R.id.lyt_restore, R.id.seekoffset, 330}};
        // The restore stroke's points are 30 px lower than the drag's, so with offset 30 its brush
        // runs over the drag's vertical leg from (w/2, h/4) to (w/2, h/2).
        float[][] strokes = {{w / 4, h / 4, w / 2, h / 4, w / 2, h / 2}, {3 * w / 4, 3 * h / 4}, {w / 2, h / 4 + 30, w / 2, h / 2 + 30}};
        for (int i = 0; i < 3; i++) {
            click(erase, tools[i][0]);
            bar(erase, tools[i][1], tools[i][2]);
            stroke(editor, strokes[i]);
            states[i + 1] = copy(editor.getFinalBitmap());
            // Each stroke must change the image, or undo steps could not be told apart.
            assertFalse(states[i + 1].sameAs(states[i]));
        }

        // The fourth undo finds nothing left and keeps state 0.
        int[] expected = {2, 1, 0, 0};
        for (int state : expected) {
            step(erase, R.id.lyt_undo);
            assertTrue("undo to " + state, states[state].sameAs(editor.getFinalBitmap()));
        }
        // Fully undone, the index is -1 while all three strokes remain for redo.
        assertEquals(-1, editor.historyIndex);
        // Likewise the fourth redo has nothing left and stays at state 3.
        expected = new int[]{1, 2, 3, 3};
        for (int state : expected) {
            step(erase, R.id.lyt_redo);
            assertTrue("redo to " + state, states[state].sameAs(editor.getFinalBitmap()));
        }

        // A stroke after an undo drops the undone entry: redo has nothing left.
        step(erase, R.id.lyt_undo);
        click(erase, R.id.lyt_eraser);
        stroke(editor, w / 8, 7 * h / 8);
        states[4] = copy(editor.getFinalBitmap());
        step(erase, R.id.lyt_redo);
        assertTrue(states[4].sameAs(editor.getFinalBitmap()));
        // After one undo and a new stroke the history holds strokes 0 and 1 and the new one; the
        // restore stroke is gone.
        assertEquals(3, editor.history.size());
    }
}
