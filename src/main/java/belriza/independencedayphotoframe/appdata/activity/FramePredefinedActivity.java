/*
 * Runs the photo-frame editing screen. It shows the cropped photo from
 * SampleCropActivity.croppedBitmap beneath a selectable frame overlay, applies filter effects,
 * adds image stickers from a grid and adds text stickers built from TextStickerActivity's result,
 * then renders the whole mainFrame view to a JPEG on external storage. onCreate wires the views,
 * fills the frame and sticker lists and starts an interstitial ad load. onClick switches between
 * the frame, effect, sticker and text panels, and the frame and effect adapters are given this
 * activity as the listener for onImageSelected and onEffectSelected. State crosses screens through
 * statics: AppSettings holds the chosen frame index, the pending text-sticker input and the saved
 * path, and savedBitmap holds the last rendered image. Done plays an animation, saves when it
 * ends, and then reaches ShareActivity either through the ad's dismiss callback or directly when
 * no ad is loaded.
 */
package belriza.independencedayphotoframe.appdata.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import adapters.EffectAdapter;
import adapters.FrameAdapter;
import adapters.StickerAdapter;

import filters.FilterProvider;

import listeners.EffectSelectionListener;
import listeners.ImageSelectionListener;

import effects.EffectItem;
import effects.EffectItemList;

import frames.FrameItem;

import constants.AppConstants;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.zomato.photofilters.imageprocessors.Filter;

import belriza.independencedayphotoframe.R;
import belriza.independencedayphotoframe.appdata.mytouch.ImageTouchListener;
import belriza.independencedayphotoframe.appdata.sticker.DrawableSticker;
import belriza.independencedayphotoframe.appdata.sticker.Sticker;
import belriza.independencedayphotoframe.appdata.sticker.StickerView;
import belriza.independencedayphotoframe.appdata.sticker.TextSticker;
import belriza.independencedayphotoframe.appdata.utils.AppSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Handles clicks for its own toolbar and for the frame and effect lists through one object.
 * onClick dispatches on the view id; the selection callbacks index into frameItems or receive a
 * Filter.
 */
public class FramePredefinedActivity extends AppCompatActivity implements View.OnClickListener, EffectSelectionListener, ImageSelectionListener {
    FrameLayout mainFrame, bottomLayout, stickerLayout;
    ImageView frameImage, photoImage, closeIcon, stickerIcon, effectIcon, frameIcon, textIcon;
    LinearLayout frameButton, effectButton, stickerButton, textButton, doneButton;
    RecyclerView frameListView, effectListView;
    List<FrameItem> frameItems;
    List<EffectItem> effectItems;
    FrameAdapter frameAdapter;
    EffectAdapter effectAdapter;
    Animation jumpAnimation;
    /**
     * Resource id of the sticker last picked in the grid, looked up by grid position in
     * stickerResIds.
     */
    int selectedStickerRes;
    /**
     * Drawable ids in the order the sticker grid shows them, so a grid position is a direct index
     * into this list.
     */
    ArrayList<Integer> stickerResIds = new ArrayList<>();
    StickerView stickerView;
    StickerAdapter stickerGridAdapter;
    TextView frameLabel, effectLabel, stickerLabel, textLabel;
    /**
     * Public and static, so the last rendered composite outlives this activity after
     * openShareActivity finishes it. It is overwritten on every successful Done capture.
     */
    public static Bitmap savedBitmap;
    /**
     * Unfiltered source photo. onEffectSelected filters only copies of it, so switching effects
     * never stacks one filter on another.
     */
    Bitmap originalBitmap;

    /**
     * Replaced by a new object on every loadInterstitialAd call. The Done path checks whichever
     * object the field holds when the save finishes.
     */
    private InterstitialAd interstitialAd;

