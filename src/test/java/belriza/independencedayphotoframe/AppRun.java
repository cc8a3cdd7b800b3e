/*
 * Drives the app under Robolectric. startFeed runs a local feed server and routes all HTTP through
 * it as a proxy, next launches the activity an earlier one started, until and idleFor run the main
 * looper, and screenshot saves a window as PNG. The feed field and the proxy properties are
 * JVM-wide statics, so the last started server answers every later request in the run.
 */
package belriza.independencedayphotoframe;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

import feedserver.FeedServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as the system would under Robolectric: opens started activities from their
 * intents, idles the main looper, and points the app's fixed feed host at the stand-in feed server.
 */
public final class AppRun {
    /**
     * Keeps the last started server, so the next startFeed call can stop it first.
     */
    public static FeedServer feed;

    /** Starts the feed server on data (once per JVM run) and sends all HTTP through it. */
    public static FeedServer startFeed(File data) throws IOException {
        if (feed != null) {
            feed.stop();
        }
        // Port 0 is passed and the real port is read back with getPort for the proxy settings.
        feed = FeedServer.start(data, 0);
        // HttpURLConnection honours these properties, so requests to the fixed BASE_URL host reach
        // the local server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(feed.getPort()));
        // An empty list replaces the default bypass list, which exempts localhost, so no host
        // skips the proxy.
        System.setProperty("http.nonProxyHosts", "");
        return feed;
    }

    /** Builds, creates, starts and resumes the activity that the given one started last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // activity can be taken only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        // setup takes the activity through create, start, post-create and resume and makes it
        // visible.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Idles the main looper and waits for background threads until the condition holds (10 s at most). */
    public static void until(Callable<Boolean> condition) throws Exception {
        // The condition is checked before each pass, so a condition already true costs only the
        // final idle.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep lets background threads progress between passes of the looper.
            Thread.sleep(20);
        }
        // One last pass runs anything the finishing background work posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Moves the clock on and runs what was posted for that time. */
    public static void idleFor(long millis) {
        // Moves the looper's clock by millis and runs the tasks due by then, so delayed posts run
        // without real waiting.
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Saves what the activity's window shows as target/screens/name.png. */
    public static File screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // At least 1 x 1, because createBitmap rejects a zero width or height when the window has
        // not been laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Resolved against the working directory of the test run.
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }
}
