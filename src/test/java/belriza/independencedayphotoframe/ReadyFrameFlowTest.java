/*
 * Robolectric tests that drive the crop screen, the frame editor and the editor's frame, effect,
 * sticker, text and done steps through real clicks and synthesized touch events. Results are
 * checked by drawing views or stickers into bitmaps and comparing pixels or whole images. setUp
 * resets the static fields the activities share between screens and fills the cropped photo with
 * one colour, so any pixel of that colour on screen is the photo. Delayed screen changes are
 * reached by idling with AppRun.idleFor and then taking the started activity with AppRun.next.
 */
package belriza.independencedayphotoframe;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.*;
import android.view.*;
import android.widget.*;

import com.isseiaoki.simplecropview.CropImageView;
import com.zomato.photofilters.imageprocessors.Filter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import belriza.independencedayphotoframe.appdata.activity.*;
import belriza.independencedayphotoframe.appdata.sticker.*;
import belriza.independencedayphotoframe.appdata.utils.AppSettings;
import constants.AppConstants;
import filters.FilterProvider;

import static android.graphics.Bitmap.Config.ARGB_8888;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReadyFrameFlowTest {
    /**
     * Single-finger actions. touch() builds events for these from the first coordinate pair.
     */
    private static final int DOWN = MotionEvent.ACTION_DOWN, MOVE = MotionEvent.ACTION_MOVE, UP = MotionEvent.ACTION_UP;
    /**
     * Combines ACTION_POINTER_DOWN with pointer index 1 in the index bits, so the event reports
     * the second finger landing. touch() must then be given two coordinate pairs.
     */
    private static final int DOWN2 = MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    private static final int UP2 = MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    /**
     * Opaque fill of the cropped photo. A rendered pixel of exactly this value shows the photo
     * with no frame, sticker, border or filter over it.
     */
    private static final int PHOTO = 0xFF3366CC;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Grants storage permissions before any activity is built, so permission checks in the
        // crop, editor and save steps pass without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // These statics live as long as the test process, so each test sets them again instead of
        // relying on what an earlier test left.
        AppSettings.selectedIndex = 1;
        // Cleared so the done test sees only the bitmap its own save produced.
        FramePredefinedActivity.savedBitmap = null;
        // A 200 x 300 bitmap handed to the editor as the cropped photo. Tests use assertSame to
        // check that the editor shows this very instance.
        SampleCropActivity.croppedBitmap = Bitmap.createBitmap(200, 300, ARGB_8888);
        SampleCropActivity.croppedBitmap.eraseColor(PHOTO);
    }

    private static Bitmap shown(View image) {
        // Throws ClassCastException when the view is not an ImageView or its drawable is not a
        // BitmapDrawable, which fails the test instead of comparing the wrong thing.
        return ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
    }

    private Bitmap drawable(int id) {
        // Decodes a fresh bitmap each call, so tests compare it with sameAs rather than by
        // identity.
        return BitmapFactory.decodeResource(app.getResources(), id);
    }

    private static String size(Bitmap bitmap) {
        // A readable "WxH" string, so a size mismatch prints both sizes in the failure message.
        return bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    private static Bitmap render(View view) {
        // Uses the view's laid-out size. Bitmap.createBitmap throws on a zero width or height, so
        // the view must already be measured.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static Bitmap render(Sticker sticker, int w, int h) {
        // The sticker draws with its own matrix onto a blank w x h canvas, so the result matches
        // its position in a view of that size.
        Bitmap bitmap = Bitmap.createBitmap(w, h, ARGB_8888);
        sticker.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Scrolls the list to the item, lets it lay out and returns the item's view. */
    private static View item(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // findViewHolderForAdapterPosition returns null for positions that are not laid out, so
        // the list gets time to lay out after the scroll.
        AppRun.idleFor(20);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Sends a touch with fingers at (x, y) points of the view through its window, as the screen would. */
    private static void touch(View view, int action, float... xy) {
        int[] at = new int[2];
        // Offsets the view-relative points by the view's place in the window, because dispatching
        // at the root expects window coordinates. Each parent then maps them back down to its
        // child.
        view.getLocationInWindow(at);
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] points = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            (ids[i] = new MotionEvent.PointerProperties()).id = i;
            points[i] = new MotionEvent.PointerCoords();
            points[i].x = at[0] + xy[2 * i];
            points[i].y = at[1] + xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Dispatching from the root view runs every parent's intercept logic, as a real touch
        // would. The event has no meta or button state, precision 1, device 0 and the touchscreen
        // source.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, n, ids, points, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
    }

    private static void tap(View view, float x, float y) {
        // Down and up at the same point with no move in between.
        touch(view, DOWN, x, y);
        touch(view, UP, x, y);
    }

    private static float[] centre(Sticker sticker) {
        float[] c = sticker.getMappedCorners();
        // Averages the first and third mapped corner points. The tests treat that point as the
        // sticker's centre, for both tapping and checking moves.
        return new float[] {(c[0] + c[4]) / 2, (c[1] + c[5]) / 2};
    }

    /** The pixel just left of the sticker: on its border while the controls show. */
    private static int[] beside(Sticker sticker) {
        // The ceiling minus one is the first whole column left of the corner. A corner at x 50.3
        // gives 51 - 1 = 50, and a corner at 50.0 gives 49. The row is the centre's.
        return new int[] {(int) Math.ceil(sticker.getMappedCorners()[0]) - 1, (int) centre(sticker)[1]};
    }

    private FramePredefinedActivity editor() {
        // setup() takes the activity through create, start, resume and visible, so its views are
        // laid out before the test reads them.
        return Robolectric.buildActivity(FramePredefinedActivity.class).setup().get();
    }

    /** Opens the sticker tab and taps the grid's cell at the position. */
    private static StickerView addSticker(FramePredefinedActivity editor, int position) {
        editor.findViewById(R.id.btnSticker).performClick();
        AppRun.idleFor(20);
        GridView grid = editor.findViewById(R.id.gridStickerList);
        // Clicks with a fresh view from the adapter, passing the position as the row id too. This
        // reaches the grid's item click listener the same way a tap would.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        AppRun.idleFor(20);
        return editor.findViewById(R.id.sticker_view);
    }

    @Test
    public void cropShowsThePhotoOnScreenAndSavesTheChosenFrame() throws Exception {
        // A 640 x 400 test picture written to the cache, to be returned as the picker's result.
        File photo = HomeShareAlbumTest.save(HomeShareAlbumTest.picture(640, 400), new File(app.getCacheDir(), "photo.png"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_frames).performClick();
        // Answers the picker that btn_frames started with an OK result carrying the file's uri,
        // which opens the crop screen.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        SampleCropActivity crop = AppRun.next(main, SampleCropActivity.class);
        CropImageView cropView = crop.findViewById(R.id.cropImageView);
        Bitmap image = cropView.getImageBitmap();
        // The crop view holds the photo at half its 640 x 400 size.
        assertEquals("320x200", size(image));

        String[] ratios = {"free", "Original", "1_1", "3_4", "4_3", "4_6", "6_4", "9_16", "16_9"};
        // Expected crop of the 320 x 200 image for each ratio. The height limits all but 16_9: 3_4
        // gives 200 x 3/4 = 150, 4_3 gives 266.67 cut to 266, and 9_16 gives 112.5 cut to 112.
        // 16_9 is limited by the width, 320 x 9/16 = 180.
        String[] frames = {"320x200", "320x200", "200x200", "150x200", "266x200", "133x200", "300x200", "112x200", "320x180"};
        for (int i = 0; i < ratios.length; i++) {
            crop.findViewById(id("lll_" + ratios[i])).performClick();
            for (int j = 0; j < ratios.length; j++) {
                // Only the clicked ratio's icon has a colour filter, and only its label is black.
                // All the others are white.
                assertEquals(i == j, ((ImageView) crop.findViewById(id("ll_" + ratios[j]))).getColorFilter() != null);
                assertEquals(i == j ? Color.BLACK : Color.WHITE, ((TextView) crop.findViewById(id("tv_" + ratios[j]))).getCurrentTextColor());
            }
            assertEquals(ratios[i], frames[i], size(cropView.getCroppedBitmap()));
        }

        // Turning right changes 320 x 200 to 200 x 320. The original's bottom-left pixel (0, 199)
        // ends up at the top-left.
        crop.findViewById(R.id.buttonRotateRight).performClick();
        Bitmap turned = cropView.getImageBitmap();
        assertEquals("200x320", size(turned));
        assertEquals(image.getPixel(0, 199), turned.getPixel(0, 0));
        crop.findViewById(R.id.buttonRotateLeft).performClick();
        // Turning left undoes the right turn pixel for pixel.
        assertTrue(image.sameAs(cropView.getImageBitmap()));
        // Turns right again, so the save works on the 200 x 320 image with 16_9, the last ratio
        // clicked, still chosen.
        crop.findViewById(R.id.buttonRotateRight).performClick();

        // Cleared so the assertion further down can only pass on the bitmap the save writes.
        SampleCropActivity.croppedBitmap = null;
        crop.findViewById(R.id.ivSave).performClick();
        // Saving starts nothing at once. The editor opens only after the 400 ms idle.
        assertNull(shadowOf(crop).peekNextStartedActivity());
        AppRun.idleFor(400);
        FramePredefinedActivity editor = AppRun.next(crop, FramePredefinedActivity.class);
        assertTrue(crop.isFinishing());
        // 16:9 of the turned 200 x 320 image: its middle 200 x 112
        assertTrue(Bitmap.createBitmap(cropView.getImageBitmap(), 0, 104, 200, 112).sameAs(SampleCropActivity.croppedBitmap));
        // The editor shows the saved crop instance itself, not a copy.
        assertSame(SampleCropActivity.croppedBitmap, shown(editor.findViewById(R.id.photoimg)));
    }

    private int id(String name) {
        // getIdentifier returns 0 for an unknown name. findViewById(0) then yields null, and the
        // click fails with a NullPointerException.
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    @Test
    public void editorPutsThePhotoUnderTheFirstFrameAndTheListSwapsFrames() {
        FramePredefinedActivity editor = editor();
        ImageView frame = editor.findViewById(R.id.frmimg);
        assertSame(SampleCropActivity.croppedBitmap, shown(editor.findViewById(R.id.photoimg)));
        // The editor opens with image_10 as its frame.
        assertTrue(drawable(R.drawable.image_10).sameAs(shown(frame)));

        RecyclerView list = editor.findViewById(R.id.framelistview);
        assertEquals(28, list.getAdapter().getItemCount());
        for (int i = 0; i < 28; i++) {
            // List positions 0 to 18 show image_10 to image_28, and positions 19 to 27 show
            // image_1 to image_9. For example, i = 18 is image_28 and i = 19 is image_1.
            Bitmap expected = drawable(app.getResources().getIdentifier("image_" + (i < 19 ? i + 10 : i - 18), "drawable", app.getPackageName()));
            View thumb = item(list, i);
            assertTrue("frame " + i, expected.sameAs(shown(thumb)));
            thumb.performClick();
            assertTrue("frame " + i, expected.sameAs(shown(frame)));
            // Clicking a thumbnail both swaps the frame and records the position in
            // AppSettings.selectedFrameIndex.
            assertEquals(i, AppSettings.selectedFrameIndex);
        }
        // After the loop the last frame (position 27, image_9) is on screen. Its corner pixel must
        // have the expected colour, and the middle must show the photo through the frame.
        Bitmap screen = render(editor.findViewById(R.id.mainFrame));
        assertEquals(Color.rgb(48, 229, 34), screen.getPixel(2, 2));
        assertEquals(PHOTO, screen.getPixel(screen.getWidth() / 2, screen.getHeight() / 2));
    }

    @Test
    public void framePositionOutsideTheListLeavesTheFrame() {
        FramePredefinedActivity editor = editor();
        item((RecyclerView) editor.findViewById(R.id.framelistview), 3).performClick();
        Bitmap before = shown(editor.findViewById(R.id.frmimg));
        // 28 is one past the last position and NO_POSITION is -1. Both must leave the same bitmap
        // instance and the stored index 3.
        editor.onImageSelected(28);
        editor.onImageSelected(RecyclerView.NO_POSITION);
        assertSame(before, shown(editor.findViewById(R.id.frmimg)));
        assertEquals(3, AppSettings.selectedFrameIndex);
    }

    @Test
    public void effectTabListsEachFilterAndShowsTheUnfilteredPhotoThroughIt() {
        Bitmap photo = SampleCropActivity.croppedBitmap = HomeShareAlbumTest.picture(200, 150);
        // A copy of the photo taken before any filter, to check each filter against and to prove
        // the original is never changed.
        Bitmap unfiltered = photo.copy(ARGB_8888, false);
        FramePredefinedActivity editor = editor();
        editor.findViewById(R.id.btnEffect).performClick();
        editor.findViewById(R.id.btnEffect).performClick();
        RecyclerView list = editor.findViewById(R.id.effctlistview);
        List<Filter> filters = FilterProvider.getFilters(app);
        // Position 0 is the no-filter entry, followed by one entry per filter in the provider's
        // order.
        assertEquals(filters.size() + 1, list.getAdapter().getItemCount());
        // Thumbnails are gallryimg scaled to 100 x 80 without smoothing. Position 0 shows it
        // plain.
        Bitmap thumb = Bitmap.createScaledBitmap(drawable(R.drawable.gallryimg), 100, 80, false);
        assertTrue(thumb.sameAs(shown(item(list, 0))));
        for (int i = 1; i <= filters.size(); i++) {
            Bitmap shownThumb = shown(item(list, i));
            assertFalse(thumb.sameAs(shownThumb));
            // Position i shows filter i - 1 applied to a mutable copy of the plain thumbnail. The
            // copy keeps processFilter from altering the reference thumbnail.
            assertTrue("filter " + i, filters.get(i - 1).processFilter(thumb.copy(ARGB_8888, true)).sameAs(shownThumb));
        }

        ImageView photoView = editor.findViewById(R.id.photoimg);
        // Picking 5 twice checks that a filter always starts from the unfiltered photo and is
        // never stacked on the shown result.
        for (int i : new int[] {2, 5, 5}) {
            item(list, i).performClick();
            assertTrue(filters.get(i - 1).processFilter(unfiltered.copy(ARGB_8888, true)).sameAs(shown(photoView)));
        }
        item(list, 0).performClick();
        // The no-filter entry brings back the original bitmap instance, which filtering never
        // modified.
        assertSame(photo, shown(photoView));
        assertTrue(unfiltered.sameAs(photo));
    }

    @Test
    public void stickerGridAddsTheTappedStickerThatFingersSelectAndMove() {
        FramePredefinedActivity editor = editor();
        StickerView stickers = editor.findViewById(R.id.sticker_view);
        // Wraps the view's listener in a dynamic proxy that records each callback name and then
        // forwards it. Behaviour stays the same while the order of calls becomes visible.
        final StickerView.StickerListener own = stickers.stickerListener;
        final List<String> calls = new ArrayList<>();
        stickers.stickerListener = (StickerView.StickerListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {StickerView.StickerListener.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    return method.invoke(own, args);
                });
        editor.findViewById(R.id.btnSticker).performClick();
        AppRun.idleFor(20);
        GridView grid = editor.findViewById(R.id.gridStickerList);
        // The grid has 158 stickers, and its first cell shows stk_15.
        assertEquals(158, grid.getAdapter().getCount());
        assertTrue(drawable(R.drawable.stk_15).sameAs(shown(grid.getChildAt(0))));
        addSticker(editor, 157);
        // Picking a sticker hides the sticker panel.
        assertEquals(View.GONE, editor.findViewById(R.id.lyt_stickerview).getVisibility());
        Sticker sticker = stickers.getCurrentSticker();
        float[] c = centre(sticker);
        int[] edge = beside(sticker);
        Bitmap screen = render(stickers);
        assertEquals(Color.rgb(229, 34, 34), screen.getPixel((int) c[0], (int) c[1]));
        // While the sticker is selected, the pixel just left of it is the white border.
        assertEquals(Color.WHITE, screen.getPixel(edge[0], edge[1]));

        // A tap in the corner, away from the sticker, clears the selection and fires no listener
        // call. The border pixel then shows the photo again.
        tap(stickers, 5, 5);
        assertNull(stickers.getCurrentSticker());
        assertEquals(PHOTO, render(stickers).getPixel(edge[0], edge[1]));
        tap(stickers, c[0], c[1]);
        assertSame(sticker, stickers.getCurrentSticker());
        touch(stickers, DOWN, c[0], c[1]);
        // A one-finger drag moves the centre by exactly the finger's offset, 40 across and 30
        // down.
        touch(stickers, MOVE, c[0] + 40, c[1] + 30);
        touch(stickers, UP, c[0] + 40, c[1] + 30);
        assertEquals(c[0] + 40, centre(sticker)[0], 0.01);
        assertEquals(c[1] + 30, centre(sticker)[1], 0.01);
        c = centre(sticker);
        // A second finger goes down and both lift with no movement, which still ends as a zoom.
        touch(stickers, DOWN, c[0] - 10, c[1]);
        touch(stickers, DOWN2, c[0] - 10, c[1], c[0] + 10, c[1]);
        touch(stickers, UP2, c[0] - 10, c[1], c[0] + 10, c[1]);
        touch(stickers, UP, c[0] - 10, c[1]);
        // Waits 400 ms before the two quick taps, which the expected calls record as a click
        // followed by a double tap.
        AppRun.idleFor(400);
        tap(stickers, c[0], c[1]);
        tap(stickers, c[0], c[1]);
        // Trace: adding gives onStickerAdded, and the tap gives touchedDown and clicked. The drag
        // gives touchedDown and dragFinished, the pinch gives touchedDown and zoomFinished. Each
        // of the last two taps gives touchedDown and clicked, and the second adds onDoubleTapped.
        assertEquals(Arrays.asList("onStickerAdded", "onStickerTouchedDown", "onStickerClicked", "onStickerTouchedDown",
                "onStickerDragFinished", "onStickerTouchedDown", "onStickerZoomFinished", "onStickerTouchedDown", "onStickerClicked",
                "onStickerTouchedDown", "onStickerClicked", "onDoubleTapped"), calls);
    }

    @Test
    public void twoFingersScaleByTheirSpreadAndTurnByTheirAngle() {
        StickerView stickers = addSticker(editor(), 0);
        Sticker sticker = stickers.getCurrentSticker();
        float[] c = centre(sticker), corners = sticker.getMappedCorners();
        // Width of the top edge between the first two mapped corners. It is the baseline the scale
        // is measured against.
        float side = corners[2] - corners[0];
        // The fingers start 20 apart, centred on the sticker, then spread to 30 and to 40.
        touch(stickers, DOWN, c[0] + 10, c[1]);
        touch(stickers, DOWN2, c[0] + 10, c[1], c[0] - 10, c[1]);
        touch(stickers, MOVE, c[0] + 15, c[1], c[0] - 15, c[1]);
        touch(stickers, MOVE, c[0] + 20, c[1], c[0] - 20, c[1]);
        // twice the spread of the touch-down, not 1.5 x 2 from the move before
        corners = sticker.getMappedCorners();
        assertEquals(2 * side, corners[2] - corners[0], 0.01);
        // The top edge stays level and the centre stays put, because the fingers stay level and
        // symmetric about the centre.
        assertEquals(0, corners[3] - corners[1], 0.01);
        assertEquals(c[0], centre(sticker)[0], 0.01);
        assertEquals(c[1], centre(sticker)[1], 0.01);

        // a quarter turn clockwise at the same spread: the top edge now points down
        touch(stickers, MOVE, c[0], c[1] + 20, c[0], c[1] - 20);
        corners = sticker.getMappedCorners();
        // The fingers are 40 apart again, so the scale is still 2. The edge that ran across now
        // runs down, with the same length, 2 x side.
        assertEquals(0, corners[2] - corners[0], 0.01);
        assertEquals(2 * side, corners[3] - corners[1], 0.01);
        assertEquals(c[1], centre(sticker)[1], 0.01);
    }

    @Test
    public void textTabBringsBackTheTypedTextInTheChosenFontAndColour() {
        FramePredefinedActivity editor = editor();
        StickerView stickers = editor.findViewById(R.id.sticker_view);
        editor.findViewById(R.id.btnText).performClick();
        // The request is kept to hand back with the result, as the platform would.
        Intent request = shadowOf(editor).peekNextStartedActivity();
        TextStickerActivity text = AppRun.next(editor, TextStickerActivity.class);
        EditText input = text.findViewById(R.id.edt_text);
        // The leading and trailing spaces come back trimmed.
        input.setText("  Happy Independence Day ");
        text.findViewById(R.id.lyt_font).performClick();
        // The fourth font in the list, which the expected sticker loads as fonts/font4.ttf.
        item((RecyclerView) text.findViewById(R.id.fontlistview), 3).performClick();
        text.findViewById(R.id.lyt_color).performClick();
        item((RecyclerView) text.findViewById(R.id.colorlistview), 5).performClick();
        // Choosing the sixth colour applies it to the input at once.
        assertEquals(0xFFF44336, input.getCurrentTextColor());
        text.findViewById(R.id.lyt_done).performClick();
        assertTrue(text.isFinishing());
        // Delivers the text screen's own result code and intent to the editor.
        shadowOf(editor).receiveResult(request, shadowOf(text).getResultCode(), shadowOf(text).getResultIntent());

        TextSticker added = (TextSticker) stickers.getCurrentSticker();
        assertEquals("Happy Independence Day", added.text);
        // Builds the expected sticker with the same text, colour, font and matrix, so the two
        // renders can differ only where the added sticker does.
        TextSticker expected = new TextSticker(editor);
        expected.text = added.text;
        expected.setTextColor(0xFFF44336);
        expected.setTypeface(Typeface.createFromAsset(app.getAssets(), "fonts/font4.ttf"));
        expected.fitText().setMatrix(added.getMatrix());
        int w = stickers.getWidth(), h = stickers.getHeight();
        Bitmap drawn = render(added, w, h);
        assertTrue(render(expected, w, h).sameAs(drawn));
        // With the default typeface the render differs, so the chosen font really reaches the
        // drawing.
        assertFalse(render(expected.setTypeface(null), w, h).sameAs(drawn));

        // an empty text comes back as well, as an empty sticker, and the editor still draws
        editor.findViewById(R.id.btnText).performClick();
        text = AppRun.next(editor, TextStickerActivity.class);
        text.findViewById(R.id.lyt_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(text).getResultCode());
        // An OK result with no data still adds a sticker, with empty text. Rendering the frame
        // afterwards must not throw.
        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, null);
        assertEquals("", ((TextSticker) stickers.getCurrentSticker()).text);
        render(editor.findViewById(R.id.mainFrame));
    }

    private static StaticLayout layout(String text, float size) {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(size);
        // Width 300, centred, spacing multiplier 1, no extra spacing and with font padding. The
        // expected renders below assume fitText lays out text the same way.
        return new StaticLayout(text, paint, 300, Layout.Alignment.ALIGN_CENTER, 1, 0, true);
    }

    /** The text at the size on the 300 x 150 sticker, centred. */
    private static Bitmap drawn(String text, float size) {
        Bitmap bitmap = Bitmap.createBitmap(300, 150, ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        StaticLayout layout = layout(text, size);
        // Centres the block vertically in the 150 px height. A 100 px layout moves down 75 - 50 =
        // 25 px. The division is integer division.
        canvas.translate(0, 75 - layout.getHeight() / 2);
        layout.draw(canvas);
        return bitmap;
    }

    @Test
    public void fitTextShrinksTwoPixelsAtATimeAndEllipsizesAtTheMinimum() {
        float sp = app.getResources().getDisplayMetrics().scaledDensity;
        String medium = "Freedom in the mind, faith in the words, pride in our hearts and memories in our souls";
        // Starts at 32 sp and drops 2 px per step until the layout fits in 150 px. This reproduces
        // the size fitText should reach.
        float size = 32 * sp;
        while (layout(medium, size).getHeight() > 150) {
            size -= 2;
        }
        // Proves this text really needs shrinking, so the test covers the shrink path.
        assertTrue(size < 32 * sp);
        TextSticker sticker = new TextSticker(app);
        sticker.text = medium;
        assertTrue(drawn(medium, size).sameAs(render(sticker.fitText(), 300, 150)));
        // Text that fits after shrinking is kept whole.
        assertEquals(medium, sticker.text);

        // 600 repetitions of the phrase, far more than fits at the smallest size.
        String lots = new String(new char[600]).replace("\0", "Jai Hind ");
        sticker = new TextSticker(app);
        sticker.text = lots;
        Bitmap shown = render(sticker.fitText(), 300, 150);
        String cut = sticker.text;
        // The cut text ends in an ellipsis character, and everything before it is a prefix of the
        // original.
        assertTrue(cut.endsWith("\u2026"));
        assertTrue(lots.startsWith(cut.substring(0, cut.length() - 1)));
        StaticLayout kept = layout(cut, 6 * sp);
        // At the 6 sp minimum, the kept text has exactly as many lines as lie above y = 150 in the
        // full text's layout, and its height stays within 150.
        assertEquals(layout(lots, 6 * sp).getLineForVertical(150), kept.getLineCount());
        assertTrue(kept.getHeight() <= 150);
        assertTrue(drawn(cut, 6 * sp).sameAs(shown));
    }

    @Test
    public void doneSavesTheCompositionAsJpegAndOpensShare() throws Exception {
        FramePredefinedActivity editor = editor();
        View frame = editor.findViewById(R.id.mainFrame);
        Sticker sticker = addSticker(editor, 0).getCurrentSticker();
        float[] c = centre(sticker);
        int[] edge = beside(sticker);
        // Done starts nothing at once. The share screen opens after the 400 ms idle and the editor
        // finishes.
        editor.findViewById(R.id.btnDone).performClick();
        assertNull(shadowOf(editor).peekNextStartedActivity());
        AppRun.idleFor(400);
        ShareActivity share = AppRun.next(editor, ShareActivity.class);
        assertTrue(editor.isFinishing());

        // frame, sticker, photo, and the photo where the sticker's border was
        Bitmap saved = FramePredefinedActivity.savedBitmap;
        assertEquals(frame.getWidth() + "x" + frame.getHeight(), size(saved));
        // Checks four points: the frame's corner, the sticker's centre, 40 px below the centre,
        // and the border pixel. The expected colours show the selection border is left out of the
        // saved image.
        int[][] points = {{2, 2}, {(int) c[0], (int) c[1]}, {(int) c[0], (int) c[1] + 40}, edge};
        int[] colours = {Color.rgb(34, 229, 62), Color.rgb(229, 191, 34), PHOTO, PHOTO};
        File file = new File(AppSettings.savedImagePath);
        assertEquals(new File(Environment.getExternalStorageDirectory(), AppConstants.folderName), file.getParentFile());
        // The file name is eight digits, an underscore, six digits and .jpeg.
        assertTrue(file.getName().matches("\\d{8}_\\d{6}\\.jpeg"));
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap jpeg = BitmapFactory.decodeFile(file.getPath(), options);
        assertEquals("image/jpeg", options.outMimeType);
        assertEquals(size(saved), size(jpeg));
        for (int i = 0; i < points.length; i++) {
            int x = points[i][0], y = points[i][1];
            assertEquals("point " + i, colours[i], saved.getPixel(x, y));
            for (int shift = 0; shift < 24; shift += 8) {
                // JPEG is lossy, so each of the blue, green and red channels may differ by up to
                // 12. Alpha is not compared.
                assertEquals("point " + i, colours[i] >> shift & 0xFF, jpeg.getPixel(x, y) >> shift & 0xFF, 12);
            }
        }
        // The share screen shows the saved bitmap instance and the file's path.
        assertSame(saved, shown(share.findViewById(R.id.main_share_image)));
        assertEquals("Location :" + file.getPath(), ((TextView) share.findViewById(R.id.txt_location)).getText().toString());
    }

    @Test
    public void photoDragsAndPinchZoomsUnderTheFrame() {
        FramePredefinedActivity editor = editor();
        View stickers = editor.findViewById(R.id.sticker_view), photo = editor.findViewById(R.id.photoimg);
        // Touches on the sticker layer with no sticker under them move the photo. The translation
        // equals the finger's total travel, (140, 150) - (100, 100) = (40, 50).
        touch(stickers, DOWN, 100, 100);
        touch(stickers, MOVE, 130, 120);
        touch(stickers, MOVE, 140, 150);
        touch(stickers, UP, 140, 150);
        assertEquals(40, photo.getTranslationX(), 0.01);
        assertEquals(50, photo.getTranslationY(), 0.01);

        touch(stickers, DOWN, 100, 100);
        // The fingers go from 100 px apart to 200 px apart, a scale of 2. Both move 50 px outward,
        // so the photo does not shift.
        touch(stickers, DOWN2, 100, 100, 200, 100);
        touch(stickers, MOVE, 50, 100, 250, 100);
        touch(stickers, UP2, 50, 100, 250, 100);
        touch(stickers, UP, 50, 100);
        assertEquals(2, photo.getScaleY(), 0.01);
        // the next pinch goes on from the photo's scale: 100 to 150 px apart on screen is 1.5 x more
        touch(stickers, DOWN, 150, 150);
        touch(stickers, DOWN2, 150, 150, 250, 150);
        touch(stickers, MOVE, 150, 150, 275, 150);
        touch(stickers, MOVE, 150, 150, 300, 150);
        // 2 x 1.5 = 3. Even with one finger fixed, the pinch leaves the drag's 40 px shift alone,
        // and the frame is never transformed.
        assertEquals(3, photo.getScaleX(), 0.01);
        assertEquals(40, photo.getTranslationX(), 0.01);
        assertTrue(editor.findViewById(R.id.frmimg).getMatrix().isIdentity());
    }
}
