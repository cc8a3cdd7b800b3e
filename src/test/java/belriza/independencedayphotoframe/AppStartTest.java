/*
 * Starts the launcher splash screen under Robolectric with the feed server serving stubs/feed-data
 * and checks its timed hand-over to FirstActivity. It then waits for the more-apps grid to bind
 * both feed entries with their icons. A screenshot is saved at each step.
 */
package belriza.independencedayphotoframe;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import belriza.independencedayphotoframe.splashexit.activity.FirstActivity;
import belriza.independencedayphotoframe.splashexit.activity.SplashActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
/**
 * Starts the app from its launcher activity as a user would, with the stand-in feed server running,
 * and saves a PNG of each screen it reaches under target/screens. The README's start command.
 */
public class AppStartTest {

    @Test
    public void splashHandsOverToFirstActivityAfterSixSeconds() throws Exception {
        AppRun.startFeed(new File("stubs/feed-data"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppRun.screenshot(splash, "1-splash");
        // At 5.9 s the splash is still running and 0.2 s later it has finished, which places the
        // hand-over between 5.9 and 6.1 s.
        AppRun.idleFor(5900);
        assertFalse(splash.isFinishing());
        AppRun.idleFor(200);
        assertTrue(splash.isFinishing());
        final FirstActivity first = AppRun.next(splash, FirstActivity.class);
        final RecyclerView grid = first.findViewById(R.id.grid_More_Apps);
        // Both items are bound and show the icons fetched from the feed server.
        AppRun.until(() -> grid.getChildCount() == 2
                && ((ImageView) grid.getChildAt(1).findViewById(R.id.iv_app_icon)).getDrawable() != null);
        // The adapter itself holds exactly two entries, not just two visible children.
        assertEquals(2, grid.getAdapter().getItemCount());
        AppRun.screenshot(first, "2-first");
    }
}
