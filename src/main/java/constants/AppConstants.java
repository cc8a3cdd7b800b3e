/*
 * Holds mutable public statics with the app's identifiers and links, plus int and boolean helpers
 * over a private preferences file named after the package with a "_rate" suffix. getInt defaults
 * to 1 and getFlag to true, so storing false in remove makes a flag distinguishable from one never
 * written.
 */
package constants;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide constants and the links that the more-apps feed may replace, with small helpers over
 * the app's default SharedPreferences for the rate-dialog counter.
 */
public final class AppConstants {

    /**
     * These are plain non-final statics, so any code can overwrite them at run time and every
     * later reader sees the new value.
     */
    public static String acLink = "market://search?q=pub:Belriza";
    public static String privacyLink = "http://moreapps.example/privacy.html";
    public static String screenKey = "independenceday";
    public static String appId = "belriza.independencedayphotoframe";
    public static String shareText = "Make your own Independence Day photo frames";
    public static String creatorName = "Belriza";
    public static String folderName = "Independence Day Photo Frame";
    public static boolean showRateDialog = true;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_rate", Context.MODE_PRIVATE);
    }

    /**
     * A count never saved reads as 1, so the first resume offers the rate dialog.
     */
    public static int getInt(Context context, String key) {
        return prefs(context).getInt(key, 1);
    }

    public static void saveInt(Context context, String key, int value) {
        // apply writes in the background, but later reads in the same process already see the
        // value.
        prefs(context).edit().putInt(key, value).apply();
    }

    /** A removed flag is kept as false, so that it no longer reads as never saved. */
    public static void remove(Context context, String key) {
        prefs(context).edit().putBoolean(key, false).apply();
    }

    /**
     * A flag never saved reads as true; a removed one reads as false.
     */
    public static boolean getFlag(Context context, String key) {
        return prefs(context).getBoolean(key, true);
    }
}