    //----------------------facebook load interstitial ad on activity load start ------------------------------
    private void loadInterstitialAd() {

        // Instantiate an InterstitialAd object.
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial2));

        // Set listeners for the Interstitial Ad
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e("TAG", "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.e("TAG", "Interstitial ad dismissed.");
                // One of the two routes to the share screen. It runs only after a shown ad is
                // closed, so the share screen opens once per Done tap that showed an ad.
                openShareActivity();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // A failed load is only logged. isAdLoaded then stays false, so Done falls through
                // to opening the share screen directly.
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

        // Starts an asynchronous load. Whether the ad is ready is decided only when Done asks
        // isAdLoaded.
        interstitialAd.loadAd();

    }

    //----------------------facebook load interstitial ad on activity load call end ------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for this screen. It must run before setContentView so the layout is
        // measured full screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_framepredefined);

        // call facebook ad method
        loadInterstitialAd();

        // Loads the native library the photofilters processors rely on. It has to be loaded before
        // any Filter.processFilter call in onEffectSelected.
        System.loadLibrary("NativeImageProcessor");
        // One animation instance is reused for every Done tap. Each tap also replaces its
        // listener.
        jumpAnimation = AnimationUtils.loadAnimation(this, R.anim.jump2);


        mainFrame = (FrameLayout)findViewById(R.id.mainFrame);
        frameImage = (ImageView)findViewById(R.id.frmimg);
        photoImage = (ImageView)findViewById(R.id.photoimg);

        frameButton = (LinearLayout)findViewById(R.id.btnFrame);
        effectButton = (LinearLayout)findViewById(R.id.btnEffect);
        stickerButton = (LinearLayout)findViewById(R.id.btnSticker);
        textButton = (LinearLayout)findViewById(R.id.btnText);
        doneButton = (LinearLayout)findViewById(R.id.btnDone);

        bottomLayout = (FrameLayout) findViewById(R.id.lytbottom);
        closeIcon = (ImageView) findViewById(R.id.ivclose);

        stickerLayout = (FrameLayout)findViewById(R.id.lyt_stickerview);

        frameIcon = (ImageView)findViewById(R.id.iv_frame);
        effectIcon = (ImageView)findViewById(R.id.iv_effect);
        textIcon = (ImageView)findViewById(R.id.iv_addtext);
        stickerIcon = (ImageView)findViewById(R.id.iv_sticker);

        frameLabel = (TextView)findViewById(R.id.tv_frame);
        effectLabel = (TextView)findViewById(R.id.tv_effect);
        stickerLabel = (TextView)findViewById(R.id.tv_sticker);
        textLabel = (TextView)findViewById(R.id.tv_addtext);

        frameListView = (RecyclerView)findViewById(R.id.framelistview);
        effectListView = (RecyclerView)findViewById(R.id.effctlistview);

        // These views share the single onClick switch below. Any view added here also needs a case
        // there, or its clicks do nothing.
        mainFrame.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        frameButton.setOnClickListener(this);
        effectButton.setOnClickListener(this);
        stickerButton.setOnClickListener(this);
        textButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);

        // Reads a static handed over by the crop screen rather than an intent extra. If that
        // static is null, the photo view is empty and every effect other than position 0 throws
        // inside onEffectSelected, where the exception is caught and printed.
        originalBitmap = SampleCropActivity.croppedBitmap;
        photoImage.setImageBitmap(originalBitmap);

        // Touch gestures on the photo go to ImageTouchListener and not to the onClick switch.
        photoImage.setOnTouchListener(new ImageTouchListener());

        frameItems = new ArrayList<>();
        frameItems.clear();

        // List order is display order in the horizontal frame list. The position that
        // onImageSelected receives indexes this list directly.
        frameItems.add(new FrameItem(R.drawable.image_10, R.drawable.image_10));
        frameItems.add(new FrameItem(R.drawable.image_11, R.drawable.image_11));
        frameItems.add(new FrameItem(R.drawable.image_12, R.drawable.image_12));
        frameItems.add(new FrameItem(R.drawable.image_13, R.drawable.image_13));
        frameItems.add(new FrameItem(R.drawable.image_14, R.drawable.image_14));
        frameItems.add(new FrameItem(R.drawable.image_15, R.drawable.image_15));
        frameItems.add(new FrameItem(R.drawable.image_16, R.drawable.image_16));
        frameItems.add(new FrameItem(R.drawable.image_17, R.drawable.image_17));
        frameItems.add(new FrameItem(R.drawable.image_18, R.drawable.image_18));
        frameItems.add(new FrameItem(R.drawable.image_19, R.drawable.image_19));
        frameItems.add(new FrameItem(R.drawable.image_20, R.drawable.image_20));
        frameItems.add(new FrameItem(R.drawable.image_21, R.drawable.image_21));
        frameItems.add(new FrameItem(R.drawable.image_22, R.drawable.image_22));
        frameItems.add(new FrameItem(R.drawable.image_23, R.drawable.image_23));
        frameItems.add(new FrameItem(R.drawable.image_24, R.drawable.image_24));
        frameItems.add(new FrameItem(R.drawable.image_25, R.drawable.image_25));
        frameItems.add(new FrameItem(R.drawable.image_26, R.drawable.image_26));
        frameItems.add(new FrameItem(R.drawable.image_27, R.drawable.image_27));
        frameItems.add(new FrameItem(R.drawable.image_28, R.drawable.image_28));
        frameItems.add(new FrameItem(R.drawable.image_1, R.drawable.image_1));
        frameItems.add(new FrameItem(R.drawable.image_2, R.drawable.image_2));
        frameItems.add(new FrameItem(R.drawable.image_3, R.drawable.image_3));
        frameItems.add(new FrameItem(R.drawable.image_4, R.drawable.image_4));
        frameItems.add(new FrameItem(R.drawable.image_5, R.drawable.image_5));
        frameItems.add(new FrameItem(R.drawable.image_6, R.drawable.image_6));
        frameItems.add(new FrameItem(R.drawable.image_7, R.drawable.image_7));
        frameItems.add(new FrameItem(R.drawable.image_8, R.drawable.image_8));
        frameItems.add(new FrameItem(R.drawable.image_9, R.drawable.image_9));

        // Horizontal, non-reversed layout, so position 0 is the leftmost frame.
        frameListView.setLayoutManager(new LinearLayoutManager( getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        frameListView.setItemAnimator(new DefaultItemAnimator());
        // The adapter is given this activity as its ImageSelectionListener, which routes frame
        // taps to onImageSelected.
        frameAdapter = new FrameAdapter(this, frameItems, this);
        frameListView.setAdapter(frameAdapter);

        // Shows the first frame by default. On an empty list, get(0) throws, the exception is
        // caught, and no frame is drawn while selectedFrameIndex keeps its previous value.
        try {
            frameImage.setImageResource(frameItems.get(0).imageRes);
            // Set only after the image call succeeds, so the stored index always matches a frame
            // that was actually applied.
            AppSettings.selectedFrameIndex = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }

        //____________________________________Sticker code start here______________________________________________
        stickerResIds.add(R.drawable.stk_15);
        // Grid order follows insertion order here, so moving or removing an entry shifts every
        // later grid position.
        stickerResIds.add(R.drawable.stk_16);
        stickerResIds.add(R.drawable.stk_17);
        stickerResIds.add(R.drawable.stk_18);
        stickerResIds.add(R.drawable.stk_19);
        stickerResIds.add(R.drawable.stk_20);
        stickerResIds.add(R.drawable.stk_21);
        stickerResIds.add(R.drawable.stk_22);
        stickerResIds.add(R.drawable.stk_23);
        stickerResIds.add(R.drawable.stk_24);
        stickerResIds.add(R.drawable.stk_25);
        stickerResIds.add(R.drawable.stk_26);
        stickerResIds.add(R.drawable.stk_27);
        stickerResIds.add(R.drawable.stk_28);
        stickerResIds.add(R.drawable.stk_29);
        stickerResIds.add(R.drawable.stk_30);
        stickerResIds.add(R.drawable.stk_31);
        stickerResIds.add(R.drawable.stk_32);
        stickerResIds.add(R.drawable.stk_33);
        stickerResIds.add(R.drawable.stk_34);
        stickerResIds.add(R.drawable.stk_35);
        stickerResIds.add(R.drawable.stk_36);
        stickerResIds.add(R.drawable.stk_37);
        stickerResIds.add(R.drawable.stk_38);
        stickerResIds.add(R.drawable.stk_39);
        stickerResIds.add(R.drawable.stk_40);
        stickerResIds.add(R.drawable.stk_41);
        stickerResIds.add(R.drawable.stk_42);
        stickerResIds.add(R.drawable.stk_43);
        stickerResIds.add(R.drawable.stk_44);
        stickerResIds.add(R.drawable.stk_45);
        stickerResIds.add(R.drawable.stk_46);
        stickerResIds.add(R.drawable.stk_47);
        stickerResIds.add(R.drawable.stk_48);
        stickerResIds.add(R.drawable.stk_50);
        stickerResIds.add(R.drawable.stk_51);
        stickerResIds.add(R.drawable.stk_35);
        stickerResIds.add(R.drawable.stk_53);
        stickerResIds.add(R.drawable.stk_54);
        stickerResIds.add(R.drawable.stk_55);
        stickerResIds.add(R.drawable.stk_56);
        stickerResIds.add(R.drawable.stk_57);
        stickerResIds.add(R.drawable.stk_58);
        stickerResIds.add(R.drawable.stk_59);
        stickerResIds.add(R.drawable.stk_60);
        stickerResIds.add(R.drawable.stk_61);
        stickerResIds.add(R.drawable.stk_62);
        stickerResIds.add(R.drawable.stk_63);
        stickerResIds.add(R.drawable.stk_64);
        stickerResIds.add(R.drawable.stk_65);
        stickerResIds.add(R.drawable.stk_66);
        stickerResIds.add(R.drawable.stk_67);
        stickerResIds.add(R.drawable.stk_68);
        stickerResIds.add(R.drawable.stk_69);
        stickerResIds.add(R.drawable.stk_70);
        stickerResIds.add(R.drawable.stk_71);
        stickerResIds.add(R.drawable.stk_72);
        stickerResIds.add(R.drawable.stk_73);
        stickerResIds.add(R.drawable.stk_74);
        stickerResIds.add(R.drawable.stk_75);
        stickerResIds.add(R.drawable.stk_1);
        stickerResIds.add(R.drawable.stk_2);
        stickerResIds.add(R.drawable.stk_3);
        stickerResIds.add(R.drawable.stk_4);
        stickerResIds.add(R.drawable.stk_5);
        stickerResIds.add(R.drawable.stk_6);
        stickerResIds.add(R.drawable.stk_7);
        stickerResIds.add(R.drawable.stk_8);
        stickerResIds.add(R.drawable.stk_9);
        stickerResIds.add(R.drawable.stk_10);
        stickerResIds.add(R.drawable.stk_11);
        stickerResIds.add(R.drawable.stk_12);
        stickerResIds.add(R.drawable.stk_13);
        stickerResIds.add(R.drawable.stk_14);

        stickerResIds.add(R.drawable.stk_90);
        stickerResIds.add(R.drawable.stk_91);
        stickerResIds.add(R.drawable.stk_92);
        stickerResIds.add(R.drawable.stk_93);
        stickerResIds.add(R.drawable.stk_94);
        stickerResIds.add(R.drawable.stk_95);
        stickerResIds.add(R.drawable.stk_96);
        stickerResIds.add(R.drawable.stk_97);
        stickerResIds.add(R.drawable.stk_98);
        stickerResIds.add(R.drawable.stk_99);
        stickerResIds.add(R.drawable.stk_100);
        stickerResIds.add(R.drawable.stk_101);
        stickerResIds.add(R.drawable.stk_102);
        stickerResIds.add(R.drawable.stk_103);
        stickerResIds.add(R.drawable.stk_104);
        stickerResIds.add(R.drawable.stk_105);
        stickerResIds.add(R.drawable.stk_106);

        stickerResIds.add(R.drawable.stk_76);
        stickerResIds.add(R.drawable.stk_77);
        stickerResIds.add(R.drawable.stk_78);
        stickerResIds.add(R.drawable.stk_79);
        stickerResIds.add(R.drawable.stk_80);
        stickerResIds.add(R.drawable.stk_81);
        stickerResIds.add(R.drawable.stk_82);
        stickerResIds.add(R.drawable.stk_83);
        stickerResIds.add(R.drawable.stk_84);
        stickerResIds.add(R.drawable.stk_85);
        stickerResIds.add(R.drawable.stk_86);
        stickerResIds.add(R.drawable.stk_87);
        stickerResIds.add(R.drawable.stk_88);
        stickerResIds.add(R.drawable.stk_89);

        stickerResIds.add(R.drawable.emoji1);
        stickerResIds.add(R.drawable.emoji2);
        stickerResIds.add(R.drawable.emoji3);
        stickerResIds.add(R.drawable.emoji4);
        stickerResIds.add(R.drawable.emoji5);
        stickerResIds.add(R.drawable.emoji6);
        stickerResIds.add(R.drawable.emoji7);
        stickerResIds.add(R.drawable.emoji8);
        stickerResIds.add(R.drawable.emoji9);
        stickerResIds.add(R.drawable.emoji10);
        stickerResIds.add(R.drawable.emoji11);
        stickerResIds.add(R.drawable.emoji12);
        stickerResIds.add(R.drawable.emoji13);
        stickerResIds.add(R.drawable.emoji14);
        stickerResIds.add(R.drawable.emoji15);
        stickerResIds.add(R.drawable.emoji16);
        stickerResIds.add(R.drawable.emoji17);
        stickerResIds.add(R.drawable.emoji18);
        stickerResIds.add(R.drawable.emoji19);
        stickerResIds.add(R.drawable.emoji20);
        stickerResIds.add(R.drawable.emoji21);
        stickerResIds.add(R.drawable.emoji22);

        stickerResIds.add(R.drawable.heart1);
        stickerResIds.add(R.drawable.heart2);
        stickerResIds.add(R.drawable.heart3);
        stickerResIds.add(R.drawable.heart4);
        stickerResIds.add(R.drawable.heart5);
        stickerResIds.add(R.drawable.heart6);
        stickerResIds.add(R.drawable.heart7);
        stickerResIds.add(R.drawable.heart8);
        stickerResIds.add(R.drawable.heart9);
        stickerResIds.add(R.drawable.heart10);
        stickerResIds.add(R.drawable.heart11);
        stickerResIds.add(R.drawable.heart12);
        stickerResIds.add(R.drawable.heart13);
        stickerResIds.add(R.drawable.heart14);
        stickerResIds.add(R.drawable.heart15);
        stickerResIds.add(R.drawable.heart16);

        stickerResIds.add(R.drawable.glass1);
        stickerResIds.add(R.drawable.glass2);
        stickerResIds.add(R.drawable.glass3);
        stickerResIds.add(R.drawable.glass4);
        stickerResIds.add(R.drawable.glass5);
        stickerResIds.add(R.drawable.glass6);
        stickerResIds.add(R.drawable.glass7);
        stickerResIds.add(R.drawable.glass8);
        stickerResIds.add(R.drawable.glass9);
        stickerResIds.add(R.drawable.glass10);
        stickerResIds.add(R.drawable.glass11);
        stickerResIds.add(R.drawable.glass12);
        stickerResIds.add(R.drawable.glass13);
        stickerResIds.add(R.drawable.glass14);
        stickerResIds.add(R.drawable.glass15);

        // The grid and its adapter share the same stickerResIds list, so the adapter's positions
        // and the click handler's lookups stay aligned.
        GridView gridView = (GridView) findViewById(R.id.gridStickerList);
        stickerGridAdapter = new StickerAdapter(this,stickerResIds);
        gridView.setAdapter(stickerGridAdapter);

        ImageView imgCloseSticker = (ImageView)findViewById(R.id.ic_close_sticker);
        // Closing the panel only hides it. Stickers already placed stay on the StickerView.
        imgCloseSticker.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerLayout.setVisibility(View.GONE);

            }
        }));

        // Runs only after onCreate has returned, by which time stickerView has been assigned
        // below, so using it here does not hit a null.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Example: tapping the third cell, position 2, picks stickerResIds.get(2), the
                // third id added above.
                selectedStickerRes = stickerResIds.get(position);
                // converting drawable into sticker
                Drawable drawable = ContextCompat.getDrawable(FramePredefinedActivity.this , selectedStickerRes);
                // Each tap adds a new DrawableSticker, so picking the same cell twice places two
                // separate stickers.
                stickerView.addSticker(new DrawableSticker(drawable));
                // Turns the editing controls on so the new sticker can be handled right away. The
                // panel is then hidden to show the canvas.
                stickerView.setControlsVisible(true);

                stickerLayout.setVisibility(View.GONE);
            }
        });

        stickerView = (StickerView)findViewById(R.id.sticker_view);
        // init runs before any other StickerView call, and the sticker view is configured before
        // stickers can be added through the grid or the text result.
        stickerView.init();
        stickerView.setBackgroundColor(Color.WHITE);
        stickerView.clearSelection();
        stickerView.refresh();


        // Tapping the sticker view away from a sticker drops the current selection.
        stickerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerView.clearSelection();
            }
        });



        // Assigned directly to a public field, so this activity is the only listener and most
        // callbacks here just log.
        stickerView.stickerListener = new StickerView.StickerListener() {
            @Override
            public void onStickerAdded() {
                Log.d("Sticker", "onStickerAdded");
            }

            @Override
            public void onStickerClicked(Sticker sticker) {
                // Any sticker tap turns the controls back on, since panel switches and Done turn
                // them off through hideStickerControls.
                stickerView.setControlsVisible(true);
                /*--------------applying condition on sticker click start------------------*/
                if (sticker instanceof TextSticker) {

                    // AppSettings.enabled is a shared static flag set false when a TextSticker is
                    // tapped and true for any other sticker type. It keeps the last value until
                    // the next sticker tap.
                    AppSettings.enabled = false;
                    // The tapped text sticker is made the current sticker explicitly, and a redraw
                    // is requested so the change shows at once.
                    stickerView.setCurrentSticker(sticker);
                    stickerView.invalidate();

                } else {
                    AppSettings.enabled = true;
                }

                /*--------------applying condition on sticker click end-------------------*/
                Log.d("Sticker", "onStickerClicked");
            }

            @Override
            public void onStickerDeleted() {
                Log.d("Sticker", "onStickerDeleted");
            }

            @Override
            public void onStickerDragFinished() {
                Log.d("Sticker", "onStickerDragFinished");
            }

            @Override
            public void onStickerTouchedDown() {
                Log.d("Sticker", "onStickerTouchedDown");
            }

            @Override
            public void onStickerZoomFinished() {
                Log.d("Sticker", "onStickerZoomFinished");
            }

            @Override
            public void onStickerFlipped() {
                Log.d("Sticker", "onStickerFlipped");
            }

            @Override
            public void onDoubleTapped() {
                Log.d("Sticker", "onDoubleTapped: double tap will be with two click");
            }
        };


    }

    //____________________________________Sticker code end here________________________________________________

    @Override
    public void onClick(View view) {
        // Tabs follow one pattern: turn off sticker controls, return all labels to black, tint the
        // chosen tab, then set which panels are visible.
        int id = view.getId();
        switch (id){
            case R.id.btnFrame:
                // Hiding sticker controls on every tab switch keeps handles from staying on screen
                // while another panel is in use.
                hideStickerControls();
                resetTextColors();
                frameLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
                frameIcon.setColorFilter(getResources().getColor(R.color.colorPrimary));
                // bottomLayout holds the frame and effect lists. Only one list is visible at a
                // time, and the sticker grid is hidden.
                bottomLayout.setVisibility(View.VISIBLE);
                frameListView.setVisibility(View.VISIBLE);
                effectListView.setVisibility(View.GONE);
                stickerLayout.setVisibility(View.GONE);
                break;

            case R.id.btnEffect:
                hideStickerControls();
                resetTextColors();
                effectLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
                effectIcon.setColorFilter(getResources().getColor(R.color.colorPrimary));
                bottomLayout.setVisibility(View.VISIBLE);
                frameListView.setVisibility(View.GONE);
                effectListView.setVisibility(View.VISIBLE);
                stickerLayout.setVisibility(View.GONE);
                // Thumbnails are made from a fixed bundled image scaled to 100 by 80 pixels, not
                // from the user's photo. The list is rebuilt from scratch on every Effect tap.
                Bitmap smallBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.gallryimg), 100, 80, false);

                if (smallBitmap != null) {

                    // EffectItemList is cleared before refilling, so repeated Effect taps do not
                    // append duplicate entries.
                    EffectItemList.clear();

                    effectItems = new ArrayList<>();
                    effectItems.clear();

                    // The first entry carries only the thumbnail and no filter. This matches
                    // onEffectSelected treating position 0 as showing the unfiltered original.
                    EffectItem emptyItem = new EffectItem();
                    emptyItem.bitmap = smallBitmap;
                    EffectItemList.add(emptyItem);

                    // Example: if FilterProvider returns 12 filters, the list built here holds 13
                    // items. Position 0 is the plain entry and position k runs filter k−1.
                    List<Filter> filters = FilterProvider.getFilters(this);

                    for (Filter filter : filters) {
                        EffectItem item = new EffectItem();
                        item.bitmap = smallBitmap;
                        item.filter = filter;
                        EffectItemList.add(item);
                    }

                    effectItems.addAll(EffectItemList.getEffectItems(this));

                    effectListView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
                    effectListView.setItemAnimator(new DefaultItemAnimator());
                    // A new adapter is built each time and given this activity as its
                    // EffectSelectionListener, so taps reach onEffectSelected.
                    effectAdapter = new EffectAdapter(this, effectItems, this);
                    effectListView.setAdapter(effectAdapter);
                }

                break;

            case R.id.btnSticker:
                hideStickerControls();
                resetTextColors();
                stickerLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
                stickerIcon.setColorFilter(getResources().getColor(R.color.colorPrimary));
                // The sticker grid layout replaces the bottom list panel instead of sitting inside
                // it.
                bottomLayout.setVisibility(View.GONE);
                frameListView.setVisibility(View.GONE);
                effectListView.setVisibility(View.GONE);
                stickerLayout.setVisibility(View.VISIBLE);

                break;

            case R.id.btnText:
                hideStickerControls();
                resetTextColors();
                textLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
                textIcon.setColorFilter(getResources().getColor(R.color.colorPrimary));
                bottomLayout.setVisibility(View.GONE);
                frameListView.setVisibility(View.GONE);
                effectListView.setVisibility(View.GONE);
                stickerLayout.setVisibility(View.GONE);
                // Request code 102 is matched in onActivityResult, which turns the returned text
                // into a sticker.
                startActivityForResult(new Intent(this, TextStickerActivity.class), 102);

                break;

            case R.id.btnDone:
                // Sticker controls are turned off before the capture in onAnimationEnd, so the
                // rendered image is taken with controls off.
                hideStickerControls();
                bottomLayout.setVisibility(View.GONE);
                // The animation starts before its listener is set. This still works because
                // onAnimationEnd fires later, after the current click handler returns.
                doneButton.startAnimation(jumpAnimation);
                jumpAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        // The bitmap is sized to mainFrame as laid out right now, and draw renders
                        // mainFrame and its children into it. A resized frame view gives a
                        // differently sized output.
                        Bitmap b = Bitmap.createBitmap( mainFrame.getWidth(), mainFrame.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas c = new Canvas(b);
                        mainFrame.draw(c);
                        savedBitmap=b;



                        Log.v("TAG","saveImageInCache is called");

                        // Writes to the root of external storage under AppConstants.folderName.
                        // mkdirs creates missing folders and is harmless when they already exist.
                        File myDir = Environment.getExternalStorageDirectory();
                        String path=  myDir.getAbsolutePath() ;
                        File myFileDir = new File(path+"/"+AppConstants.folderName);
                        myFileDir.mkdirs();

                        // Names have one-second resolution, so two saves within the same second
                        // produce the same file name, and the second write replaces the first
                        // file.
                        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                        String imageFileName= timeStamp+".jpeg";
                        File myFile = new File(myFileDir, imageFileName);
                        myFile.renameTo(myFile);

                        String uri="file://"+path+"/"+AppConstants.folderName+"/"+imageFileName;
                        // The path is stored before the write is tried, so after a failed write it
                        // still names the file that was meant to be saved.
                        AppSettings.savedImagePath=path+"/"+AppConstants.folderName+"/"+imageFileName;
                        Log.d("cache uri=",uri);
                        // The stream is closed also when a write throws.
                        try (FileOutputStream out = new FileOutputStream(myFile)) {
                            // Quality 100 is the highest JPEG setting the compress call accepts,
                            // which gives the largest files.
                            savedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            out.flush();
                            out.close();
                            // The scanner broadcast asks the system media scanner to index the new
                            // file so gallery apps can see it.
                            getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(myFile)));

                        } catch (Exception e) {
                            e.printStackTrace();
                            // Nothing was saved, so the share screen does not open.
                            Toast.makeText(FramePredefinedActivity.this, "Image could not be saved", Toast.LENGTH_SHORT).show();
                            // Returning here skips both the ad and the share screen. The user
                            // stays on the editor with the captured image kept in savedBitmap.
                            return;
                        }

                        // After a save, exactly one route reaches the share screen. Either the ad
                        // is shown and its dismiss callback opens the share screen, or the share
                        // screen opens here at once.
                        if (interstitialAd.isAdLoaded()) {
                            // The share screen is not opened here. The listener's
                            // onInterstitialDismissed opens it after the ad closes.
                            interstitialAd.show();
                        } else {
                            openShareActivity();
                        }


                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });


                break;

            // Closes the bottom list panel and clears tab highlighting without changing the photo,
            // frame or stickers.
            case R.id.ivclose:
                hideStickerControls();
                resetTextColors();
                bottomLayout.setVisibility(View.GONE);

                break;

            case R.id.photoimg:
                hideStickerControls();
                resetTextColors();

                break;

            // A tap on the frame area leaves editing: sticker controls go off and no tab stays
            // highlighted.
            case R.id.mainFrame:
                hideStickerControls();
                resetTextColors();

                break;
        }
    }

    /**
     * Every tab handler calls this first and then tints its own label and icon with colorPrimary,
     * so at most one tab is highlighted at a time.
     */
    private void resetTextColors(){
        frameLabel.setTextColor(getResources().getColor(R.color.black));
        effectLabel.setTextColor(getResources().getColor(R.color.black));
        stickerLabel.setTextColor(getResources().getColor(R.color.black));
        textLabel.setTextColor(getResources().getColor(R.color.black));

        frameIcon.setColorFilter(getResources().getColor(R.color.black));
        effectIcon.setColorFilter(getResources().getColor(R.color.black));
        stickerIcon.setColorFilter(getResources().getColor(R.color.black));
        textIcon.setColorFilter(getResources().getColor(R.color.black));
    }

    /**
     * Placed stickers stay; only their on-screen controls are hidden.
     */
    private void hideStickerControls() {
        stickerView.setControlsVisible(false);
    }

    /**
     * Called with a position in frameItems. An out-of-range position throws before
     * selectedFrameIndex is written, so the shown frame and the stored index stay as they were.
     */
    @Override
    public void onImageSelected(int position) {
        try {

            frameImage.setImageResource(frameItems.get(position).imageRes);
            AppSettings.selectedFrameIndex = position;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Position 0 restores the unfiltered original. Any other position runs the given filter on a
     * fresh mutable ARGB_8888 copy of originalBitmap, so picking effects one after another never
     * compounds them.
     */
    @Override
    public void onEffectSelected(Filter filter, int pos) {
        try {
            if (pos==0)
            {
                photoImage.setImageBitmap(originalBitmap);

            }else {
                // A mutable copy is made each time so the filter never alters originalBitmap,
                // which later selections and position 0 depend on.
                Bitmap copiedBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                photoImage.setImageBitmap(filter.processFilter(copiedBitmap));
            }

        } catch (Exception e){
            // Any failure while filtering is only printed, and the photo view keeps whatever it
            // showed before.
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to request 102 with AppSettings.stickerMode set adds a text
        // sticker. Cancelled or unrelated results change nothing.
        if (resultCode==RESULT_OK){
            if (requestCode==102){
                if (AppSettings.stickerMode){

                    TextSticker textSticker=new TextSticker(FramePredefinedActivity.this);

                    // Text, color and typeface are read from the AppSettings statics rather than
                    // from the result intent.
                    textSticker.text = AppSettings.stickerText;
                    textSticker.setTextColor(AppSettings.textColor);
                    textSticker.setTypeface(AppSettings.fontTypeface);
                    textSticker.alignment = Layout.Alignment.ALIGN_CENTER;
                    // Text is centered and fitted before the sticker is added to the view.
                    textSticker.fitText();
                    stickerView.addSticker(textSticker);
                    stickerView.setControlsVisible(true);


                    // The shared input is reset after use, so a later result that leaves
                    // stickerMode false adds nothing and the next text starts from empty, black,
                    // with no typeface set.
                    AppSettings.stickerMode=false;
                    AppSettings.stickerText="";
                    AppSettings.fontTypeface=null;
                    AppSettings.textColor= Color.BLACK;

                }
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume builds and loads a fresh InterstitialAd and replaces the field, so the Done
        // path always checks the most recently created ad object.
        loadInterstitialAd();

    }

    /**
     * Reached either from the ad dismiss callback or directly after a save. It clears activities
     * above ShareActivity on the back stack and finishes this editor, so Back does not return
     * here.
     */
    public void openShareActivity() {
        Intent i = new Intent(FramePredefinedActivity.this, ShareActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }


}
