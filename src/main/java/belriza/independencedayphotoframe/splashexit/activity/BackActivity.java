/*
 * Shows a grid of promoted apps and, on back press, an exit dialog carrying a native ad, possibly
 * preceded by an interstitial. The app list is a JSON feed cached in preferences.
 * checkExitInterval uses the saved fetch time and connectivity to choose between reading the cache
 * in loadMoreApps and downloading again in fetchExitData, whose answer saves a new time and reruns
 * the check. Parsed entries fill three static parallel lists that the grid adapter reads. onCreate
 * must set appPreferences and moreAppsGrid before the first check.
 */
package belriza.independencedayphotoframe.splashexit.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;

import belriza.independencedayphotoframe.R;
import belriza.independencedayphotoframe.appdata.activity.MainActivity;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackActivity extends AppCompatActivity {


    private boolean moreAppsLoaded = false;
    /**
     * These are parallel lists in which index i of each describes one app; being static, they
     * outlive this activity.
     */
    public static ArrayList<String> imageUrls = new ArrayList<>();
    public static ArrayList<String> appNames = new ArrayList<>();
    public static ArrayList<String> appLinks = new ArrayList<>();
    Dialog exitDialog;
    loading.AdLoadingDialog loadingDialog;
    private common.AppPreferences appPreferences;
    public InterstitialAd interstitialAd;
    private int hoursSinceExit;
    /**
     * Set on the first server answer whatever its status and never reset; loadMoreApps checks it
     * so that its fallback fetches stop after one answer.
     */
    private boolean fetchCompleted = false;
    RecyclerView moreAppsGrid;

    private void checkExitInterval() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

        String getCurrentDateTime = sdf.format(cal.getTime());
        String getAppSavedTimeFromPreference = appPreferences.getString("time_of_get_app_EXIT");
        try {
            Date date1 = sdf.parse(getCurrentDateTime);
            Date date2 = sdf.parse(getAppSavedTimeFromPreference);
            long differenceMiliSec = date1.getTime() - date2.getTime();
            // Integer division truncates to whole hours; e.g. 5 h 59 min gives 5, which still
            // counts as fresh.
            hoursSinceExit = (int) (differenceMiliSec / (60 * 60 * 1000));
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while parsing counts as zero hours, so the cache branch below is taken.
            hoursSinceExit = 0;
        }
        // The cache is used when it is under 6 hours old or when the device is offline. Online, a
        // gap of 6 hours or more, or a negative gap from a saved time in the future, triggers a
        // fetch.
        if ((hoursSinceExit >= 0 && hoursSinceExit < 6) || !isNetworkAvailable())
            loadMoreApps();
        else {
            fetchExitData();
        }
    }

    /**
     * Fills the static lists and the grid from the cached feed. A missing or empty cache triggers
     * a fetch instead, once per screen.
     */
    private void loadMoreApps() {
        String appJsonStringFromPreferences = appPreferences.getString("exit_json");
        if (!TextUtils.isEmpty(appJsonStringFromPreferences)) {
            try {
                JSONObject resultObject = new JSONObject(appJsonStringFromPreferences);
                // The link constants are overwritten only by non-empty values, so earlier ones
                // survive a feed that lacks them.
                if (resultObject.optString("ac_link") != null && !TextUtils.isEmpty(resultObject.optString("ac_link"))) {
                    constants.AppConstants.acLink = resultObject.optString("ac_link");
                }

                if (resultObject.optString("privacy_link") != null && !TextUtils.isEmpty(resultObject.optString("privacy_link"))) {
                    constants.AppConstants.privacyLink = resultObject.optString("privacy_link");
                }
                // A missing or non-array data field throws, and the catch leaves the lists and
                // grid as they were.
                JSONArray jsonArray = resultObject.getJSONArray("data");
                if (jsonArray.length() == 0) {
                    if (!fetchCompleted) {
                        fetchExitData();
                    }
                } else {
                    moreAppsLoaded = true;
                    // Clearing first stops a rerun after a fetch from appending the same apps
                    // twice.
                    imageUrls.clear();
                    appNames.clear();
                    appLinks.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonobject = jsonArray.getJSONObject(i);
                        // A missing field throws partway through the loop, leaving the lists with
                        // only the entries read so far and no adapter set.
                        String appName = jsonobject.getString("application_name");
                        String appLink = jsonobject.getString("application_link");
                        String icon = jsonobject.getString("icon");
                        // Only the icon file name comes from the feed; it is appended to a fixed
                        // base URL.
                        imageUrls.add("http://moreapps.example/images/" + icon);
                        appNames.add(appName);
                        appLinks.add(appLink);
                    }
                    final adapter.AppListAdapter adapter = new adapter.AppListAdapter(this, appLinks, imageUrls, appNames);
                    // Posted to the UI thread because this method may be reached from the network
                    // callback instead of from the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            moreAppsGrid.setAdapter(adapter);
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (!fetchCompleted) {
            // An empty answer is not fetched again either.
            fetchExitData();
        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * The timestamp is stored whatever the status code, the response only with 200, so an error
     * keeps the earlier cache. checkExitInterval then finds a fresh time and loads the cache.
     */
    private void fetchExitData() {
        // The request is started from a new thread so the network call stays off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                common.ApiClient.fetch("exit_7/" + constants.AppConstants.appId, new common.ApiClient.ResponseCallback() {
                    @Override
                    public void onResponse(int statusCode, String response) {
                        // Set before the rerun below so loadMoreApps cannot start another fetch
                        // from this answer.
                        fetchCompleted = true;
                        System.out.println("Response-" + response);
                        System.out.println("Code-" + statusCode);
                        if (statusCode == HttpURLConnection.HTTP_OK) {
                            appPreferences.putString("exit_json", response);
                        }
                        Calendar cal = Calendar.getInstance();
                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                        String getCurrentDateTime = sdf.format(cal.getTime());
                        appPreferences.putString("time_of_get_app_EXIT", getCurrentDateTime);
                        checkExitInterval();
                    }
                });

            }
        }).start();
    }


    /**
     * Builds a new dialog on each call, starts a native ad request that later fills the dialog's
     * ad container, wires both buttons and shows the dialog. The ad may arrive after the dialog is
     * already visible.
     */
    public final void showExitDialog() {
        exitDialog = new Dialog(BackActivity.this, R.style.BackDialogStyle1);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.setContentView(R.layout.customdailog2);

        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.ads_native));
        // NativeAdLoadedListener reads exitDialog from the activity when the ad arrives, so the
        // field is assigned above before loading starts.
        builder.forAppInstallAd(new NativeAdLoadedListener(this));

        VideoOptions.Builder videoOptionsBuilder = new VideoOptions.Builder();
        VideoOptions videoOptions = videoOptionsBuilder.build();

        NativeAdOptions.Builder nativeAdOptionsBuilder = new NativeAdOptions.Builder();
        nativeAdOptionsBuilder.setVideoOptions(videoOptions);
        builder.withNativeAdOptions(nativeAdOptionsBuilder.build());

        AdLoader adLoader = builder.withAdListener(new NativeAdErrorListener(this)).build();

        adLoader.loadAd(new AdRequest.Builder().build());


        ((Button) exitDialog.findViewById(R.id.btn_no)).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The no button returns to MainActivity and finishes this screen, removing
                        // it from the back stack.
                        startActivity(new Intent(BackActivity.this, MainActivity.class));
                        finish();
                    }
                });

        ((Button) exitDialog.findViewById(R.id.btn_yes)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // finishAffinity exists from API 16 and also finishes the activities below this
                // one in the task that share its affinity; older versions close only this
                // activity.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    finishAffinity();
                }
                exitDialog.dismiss();
            }
        });
        exitDialog.show();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBackPressed() {
        // Replaces the default back handling with a non-cancelable loading dialog. After 1.5 s
        // online it tries the interstitial, or after 1 s offline it opens the exit dialog
        // directly, and both runnables dismiss the loading dialog.
        loadingDialog.loadingView = new loading.LoadingAnimationView(getApplicationContext());
        loadingDialog.setCancelable(false);
        loadingDialog.setOnDismissListener(new ExitDialogDismissListener(this));
        loadingDialog.show();
        if (isNetworkAvailable()) {
            new Handler().postDelayed(new InterstitialCheckRunnable(this), 1500);
        } else {
            new Handler().postDelayed(new ShowExitDialogRunnable(this), 1000);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_back);
        // The interstitial is requested at creation so it has time to load before a back press.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.ads_interstitial));
        interstitialAd.loadAd(new AdRequest.Builder().build());

        interstitialAd.setAdListener(new InterstitialAdListener2(this));
        // loadingDialog and appPreferences must exist before checkExitInterval below or any back
        // press uses them.
        loadingDialog = new loading.AdLoadingDialog(BackActivity.this);
        appPreferences = common.AppPreferences.getInstance(this);

        moreAppsGrid = findViewById(R.id.grid_More_Apps);
        GridLayoutManager mgr=new GridLayoutManager(this, 3);
        moreAppsGrid.setLayoutManager(mgr);
        checkExitInterval();

    }
}
