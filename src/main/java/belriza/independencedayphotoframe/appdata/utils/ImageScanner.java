/*
 * Gathers image file paths into the shared static imagePaths list by scanning the direct entries
 * of one folder. collectImages is static and appends without clearing, so scanning the same folder
 * twice adds duplicates.
 */
package belriza.independencedayphotoframe.appdata.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

public final class ImageScanner {

    public static ArrayList<String> cachedImages = new ArrayList<>();
    public static ArrayList<String> imagePaths = new ArrayList<>();
    public static ArrayList<String> selectedImages = new ArrayList<>();
    public static int imageCount;
    public static boolean scanning;
    private Context context;

    public ImageScanner(Context context) {
        this.context = context;
    }

    public static void collectImages(final File folder) {
        File[] listFl = folder.listFiles();

        if (null != listFl) {
            // Entries are visited from the last index to the first, so imagePaths gets them in
            // reverse of the order listFiles returns, and that order is not itself guaranteed.
            for (int k = listFl.length - 1; k >= 0; k--) {
                final File file = listFl[k];
                final String path = file.toString();
                Log.d(file.length() + "", "" + file.length());
                if (file.length() <= 1024) {
                    // Files of 1 KB or less are skipped
                    Log.i("Invalid Image", "Delete Image");
                } else if (file.toString().contains(".jpg") || file.toString().contains(".png") || file.toString().contains(".jpeg")) {
                    // Matching is a substring test on the full path, so a name like a.jpg.txt
                    // passes and upper-case extensions such as .JPG do not.
                    ImageScanner.imagePaths.add(path);
                }
            }
        } else
            System.out.println("Empty Folder");
    }
}
