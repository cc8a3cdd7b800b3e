/*
 * Crops the photo stored in AppSettings.photoBitmap. onCreate scales the photo to the screen,
 * shows it in a CropImageView and wires every button to onClick. In onClick the user picks a ratio
 * preset, which highlights only that option, or rotates the image. Save plays a jump animation,
 * and only when it ends is the crop taken into the static croppedBitmap, FramePredefinedActivity
 * opened and this screen closed. An interstitial ad is requested when the screen is created, and
 * its listener requests a new one.
 */
package belriza.independencedayphotoframe.appdata.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.isseiaoki.simplecropview.CropImageView;

import belriza.independencedayphotoframe.R;
import belriza.independencedayphotoframe.appdata.utils.AppSettings;

public class SampleCropActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static, so the cropped image outlives this activity and is handed over through this field
     * rather than through the Intent.
     */
    public static Bitmap croppedBitmap;
    public InterstitialAd interstitialAd;
    public Animation jumpAnimation;
    Bitmap sourceBitmap;
    CropImageView cropView;
    private LinearLayout freeRatioLayout, originalRatioLayout, ratio11Layout, ratio34Layout, ratio43Layout, ratio46Layout, ratio64Layout, ratio169Layout, ratio916Layout;
    private ImageView saveIcon, backIcon, rotateLeftIcon, rotateRightIcon;
    private TextView freeRatioLabel, originalRatioLabel, ratio11Label, ratio34Label, ratio43Label, ratio46Label, ratio64Label, ratio169Label, ratio916Label;
    private ImageView freeRatioIcon, originalRatioIcon, ratio11Icon, ratio34Icon, ratio43Icon, ratio46Icon, ratio64Icon, ratio169Icon, ratio916Icon;

    /**
     * Clears the black tint from all nine ratio icons and turns all nine labels white. Each ratio
     * case calls this first and then marks its own option black, so exactly one option appears
     * selected.
     */
    private void resetRatioHighlights() {
        freeRatioIcon.setColorFilter(null);
        originalRatioIcon.setColorFilter(null);
        ratio11Icon.setColorFilter(null);
        ratio34Icon.setColorFilter(null);
        ratio43Icon.setColorFilter(null);
        ratio46Icon.setColorFilter(null);
        ratio64Icon.setColorFilter(null);
        ratio916Icon.setColorFilter(null);
        ratio169Icon.setColorFilter(null);

        freeRatioLabel.setTextColor(getResources().getColor(R.color.white));
        originalRatioLabel.setTextColor(getResources().getColor(R.color.white));
        ratio11Label.setTextColor(getResources().getColor(R.color.white));
        ratio34Label.setTextColor(getResources().getColor(R.color.white));
        ratio43Label.setTextColor(getResources().getColor(R.color.white));
        ratio46Label.setTextColor(getResources().getColor(R.color.white));
        ratio64Label.setTextColor(getResources().getColor(R.color.white));
        ratio916Label.setTextColor(getResources().getColor(R.color.white));
        ratio169Label.setTextColor(getResources().getColor(R.color.white));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {

        // Any exception from a view action is only printed, so a failed crop or mode change leaves
        // the screen open and usable.
        try {

            switch (v.getId()) {
                case R.id.ivSave:
                    saveIcon.startAnimation(jumpAnimation);
                    // The listener is attached to the shared animation on each Save tap, replacing
                    // the previous one; the crop work is deferred to the animation's end rather
                    // than done on the tap.
                    jumpAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Takes the crop at the moment the animation ends, so it reflects the
                            // frame, rotation and ratio current at that time.
                            SampleCropActivity.croppedBitmap = cropView.getCroppedBitmap();

                            startActivity(new Intent(SampleCropActivity.this, FramePredefinedActivity.class));
                            // Finishing means Back on the next screen does not return to this crop
                            // screen.
                            finish();
                            if (interstitialAd.a.a()) {

                                interstitialAd.a.c();

                            }
                        }
                    });
                    break;

                case R.id.ivback:
                    onBackPressed();
                    break;

                case R.id.buttonRotateLeft:
                    // Rotates the image 90 degrees counter-clockwise; the right button below
                    // rotates 90 degrees clockwise.
                    cropView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
                    break;

                case R.id.buttonRotateRight:
                    cropView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                    break;


                case R.id.lll_free:
                    resetRatioHighlights();

                    freeRatioIcon.setColorFilter(getResources().getColor(R.color.black));
                    freeRatioLabel.setTextColor(getResources().getColor(R.color.black));
                    // FREE lets the user drag the frame to any width and height.
                    cropView.setCropMode(CropImageView.CropMode.FREE);

                    break;

                case R.id.lll_Original:
                    resetRatioHighlights();

                    originalRatioIcon.setColorFilter(getResources().getColor(R.color.black));
                    originalRatioLabel.setTextColor(getResources().getColor(R.color.black));
                    // FIT_IMAGE locks the frame to the image's own aspect ratio, which is why this
                    // option is the "Original" one.
                    cropView.setCropMode(CropImageView.CropMode.FIT_IMAGE);

                    break;

                case R.id.lll_1_1:
                    resetRatioHighlights();

                    ratio11Icon.setColorFilter(getResources().getColor(R.color.black));
                    ratio11Label.setTextColor(getResources().getColor(R.color.black));
                    cropView.setCropMode(CropImageView.CropMode.SQUARE);

                    break;

                case R.id.lll_3_4:
                    resetRatioHighlights();

                    ratio34Icon.setColorFilter(getResources().getColor(R.color.black));
                    ratio34Label.setTextColor(getResources().getColor(R.color.black));
                    cropView.setCropMode(CropImageView.CropMode.RATIO_3_4);

                    break;

                case R.id.lll_4_3:
                    resetRatioHighlights();

                    ratio43Icon.setColorFilter(getResources().getColor(R.color.black));
                    ratio43Label.setTextColor(getResources().getColor(R.color.black));
                    cropView.setCropMode(CropImageView.CropMode.RATIO_4_3);

                    break;

                case R.id.lll_4_6:
                    resetRatioHighlights();

                    ratio46Icon.setColorFilter(getResources().getColor(R.color.black));
                    ratio46Label.setTextColor(getResources().getColor(R.color.black));
                    // There is no preset for this ratio, so a custom width:height of 4:6 is set;
                    // the 6:4 case below uses the landscape form.
                    cropView.setCustomRatio(4, 6);

                    break;

                case R.id.lll_6_4:
                    resetRatioHighlights();

                    ratio64Icon.setColorFilter(getResources().getColor(R.color.black));
                    ratio64Label.setTextColor(getResources().getColor(R.color.black));
                    cropView.setCustomRatio(6, 4);

                    break;

                case R.id.lll_9_16:
                    resetRatioHighlights();

                    ratio916Icon.setColorFilter(getResources().getColor(R.color.black));
                    ratio916Label.setTextColor(getResources().getColor(R.color.black));
                    cropView.setCropMode(CropImageView.CropMode.RATIO_9_16);

                    break;

                case R.id.lll_16_9:
                    resetRatioHighlights();

                    ratio169Icon.setColorFilter(getResources().getColor(R.color.black));
                    ratio169Label.setTextColor(getResources().getColor(R.color.black));
                    cropView.setCropMode(CropImageView.CropMode.RATIO_16_9);

                    break;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, or the window feature request is rejected.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);


        setContentView(R.layout.activity_samplecrop);

        // Loaded once and reused for every Save tap.
        jumpAnimation = AnimationUtils.loadAnimation(this, R.anim.jump);
        interstitialAd = new InterstitialAd(this);
        // The ad unit id comes from a string resource; the first request is made here so an ad can
        // be ready by the time Save is pressed.
        interstitialAd.setAdUnitId(getResources().getString(R.string.ads_interstitial));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        interstitialAd.setAdListener(
                new AdListener() {
                    @Override
                    public final void a() {
                    }

                    @Override
                    public final void a(int error) {
                    }

                    @Override
                    public final void b() {
                        super.b();
                    }

                    @Override
                    public final void c() {
                        // load the next ad once this one is done
                        AdRequest adRequest = new AdRequest.Builder().build();
                        interstitialAd.loadAd(adRequest);
                    }

                    @Override
                    public final void d() {
                        super.d();
                    }
                }
        );

        // The lookups below follow the layout's naming: lll_ ids are the clickable option rows,
        // ll_ ids the icons inside them and tv_ ids their labels.
        cropView = (CropImageView) findViewById(R.id.cropImageView);

        freeRatioLayout = findViewById(R.id.lll_free);
        originalRatioLayout = findViewById(R.id.lll_Original);
        ratio11Layout = findViewById(R.id.lll_1_1);
        ratio34Layout = findViewById(R.id.lll_3_4);
        ratio43Layout = findViewById(R.id.lll_4_3);
        ratio46Layout = findViewById(R.id.lll_4_6);
        ratio64Layout = findViewById(R.id.lll_6_4);
        ratio916Layout = findViewById(R.id.lll_9_16);
        ratio169Layout = findViewById(R.id.lll_16_9);

        freeRatioIcon = findViewById(R.id.ll_free);
        originalRatioIcon = findViewById(R.id.ll_Original);
        ratio11Icon = findViewById(R.id.ll_1_1);
        ratio34Icon = findViewById(R.id.ll_3_4);
        ratio43Icon = findViewById(R.id.ll_4_3);
        ratio46Icon = findViewById(R.id.ll_4_6);
        ratio64Icon = findViewById(R.id.ll_6_4);
        ratio916Icon = findViewById(R.id.ll_9_16);
        ratio169Icon = findViewById(R.id.ll_16_9);

        freeRatioLabel = findViewById(R.id.tv_free);
        originalRatioLabel = findViewById(R.id.tv_Original);
        ratio11Label = findViewById(R.id.tv_1_1);
        ratio34Label = findViewById(R.id.tv_3_4);
        ratio43Label = findViewById(R.id.tv_4_3);
        ratio46Label = findViewById(R.id.tv_4_6);
        ratio64Label = findViewById(R.id.tv_6_4);
        ratio916Label = findViewById(R.id.tv_9_16);
        ratio169Label = findViewById(R.id.tv_16_9);

        // If AppSettings.photoBitmap is null, the exception is caught here, none of the click
        // listeners below get attached, and the screen closes.
        try {
            // The screen opens with Free selected, matching the crop mode set two lines below.
            resetRatioHighlights();
            freeRatioIcon.setColorFilter(getResources().getColor(R.color.black));
            freeRatioLabel.setTextColor(getResources().getColor(R.color.black));
            cropView.setCropMode(CropImageView.CropMode.FREE);

            saveIcon = (ImageView) findViewById(R.id.ivSave);
            backIcon = (ImageView) findViewById(R.id.ivback);

            rotateLeftIcon = (ImageView) findViewById(R.id.buttonRotateLeft);
            rotateRightIcon = (ImageView) findViewById(R.id.buttonRotateRight);

            // The source photo is read from AppSettings rather than from the Intent.
            sourceBitmap = AppSettings.photoBitmap;
            Bitmap b = sourceBitmap;
            float newHeight;
            DisplayMetrics displayMetrics = new DisplayMetrics();
            Display display = getWindowManager().getDefaultDisplay();
            display.getMetrics(displayMetrics);
            int screenWidth = displayMetrics.widthPixels;
            int screenHeight = displayMetrics.heightPixels;
            float imgWidth = b.getWidth();
            float imgHeight = b.getHeight();
            // ratio is width over height and flipRatio its inverse, e.g. 2000×1500 gives 1.333 and
            // 0.75.
            float ratio = (imgWidth / imgHeight);
            float flipRatio = (imgHeight / imgWidth);
            // scale the photo to the screen, keeping its aspect ratio
            if (imgWidth > screenWidth) {
                imgWidth = screenWidth;
                newHeight = (imgWidth * flipRatio);
            } else if (imgHeight > screenHeight) {
                newHeight = screenHeight;
                imgWidth = (newHeight * ratio);
            } else if (ratio > 0.75) {
                imgWidth = screenWidth;
                newHeight = (imgWidth * flipRatio);
            } else if (flipRatio > 1.5) {
                newHeight = screenHeight;
                imgWidth = (newHeight * ratio);
            } else {
                imgWidth = screenWidth;
                newHeight = (imgWidth * flipRatio);
            }
            // The casts drop any fraction, and filtering is off, so pixels are sampled without
            // smoothing when scaled.
            b = Bitmap.createScaledBitmap(b, (int) (imgWidth), (int) (newHeight), false);

            sourceBitmap = b;

            // The scaled photo is set only when the view holds no bitmap yet, so an image already
            // in the view is not replaced.
            if (cropView.getImageBitmap() == null) {

                cropView.setImageBitmap(sourceBitmap);
            }


            // Listeners are attached only after the bitmap steps succeed; if anything above
            // throws, the catch closes the screen before any button is wired.
            freeRatioLayout.setOnClickListener(this);
            originalRatioLayout.setOnClickListener(this);
            ratio11Layout.setOnClickListener(this);
            ratio34Layout.setOnClickListener(this);
            ratio43Layout.setOnClickListener(this);
            ratio46Layout.setOnClickListener(this);
            ratio64Layout.setOnClickListener(this);
            ratio916Layout.setOnClickListener(this);
            ratio169Layout.setOnClickListener(this);

            saveIcon.setOnClickListener(this);
            backIcon.setOnClickListener(this);


            rotateLeftIcon.setOnClickListener(this);
            rotateRightIcon.setOnClickListener(this);

        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

}
