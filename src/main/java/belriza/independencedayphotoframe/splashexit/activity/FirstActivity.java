/*
 * Runs the home screen: a start button that opens MainActivity after a short animation, a menu for
 * more apps, rating, sharing and the privacy page, and a three-column grid of other apps built
 * from a JSON list. The list is cached in AppPreferences as splash1_json, along with the time it
 * was fetched. checkElapsedTime chooses between loadSplashData, which reads the cache, and
 * fetchSplashData, which downloads on a background thread and then calls checkElapsedTime again.
 * These calls share the static lists iconUrls, appNames and appLinks and the splashLoaded flag,
 * while onResume counts resumes to decide when a rating dialog is shown.
 */
package belriza.independencedayphotoframe.splashexit.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import constants.AppConstants;
import common.AppNameTask;
import common.AppPreferences;
import common.ApiClient;

import adapter.AppListAdapter;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import belriza.independencedayphotoframe.R;
import belriza.independencedayphotoframe.appdata.activity.MainActivity;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirstActivity extends AppCompatActivity implements View.OnClickListener {
    RecyclerView moreAppsGrid;
    Animation jumpAnimation;
    ImageView startButton, moreAppsButton;
    int counter = 0;
    /**
     * Emptied in each onCreate; nothing else in this file fills it.
     */
    public static ArrayList<String> tempList = new ArrayList<>();
    /**
     * Set true once the cached list parses with at least one entry.
     */
    private boolean hasData = false;
    /**
     * Parallel lists where index i of each describes the same app. Being static, they outlive this
     * activity and are cleared and refilled on each parse of a non-empty data array; the grid
     * adapter is handed these same list objects.
     */
    public static ArrayList<String> iconUrls = new ArrayList<>(), appNames = new ArrayList<>(), appLinks = new ArrayList<>();
    /**
     * Time since the last fetch; elapsedHours keeps only whole hours and falls back to 0 when
     * either time fails to parse.
     */
    private long elapsedMillis = 0;
    /**
     * Set by the fetch callback whatever the response code. Once true, loadSplashData no longer
     * starts a fetch for an empty or missing cache, which keeps fetch and check from calling each
     * other without end.
     */
    private boolean splashLoaded = false;
    private int elapsedHours = 0;
    int firstRun = 0;
    static SharedPreferences.Editor prefsEditor;
    AppPreferences appPreferences;
    /**
     * Position in the rating-dialog cycle, read from and written back to the dialog_count key in
     * onResume.
     */
    static int dialogCount;

    /**
     * Holds one of three states in preferences: missing on the very first launch, "0" until the
     * AppNameTask has been started once with a network, and then "1".
     */
    private String gmFlag;
    private SharedPreferences sharedPreferences;

    /**
     * Opens BackActivity instead of calling super, so Back never finishes this screen directly; it
     * stays below BackActivity on the stack.
     */
    @Override
    public void onBackPressed() {

        Intent intent = new Intent(this, BackActivity.class);
        startActivity(intent);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requesting a window feature after the content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_first);
        tempList.clear();
        appPreferences = AppPreferences.getInstance(this);
        String appName = getResources().getString(R.string.app_name);
        sharedPreferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        gmFlag = sharedPreferences.getString("gm", "");
        // On first launch this writes "0" with commit, which is synchronous, so the value is
        // stored before it is read back on the next line.
        if (firstRun == 0 && gmFlag.equals("")) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("gm", "0");
            editor.commit();
            this.gmFlag = this.sharedPreferences.getString("gm", "");
        }
        if (isNetworkAvailable()) {
            try {
                // The AppNameTask runs once per install, since "1" is written right after execute
                // and later launches skip it. Without a network the flag stays "0" and a later
                // launch tries again; if execute throws, the catch skips the write as well.
                if (gmFlag.equals("0")) {
                    final AppNameTask sendAsyncTaskPost = new AppNameTask(this.getApplicationContext());
                    sendAsyncTaskPost.execute(appName);
                    SharedPreferences.Editor edit = sharedPreferences.edit();
                    FirstActivity.prefsEditor = edit;
                    edit.putString("gm", "1");
                    FirstActivity.prefsEditor.commit();
                }
            } catch (Exception ex) {
            }
        }

        jumpAnimation = AnimationUtils.loadAnimation(this, R.anim.jump);
        counter = 0;
        startButton = (ImageView) findViewById(R.id.iv_start);
        startButton.setOnClickListener(this);
        moreAppsButton = (ImageView) findViewById(R.id.iv_moreapps);
        moreAppsButton.setOnClickListener(this);
        moreAppsGrid = (RecyclerView) findViewById(R.id.grid_More_Apps);
        // Three columns per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        moreAppsGrid.setLayoutManager(gridLayoutManager);

        checkElapsedTime();
    }


    /**
     * Compares now with the stored fetch time and picks a path. Both times pass through the same
     * pattern, so seconds are kept and milliseconds dropped. A missing or unparsable stored time
     * makes parse throw and sets elapsedHours to 0, which loads the cache; on a first launch that
     * cache is empty, so loadSplashData fetches.
     */
    private void checkElapsedTime() {
        // Get current time

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        Calendar cal = Calendar.getInstance();
        String date1 = dateFormat.format(cal.getTime());

        String date2 = appPreferences.getString("time_of_get_app_splash");

        try {
            Date d1 = dateFormat.parse(date1);
            Date d2 = dateFormat.parse(date2);


            // Integer division truncates: 5 h 59 min elapsed gives elapsedHours 5 and the cache is
            // used, while exactly 6 h gives 6 and a fetch.
            elapsedMillis = d1.getTime() - d2.getTime();
            long second = elapsedMillis / 1000;
            long minute = second / 60;
            long hour = minute / 60;

            elapsedHours = (int) hour;
        } catch (Exception e) {
            e.printStackTrace();
            elapsedHours = 0;
        }

        // A refetch happens only when the cache is 6 or more hours old and a network is present. A
        // stored time in the future gives a negative elapsedHours, which also fetches. Offline,
        // the cache is used whatever its age.
        if ((elapsedHours >= 0 && elapsedHours < 6) || (!isNetworkAvailable())) {
            loadSplashData();
        } else {
            fetchSplashData();

        }
    }

    /**
     * Parses the cached JSON, copies ac_link and privacy_link into AppConstants when they are
     * non-empty, and fills the three lists from the data array. A missing data array or a missing
     * key inside an entry throws JSONException, which is printed; the grid then keeps its old
     * adapter, and the lists may hold only the entries read before the failure.
     */
    private void loadSplashData() {

        String appSplashJson = appPreferences.getString("splash1_json");

        if (!TextUtils.isEmpty(appSplashJson)) {

            try {
                JSONObject jsonObject = new JSONObject(appSplashJson);

                // optString returns "" rather than null for a missing key, so the isEmpty test is
                // what keeps the earlier link in place.
                if (jsonObject.optString("ac_link") != null && !TextUtils.isEmpty(jsonObject.optString("ac_link"))) {
                    AppConstants.acLink = jsonObject.optString("ac_link");
                }

                if (jsonObject.optString("privacy_link") != null && !TextUtils.isEmpty(jsonObject.optString("privacy_link"))) {
                    AppConstants.privacyLink = jsonObject.optString("privacy_link");
                }

                JSONArray jsonArray = jsonObject.getJSONArray("data");

                // An empty array leaves the old lists and grid as they were, and fetches once if
                // no fetch has completed yet.
                if (jsonArray.length() != 0) {

                    hasData = true;

                    iconUrls.clear();
                    appNames.clear();
                    appLinks.clear();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        String appName = object.getString("application_name");
                        String appLink = object.getString("application_link");
                        String imgId = object.getString("icon");
                        // Each icon value is a file name appended to a fixed image base path.
                        String imgUrl = "http://moreapps.example/images/" + imgId;
                        iconUrls.add(imgUrl);
                        appNames.add(appName);
                        appLinks.add(appLink);
                    }

                    final AppListAdapter adapter = new AppListAdapter(FirstActivity.this, appLinks, iconUrls, appNames);
                    // loadSplashData is also reached from the fetch callback through
                    // checkElapsedTime, so the adapter is set on the UI thread rather than on
                    // whichever thread made the call.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            moreAppsGrid.setAdapter(adapter);
                        }
                    });


                } else {
                    if (!splashLoaded) {
                        fetchSplashData();
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (!splashLoaded) {
            // An empty answer is not fetched again either.
            fetchSplashData();
        }
    }

    /**
     * Runs the request on a new thread. The response is cached only with code 200, so an error
     * keeps the earlier cache; the time is stored whatever the code, in the same pattern
     * checkElapsedTime parses.
     */
    private void fetchSplashData() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                ApiClient.fetch("screen_7/" + AppConstants.screenKey, new ApiClient.ResponseCallback() {
                    @Override
                    public void onResponse(int code, String response) {
                        // Set first, so the checkElapsedTime call below cannot start a second
                        // fetch when the cache is still empty.
                        splashLoaded = true;
                        System.out.println("Response-" + response);
                        System.out.println("Code-" + code);

                        if (code == HttpURLConnection.HTTP_OK) {
                            appPreferences.putString("splash1_json", response);
                        }

                        Calendar cal = Calendar.getInstance();
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                        String time = dateFormat.format(cal.getTime());


                        appPreferences.putString("time_of_get_app_splash", time);
                        // With the time just stored, elapsedHours comes out 0, so this re-enters
                        // loadSplashData and shows the new data, or the previous cache after a
                        // non-200 response.
                        checkElapsedTime();

                    }
                });
            }
        }).start();
    }

    /**
     * Opens this app's own store page, starting the store in a fresh task because of NEW_TASK with
     * CLEAR_TASK. If no app handles the market scheme, startActivity throws and a toast is shown.
     */
    public void openMarket() {
        Uri marketUri = Uri.parse("market://details?id=" + getPackageName());
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
        marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Returns true for a connected or connecting network, and false when there is no active
     * network at all.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_start:
                // The listener is set on the shared Animation after it starts, replacing any
                // listener from an earlier tap. MainActivity opens only when the jump ends, and
                // this screen stays on the stack.
                startButton.startAnimation(jumpAnimation);
                jumpAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        startActivity(new Intent(FirstActivity.this,
                                MainActivity.class));
                    }
                });

                break;

            case R.id.iv_moreapps:

                // The popup is built anew on every tap, and its items come from main_menu1, which
                // is inflated just before show.
                PopupMenu popup = new PopupMenu(FirstActivity.this, v);

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.more:
                                if (isNetworkAvailable()) {
                                    // acLink may already have been replaced by loadSplashData with
                                    // the value from the cached JSON.
                                    Uri uri = Uri.parse(AppConstants.acLink);
                                    Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);
                                    try {
                                        startActivity(goMarket);
                                    } catch (ActivityNotFoundException e) {
                                        Toast.makeText(FirstActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    Toast.makeText(FirstActivity.this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                                }


                                break;
                            case R.id.rate:
                                openMarket();

                                break;
                            case R.id.share:

                                // From Android M the storage permissions are asked for at run time
                                // through Dexter. The share starts only when every one is granted;
                                // a denial does nothing.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    Dexter.withActivity(FirstActivity.this)
                                            .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                            .withListener(new MultiplePermissionsListener() {
                                                @Override
                                                public void onPermissionsChecked(MultiplePermissionsReport report) {

                                                    if (report.areAllPermissionsGranted()) {
                                                        Intent shareIntent = new Intent(
                                                                android.content.Intent.ACTION_SEND);
                                                        shareIntent.setType("image/*");
                                                        shareIntent
                                                                .putExtra(
                                                                        android.content.Intent.EXTRA_TEXT,
                                                                        AppConstants.shareText
                                                                                + "\nCreated By : " + AppConstants.creatorName);
                                                        // insertImage writes the banner bitmap into the
                                                        // shared image store on each share and returns its
                                                        // URI as a string, which is parsed back for
                                                        // EXTRA_STREAM.
                                                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.banner);
                                                        String pathofBmp =
                                                                MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null,
                                                                        null);
                                                        Uri uri = Uri.parse(pathofBmp);
                                                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);


                                                        startActivity(Intent.createChooser(shareIntent,
                                                                "Share App using"));

                                                    }

                                                }

                                                @Override
                                                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {

                                                }
                                            }).check();

                                } else {

                                    // Below M these permissions are granted at install time, so
                                    // the same share runs directly.
                                    Intent shareIntent = new Intent(
                                            android.content.Intent.ACTION_SEND);
                                    shareIntent.setType("image/*");
                                    shareIntent
                                            .putExtra(
                                                    android.content.Intent.EXTRA_TEXT,
                                                    AppConstants.shareText
                                                            + "\nCreated By : " + AppConstants.creatorName);
                                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.banner);
                                    String pathofBmp =
                                            MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null,
                                                    null);
                                    Uri uri = Uri.parse(pathofBmp);
                                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);


                                    startActivity(Intent.createChooser(shareIntent,
                                            "Share App using"));
                                }


                                break;
                            case R.id.privacy_policy:
                                if (isNetworkAvailable())
                                    startActivity(new Intent(getApplicationContext(), WebActivity.class));
                                else
                                    Toast.makeText(FirstActivity.this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                        }
                        // Returning false reports the item as not consumed by this listener.
                        return false;
                    }

                });

                popup.inflate(R.menu.main_menu1);

                popup.show();
                break;
        }
    }

    /**
     * Drives the rating dialog while AppConstants.showRateDialog is set. It shows the dialog when
     * the stored count is 1, and then, if the isRated flag is set, advances the count and wraps 6
     * back to 1. Across advancing resumes the count runs 1, 2, 3, 4, 5 and then returns to 1.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (AppConstants.showRateDialog) {
            dialogCount = AppConstants.getInt(FirstActivity.this, "dialog_count");
            Log.d("FirstActivity", "onCreate: pref" + dialogCount);
            if (dialogCount == 1) {
                if (!FirstActivity.this.isFinishing()) {
                    Log.d("FirstActivity", "onCreate: pref");

                    Handler handler = new Handler();
                    // The dialog appears after 100 ms, and the activity may finish during that
                    // time, hence the second isFinishing check inside.
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            final Context context = FirstActivity.this;
                            if (!FirstActivity.this.isFinishing()) {

                                final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                DisplayMetrics metrics = new DisplayMetrics();
                                // getRealMetrics includes the system bars, so the setLayout below
                                // sizes the dialog to the whole display.
                                getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
                                double y = metrics.heightPixels;
                                double x = metrics.widthPixels;
                                // Not cancelable, so Back does not close it; only the rating bar
                                // or the rate text does.
                                dialog.setCancelable(false);

                                dialog.getWindow()
                                        .setBackgroundDrawableResource(R.color.black_trans);
                                dialog.getWindow().setLayout((int) (x * 1.0), (int) (y * 1.0));

                                dialog.setContentView(R.layout.rate_dialog);

                                SimpleRatingBar simpleRatingBar = (SimpleRatingBar) dialog.findViewById(R.id.rate_bar); // initiate a rating bar
                                // A rating change opens the store page, clears showRateDialog and
                                // dismisses the dialog.
                                simpleRatingBar.setOnRatingBarChangeListener(new SimpleRatingBar.OnRatingBarChangeListener() {
                                    @Override
                                    public void a() {

                                        openMarket();
                                        AppConstants.showRateDialog = false;
                                        dialog.dismiss();
                                    }
                                });
                                TextView rate = (TextView) dialog.findViewById(R.id.rate);
                                // The rate text clears showRateDialog, removes the isRated key
                                // that the counting step below checks, and stores the count as 1.
                                rate.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        AppConstants.showRateDialog = false;
                                        AppConstants.remove(context, "isRated");
                                        AppConstants.saveInt(context, "dialog_count", 1);
                                        dialog.cancel();
                                    }
                                });

                                try {
                                    // Checked again because showRateDialog may have been cleared
                                    // during the delay; clearing it after show keeps a later post
                                    // from opening a second dialog.
                                    if (AppConstants.showRateDialog) {
                                        dialog.show();
                                        AppConstants.showRateDialog = false;
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                    }, 100);
                }
            }

            // Example: a stored count of 5 becomes 6, wraps to 1 and is saved, so the next resume
            // shows the dialog while showRateDialog is still set.
            if (AppConstants.getFlag(FirstActivity.this, "isRated")) {
                dialogCount++;
                if (dialogCount == 6)
                    dialogCount = 1;
                AppConstants.saveInt(FirstActivity.this, "dialog_count", dialogCount);
            }
        }
    }
}
