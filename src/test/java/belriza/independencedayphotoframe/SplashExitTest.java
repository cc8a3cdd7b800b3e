/*
 * Robolectric tests of the landing and exit screens and their shared parts. Each screen fetches an
 * app-list feed from the directory AppRun.startFeed serves, caches the raw JSON and the fetch time
 * in AppPreferences, and fills a grid from it. The tests cover cache age, offline use, empty
 * feeds, the one-time post of the app name, the popup menu, sharing, the rate dialog and the exit
 * dialogs. Static AppConstants fields and preference keys carry state between screens and between
 * calls within a test.
 */
package belriza.independencedayphotoframe;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

import belriza.independencedayphotoframe.appdata.activity.MainActivity;
import belriza.independencedayphotoframe.splashexit.activity.BackActivity;
import belriza.independencedayphotoframe.splashexit.activity.FirstActivity;
import belriza.independencedayphotoframe.splashexit.activity.WebActivity;
import common.AppPreferences;
import constants.AppConstants;
import loading.AdLoadingDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashExitTest {
    /**
     * A one-entry feed stored as if fetched earlier. Its app name differs from the served feed's,
     * so the grid shows which source was used.
     */
    private static final String CACHED = "{\"data\":[{\"application_name\":\"Cached\",\"application_link\":\"market://details?id=c\",\"icon\":\"c.png\"}]}";
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Every test starts with the full stub feed served.
        AppRun.startFeed(new File("stubs/feed-data"));
        // Keeps the rate dialog from covering the screens unless a test turns it on.
        AppConstants.showRateDialog = false;
    }

    private FirstActivity first() {
        return Robolectric.buildActivity(FirstActivity.class).setup().get();
    }

    private static String hoursAgo(long millis) {
        // Takes milliseconds, not hours. It formats now minus that amount in the pattern the tests
        // store as the fetch time.
        return new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date(System.currentTimeMillis() - millis));
    }

    private static String firstAppName(RecyclerView grid) throws Exception {
        // The grid fills after the feed loads, so this waits for a first child before reading its
        // name.
        AppRun.until(() -> grid.getChildCount() > 0);
        return ((TextView) grid.getChildAt(0).findViewById(R.id.tv_app_name)).getText().toString();
    }

    private void offline() {
        // With no active network, the screens have to fall back on the cache or show toasts.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void landingScreenFetchesCachesAndOpensTheFeed() throws Exception {
        FirstActivity first = first();
        RecyclerView grid = first.findViewById(R.id.grid_More_Apps);
        assertEquals("Flag Photo Frames", firstAppName(grid));
        AppPreferences prefs = AppPreferences.getInstance(app);
        assertTrue(prefs.getString("splash1_json").contains("Festival Collage"));
        assertFalse(prefs.getString("time_of_get_app_splash").isEmpty());
        // Loading the feed also sets the static privacy and more-apps links the menu uses.
        assertEquals("http://moreapps.example/privacy.html", AppConstants.privacyLink);
        assertEquals("market://search?q=photo%20frames", AppConstants.acLink);
        grid.getChildAt(0).performClick();
        // Clicking a grid item opens that app's link from the feed.
        Intent open = shadowOf(first).getNextStartedActivity();
        assertEquals("market://details?id=example.flagframes", open.getDataString());
    }

    @Test
    public void cacheIsUsedUnderSixHoursAndRefetchedAtSix() throws Exception {
        AppPreferences prefs = AppPreferences.getInstance(app);
        prefs.putString("splash1_json", CACHED);
        // Thirty seconds short of six hours, the cache is used and nothing is fetched.
        prefs.putString("time_of_get_app_splash", hoursAgo(6 * 3600000L - 30000));
        assertEquals("Cached", firstAppName((RecyclerView) first().findViewById(R.id.grid_More_Apps)));

        // At six hours, plus the moments before the check, the screen fetches again and replaces
        // the cache.
        prefs.putString("time_of_get_app_splash", hoursAgo(6 * 3600000L));
        RecyclerView grid = first().findViewById(R.id.grid_More_Apps);
        AppRun.until(() -> prefs.getString("splash1_json").contains("Flag"));
        assertEquals("Flag Photo Frames", firstAppName(grid));
    }

    @Test
    public void offlineUsesTheStaleCache() throws Exception {
        AppPreferences prefs = AppPreferences.getInstance(app);
        prefs.putString("splash1_json", CACHED);
        // The cache is two days old, but with no network it is still shown.
        prefs.putString("time_of_get_app_splash", hoursAgo(48 * 3600000L));
        offline();
        assertEquals("Cached", firstAppName((RecyclerView) first().findViewById(R.id.grid_More_Apps)));
    }

    /** Serves body at path, opens the screen, then serves the full feed there, which only a second fetch would see. */
    private RecyclerView answerOnce(String path, String body, Callable<Activity> screen, String timeKey) throws Exception {
        // A fresh directory holding only the given body at the path, so the first fetch gets
        // exactly that body.
        File data = Files.createTempDirectory("feed").toFile();
        File feed = new File(data, path);
        feed.getParentFile().mkdirs();
        Files.write(feed.toPath(), body.getBytes("UTF-8"));
        AppRun.startFeed(data);
        RecyclerView grid = screen.call().findViewById(R.id.grid_More_Apps);
        AppPreferences prefs = AppPreferences.getInstance(app);
        // The fetch time being written marks the end of the first fetch.
        AppRun.until(() -> !prefs.getString(timeKey).isEmpty());
        // The full feed is then put in place. The sleep and idle give any second fetch time to
        // load it and fill the grid.
        Files.copy(new File("stubs/feed-data", path).toPath(), feed.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Thread.sleep(300);
        AppRun.idleFor(100);
        return grid;
    }

    @Test
    public void emptyFeedLeavesTheGridEmptyAfterOneFetch() throws Exception {
        AppPreferences prefs = AppPreferences.getInstance(app);
        // Both an empty data array and an empty body leave the grid with no adapter. The cache
        // stores the body exactly as received.
        for (String body : new String[]{"{\"data\":[]}", ""}) {
            // Clearing the fetch time forces a fetch on each pass.
            prefs.putString("time_of_get_app_splash", "");
            assertNull(answerOnce("screen_7/" + AppConstants.screenKey, body, this::first, "time_of_get_app_splash").getAdapter());
            assertEquals(body, prefs.getString("splash1_json"));
        }
        // The exit screen reads its own path and keys, and an empty body leaves its grid empty
        // too.
        assertNull(answerOnce("exit_7/" + AppConstants.appId, "",
                () -> Robolectric.buildActivity(BackActivity.class).setup().get(), "time_of_get_app_EXIT").getAdapter());
        assertEquals("", prefs.getString("exit_json"));
    }

    @Test
    public void appNameIsPostedOncePerInstall() throws Exception {
        first();
        // The first start posts the app's name once.
        AppRun.until(() -> AppRun.feed.postedNames().size() == 1);
        assertEquals(app.getString(R.string.app_name), AppRun.feed.postedNames().get(0));
        first();
        // A second start, given time, posts nothing more.
        Thread.sleep(300);
        assertEquals(1, AppRun.feed.postedNames().size());
    }

    private void menu(FirstActivity first, int item) {
        // Opens the popup menu and calls its click listener directly with the item, as a menu tap
        // would.
        first.findViewById(R.id.iv_moreapps).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem menuItem = popup.getMenu().findItem(item);
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menuItem);
    }

    @Test
    public void menuOpensMoreAppsRateAndPrivacy() throws Exception {
        FirstActivity first = first();
        // The more-apps link comes from the feed, so the menu is used only after the feed is
        // cached.
        AppRun.until(() -> !AppPreferences.getInstance(app).getString("splash1_json").isEmpty());
        menu(first, R.id.more);
        assertEquals(AppConstants.acLink, shadowOf(first).getNextStartedActivity().getDataString());
        menu(first, R.id.rate);
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(first).getNextStartedActivity().getDataString());
        // Makes startActivity throw ActivityNotFoundException when nothing resolves the intent.
        // Rate then falls back to a toast.
        shadowOf(app).checkActivities(true);
        menu(first, R.id.rate);
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
        menu(first, R.id.privacy_policy);
        WebActivity web = AppRun.next(first, WebActivity.class);
        WebView webView = web.findViewById(R.id.wvPrivacyPolicy);
        assertEquals(AppConstants.privacyLink, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void menuOfflineShowsToasts() {
        offline();
        FirstActivity first = first();
        menu(first, R.id.more);
        assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
        menu(first, R.id.privacy_policy);
        // Offline, privacy opens nothing.
        assertNull(shadowOf(first).getNextStartedActivity());
    }

    @Test
    public void shareSendsTheBannerWithText() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FirstActivity first = first();
        menu(first, R.id.share);
        Intent chooser = shadowOf(first).getNextStartedActivity();
        // The share goes through a chooser, and the send intent sits in its EXTRA_INTENT extra.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(AppConstants.shareText));
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM) != null);
    }

    @Test
    public void startButtonOpensHomeAfterTheJump() {
        FirstActivity first = first();
        // Clears earlier starts so the check sees only what the start button opens.
        shadowOf(first).clearNextStartedActivities();
        first.findViewById(R.id.iv_start).performClick();
        // Home opens only after the 1000 ms wait, not on the click itself.
        assertNull(shadowOf(first).getNextStartedActivity());
        AppRun.idleFor(1000);
        AppRun.next(first, MainActivity.class);
    }

    @Test
    public void rateDialogShowsOnceAndCountsResumes() {
        AppConstants.showRateDialog = true;
        FirstActivity first = first();
        // The dialog shows after a short idle. Showing it clears the static flag and leaves
        // dialog_count at 2.
        AppRun.idleFor(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(AppConstants.showRateDialog);
        assertEquals(2, AppConstants.getInt(first, "dialog_count"));
        // This button closes the dialog, sets dialog_count to 1 and leaves isRated false.
        dialog.findViewById(R.id.rate).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, AppConstants.getInt(first, "dialog_count"));
        assertFalse(AppConstants.getFlag(first, "isRated"));

        // "Not now" stops the counter: the next start of the app offers the dialog again.
        AppConstants.showRateDialog = true;
        // With the flag set again, a new screen shows a new dialog, and the count stays at 1.
        first();
        AppRun.idleFor(100);
        assertNotSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, AppConstants.getInt(first, "dialog_count"));
    }

    @Test
    public void rateDialogStarOpensTheStore() {
        AppConstants.showRateDialog = true;
        FirstActivity first = first();
        AppRun.idleFor(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View bar = dialog.findViewById(R.id.rate_bar);
        // A press and release at the bar's last pixel picks its highest rating, which closes the
        // dialog and opens the store page.
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, bar.getWidth() - 1, 5, 0));
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, bar.getWidth() - 1, 5, 0));
        assertFalse(dialog.isShowing());
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(first).getNextStartedActivity().getDataString());
    }

    @Test
    public void backOpensTheExitScreenAndItsDialogs() throws Exception {
        FirstActivity first = first();
        shadowOf(first).clearNextStartedActivities();
        // Back on the landing screen opens the exit screen, which fetches and caches its own feed.
        first.onBackPressed();
        BackActivity back = AppRun.next(first, BackActivity.class);
        assertEquals("Tricolour Stickers", firstAppName((RecyclerView) back.findViewById(R.id.grid_More_Apps)));
        assertTrue(AppPreferences.getInstance(app).getString("exit_json").contains("Tricolour"));

        // Back on the exit screen first shows the loading dialog. After 1500 ms that dialog is
        // gone and the exit dialog shows in its place.
        back.onBackPressed();
        AdLoadingDialog loading = (AdLoadingDialog) ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertTrue(loading.loadingView.isShown());
        AppRun.idleFor(1500);
        assertFalse(loading.isShowing());
        Dialog exit = ShadowDialog.getLatestDialog();
        assertNotSame(loading, exit);
        assertTrue(exit.isShowing());
        // No returns to the home screen and finishes the exit screen.
        exit.findViewById(R.id.btn_no).performClick();
        AppRun.next(back, MainActivity.class);
        assertTrue(back.isFinishing());
    }

    @Test
    public void exitYesClosesTheApp() {
        // Offline, so the exit screen has no feed to load.
        offline();
        BackActivity back = Robolectric.buildActivity(BackActivity.class).setup().get();
        back.onBackPressed();
        AppRun.idleFor(1000);
        Dialog exit = ShadowDialog.getLatestDialog();
        assertSame(exit, ShadowDialog.getLatestDialog());
        // Yes dismisses the dialog and finishes the exit screen.
        exit.findViewById(R.id.btn_yes).performClick();
        assertTrue(back.isFinishing());
        assertFalse(exit.isShowing());
    }
}
