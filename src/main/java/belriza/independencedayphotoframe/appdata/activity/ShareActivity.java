/*
 * Displays the framed picture that FramePredefinedActivity or FrameYourSelfActivity left in a
 * static bitmap, shares the saved file to another app, and sends the user on to the album or home
 * screen. onCreate picks the bitmap and path by AppSettings.selectedIndex, adds a banner only when
 * online, and loads an interstitial, which onResume loads again. All four share buttons go through
 * onClick, which wraps the saved file in an ACTION_SEND intent. The album button asks for storage
 * permission first, then shows the interstitial if it is ready (its dismissal opens the album) or
 * opens the album at once.
 */
package belriza.independencedayphotoframe.appdata.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAdListener;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import belriza.independencedayphotoframe.R;
import belriza.independencedayphotoframe.appdata.utils.AppSettings;
import constants.AppConstants;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Shows the saved framed image and shares it through single apps or a chooser. imagePath comes
 * from AppSettings.savedImagePath.
 */
public class ShareActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView homeButton, albumButton, shareImage;
    private TextView saveText, locationText;

    private ImageView facebookButton, instagramButton, whatsappButton, moreButton;
    /**
     * Stays null unless onCreate finds a bitmap for the current selectedIndex; onClick returns
     * early while it is null, so every share button does nothing.
     */
    String imagePath;
    /**
     * Content URI built on each single-app share tap and overwritten by the next one.
     */
    Uri imageUri;
    Intent launchIntent;
    private AdView adView;

    /**
     * Steps run in this order: fullscreen window, layout, file URI policy, ads, views, preview,
     * listeners. The findViewById calls need to come after setContentView, because before it they
     * find nothing and return null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_share);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // onResume also runs right after onCreate, so on first display loadInterstitialAd runs
        // twice and the field keeps the second instance.
        loadInterstitialAd();

        LinearLayout adLayout = (LinearLayout) findViewById(R.id.ad_layout);
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network. That case and a
        // disconnected network both hide the ad row and leave adView null.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
        if (isConnected) {
            adLayout.setVisibility(View.VISIBLE);
            // The banner is 50 dp high, and its placement id comes from the fb_banner string
            // resource.
            adView = new AdView(this, getResources().getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);
            LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
            adContainer.addView(adView);
            adView.loadAd();
        } else {
            adLayout.setVisibility(View.GONE);
        }


        homeButton = (ImageView) findViewById(R.id.icHome);
        albumButton = (ImageView) findViewById(R.id.icAlbum);
        shareImage = (ImageView) findViewById(R.id.main_share_image);
        saveText = (TextView) findViewById(R.id.txt_save);
        locationText = (TextView) findViewById(R.id.txt_location);
        moreButton = (ImageView) findViewById(R.id.ivMore);
        facebookButton = (ImageView) findViewById(R.id.ivFacebook);
        instagramButton = (ImageView) findViewById(R.id.ivInsta);
        whatsappButton = (ImageView) findViewById(R.id.ivWhatsapp);

        // The home listener registered here is replaced by the anonymous listener set further
        // down, so home clicks never reach onClick.
        homeButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        instagramButton.setOnClickListener(this);
        whatsappButton.setOnClickListener(this);

        launchIntent = getIntent();
        // Only selectedIndex 1 and 3 have a source bitmap. Any other value, or a null bitmap,
        // leaves the preview empty and imagePath null, and the location line then reads "Location
        // :null" through string concatenation.
        if (AppSettings.selectedIndex == 1) {
            if (FramePredefinedActivity.savedBitmap != null) {
                imagePath = AppSettings.savedImagePath;
                shareImage.setImageBitmap(FramePredefinedActivity.savedBitmap);
            }
        } else if (AppSettings.selectedIndex == 3) {
            if (FrameYourSelfActivity.cachedBitmap != null) {
                imagePath = AppSettings.savedImagePath;
                shareImage.setImageBitmap(FrameYourSelfActivity.cachedBitmap);
            }
        }

        saveText.setText(null);
        saveText.setText("Image Has Been Saved.");
        locationText.setText("Location :" + imagePath);
        homeButton.setVisibility(View.VISIBLE);

        Animation blinkAnim = AnimationUtils.loadAnimation(this, R.anim.blink);
        albumButton.setAnimation(blinkAnim);

        // CLEAR_TOP removes any activities above an existing MainActivity in the task, and
        // finish() makes sure this screen leaves the stack as well.
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent finish_intent = new Intent(ShareActivity.this, MainActivity.class);
                finish_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(finish_intent);
                finish();
            }
        });
        albumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentVersion = Build.VERSION.SDK_INT;
                // Runtime storage permissions exist only from Android M, so only that branch asks
                // through Dexter.
                if (currentVersion >= Build.VERSION_CODES.M) {
                    final Activity activity = ShareActivity.this;
                    Dexter.withActivity(activity)
                            .withPermissions(
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .withListener(new MultiplePermissionsListener() {
                                @Override
                                public void onPermissionsChecked(MultiplePermissionsReport report) {
                                    // If any permission is denied, nothing happens and the user
                                    // stays on this screen.
                                    if (report.areAllPermissionsGranted()) {
                                        // When the ad is shown, the album is not opened here;
                                        // onInterstitialDismissed calls openAlbum once the user
                                        // closes the ad.
                                        if (interstitialAd.isAdLoaded()) {
                                            interstitialAd.show();
                                        } else {
                                            openAlbum();
                                        }
                                    }
                                }

                                @Override
                                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                    // Continues straight to the system permission dialog without
                                    // showing an explanation of its own.
                                    token.continuePermissionRequest();
                                }
                            }).check();

                } else {
                    // Below M the permissions are granted at install. AppSettings.photoLoaded is
                    // set only on this path, not after the Dexter check.
                    AppSettings.photoLoaded = true;
                    if (interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                    } else {
                        openAlbum();
                    }
                }
            }
        });
        shareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Translucent dialog sized to the display's full pixel width and height, with no
                // title and fullscreen flags, that closes on a touch outside its content.
                Dialog dialog = new Dialog(ShareActivity.this,
                        android.R.style.Theme_Translucent);
                DisplayMetrics displaymetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                double height = displaymetrics.heightPixels * 1;
                double width = displaymetrics.widthPixels * 1;
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                dialog.setContentView(R.layout.activity_full_screen_view1);
                dialog.getWindow().setLayout((int) width, (int) height);
                dialog.setCanceledOnTouchOutside(true);
                // Uses the same selectedIndex rule as onCreate; with no bitmap the dialog opens
                // with an empty image view.
                if (AppSettings.selectedIndex == 1) {
                    if (FramePredefinedActivity.savedBitmap != null) {
                        ((ImageView) dialog.findViewById(R.id.iv_image)).setImageBitmap(FramePredefinedActivity.savedBitmap);
                    }
                } else if (AppSettings.selectedIndex == 3) {
                    if (FrameYourSelfActivity.cachedBitmap != null) {
                        ((ImageView) dialog.findViewById(R.id.iv_image)).setImageBitmap(FrameYourSelfActivity.cachedBitmap);
                    }
                }
                dialog.show();
            }
        });
    }

    /**
     * Opens the album with CLEAR_TOP and finishes this screen. It is called from both the album
     * button and the interstitial's dismissal.
     */
    public final void openAlbum() {
        Intent album_intent = new Intent(ShareActivity.this, MyAlbumActivity.class);
        album_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(album_intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back is routed to MainActivity like the home button. super.onBackPressed then runs the
        // default handling on the already finishing activity.
        Intent intent = new Intent(ShareActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Without a saved image (see onCreate) there is nothing to share.
        if (imagePath == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.ivFacebook:
                imageUri = FileProvider.getUriForFile(this, "belriza.independencedayphotoframe.provider", new File(imagePath));
                Intent intentShare = new Intent(Intent.ACTION_SEND);
                intentShare.setType("image/*");
                intentShare.putExtra(Intent.EXTRA_TEXT, AppConstants.shareText + "\nCreated By : " + AppConstants.creatorName);
                intentShare.putExtra(Intent.EXTRA_STREAM,
                        android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? imageUri :
                                Uri.fromFile(new File(imagePath)));
                // setPackage limits the intent to one app. When that app is missing, startActivity
                // throws ActivityNotFoundException, which is caught and shown as a toast; the
                // Instagram and WhatsApp cases below follow the same pattern.
                try {
                    intentShare.setPackage("com.facebook.katana");
                    startActivity(intentShare);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Facebook doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ivInsta:
                imageUri = FileProvider.getUriForFile(this, "belriza.independencedayphotoframe.provider", new File(imagePath));
                Intent intentShareInsta = new Intent(Intent.ACTION_SEND);
                intentShareInsta.setType("image/*");
                intentShareInsta.putExtra(Intent.EXTRA_TEXT, AppConstants.shareText + "\nCreated By : " + AppConstants.creatorName);
                intentShareInsta.putExtra(Intent.EXTRA_STREAM,
                        android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? imageUri :
                                Uri.fromFile(new File(imagePath)));
                try {
                    intentShareInsta.setPackage("com.instagram.android");
                    startActivity(intentShareInsta);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Instragram doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ivWhatsapp:
                imageUri = FileProvider.getUriForFile(this, "belriza.independencedayphotoframe.provider", new File(imagePath));
                Intent intentShareWhatsapp = new Intent(Intent.ACTION_SEND);
                intentShareWhatsapp.setType("image/*");
                intentShareWhatsapp.putExtra(Intent.EXTRA_TEXT, AppConstants.shareText + "\nCreated By : " + AppConstants.creatorName);
                intentShareWhatsapp.putExtra(Intent.EXTRA_STREAM,
                        android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? imageUri :
                                Uri.fromFile(new File(imagePath)));
                try {
                    intentShareWhatsapp.setPackage("com.whatsapp");
                    startActivity(intentShareWhatsapp);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "WhatsApp doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ivMore:
                // The more button always sends a content URI, whatever the Android version, and
                // lets the system chooser list every app that accepts an image.
                Uri imgUri = FileProvider.getUriForFile(
                        getApplicationContext(), "belriza.independencedayphotoframe.provider",
                        new File(imagePath));
                Intent intentShareAll = new Intent(Intent.ACTION_SEND);
                intentShareAll.setType("image/*");
                intentShareAll.putExtra(Intent.EXTRA_TEXT, AppConstants.shareText + "\nCreated By : " + AppConstants.creatorName);
                intentShareAll.putExtra(Intent.EXTRA_STREAM, imgUri);

                startActivity(Intent.createChooser(intentShareAll, "Share Image using"));
                break;
        }
    }

    /**
     * Replaced by a fresh instance on every loadInterstitialAd call, so the listener and loaded
     * state always belong to the latest load.
     */
    com.facebook.ads.InterstitialAd interstitialAd;

    /**
     * Builds a new interstitial with the fb_interstitial1 placement and starts loading it. Until
     * onAdLoaded fires, isAdLoaded is false and the album button opens the album directly.
     */
    private void loadInterstitialAd() {
        interstitialAd = new com.facebook.ads.InterstitialAd(this, getResources().getString(R.string.fb_interstitial1));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.e("TAG", "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e("TAG", "Interstitial ad dismissed.");
                // Continues the album flow that the album button started by showing the ad.
                openAlbum();

            }

            // A failed load is only logged. The ad then never reports loaded, so the album button
            // falls back to openAlbum.
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e("TAG", "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d("TAG", "Interstitial ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d("TAG", "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d("TAG", "Interstitial ad impression logged!");
            }
        });

        interstitialAd.loadAd();
    }

    /**
     * Reloads the interstitial each time the screen returns to the foreground, for example after a
     * share app closes.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadInterstitialAd();
    }

    @Override
    protected void onDestroy() {
        // The banner exists only when the screen was opened online.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
