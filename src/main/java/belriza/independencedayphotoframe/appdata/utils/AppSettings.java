/*
 * Holds app-wide state in public static fields that any code in the process reads without an
 * instance, such as the chosen colour, typeface, indices, loaded bitmaps and sticker text. Values
 * last only as long as the process and start at the defaults here.
 */
package belriza.independencedayphotoframe.appdata.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;

public final class AppSettings {

    public static Boolean enabled = true;
    public static int selectedIndex;
    public static int textColor = Color.BLACK;
    public static Typeface fontTypeface;
    public static String savedImagePath=null;
    public static boolean photoLoaded=false;
    public static boolean stickerMode = false;
    public static int selectedStickerIndex = 0;
    public static int selectedFrameIndex = 0;
    public static int selectedBackgroundIndex = 0;
    public static Bitmap photoBitmap;
    public static Bitmap frameBitmap;
    public static String stickerText;
}
