/*
 * Builds the final picture from the cut-out photo that EraseActivity leaves in
 * EraseActivity.resultBitmap. The user picks a frame, applies a photo filter, and adds picture
 * stickers or text stickers, then the app saves and shares the result. The bottom-bar buttons
 * switch between tool panels through onClick. The adapters report taps back through
 * onImageSelected and onEffectSelected. Text stickers come back from TextStickerActivity through
 * static AppSettings fields that onActivityResult reads. Done draws mainFrame into a bitmap, saves
 * it as a JPEG, and reaches ShareActivity either at once or after an interstitial ad closes.
 * cachedBitmap and AppSettings.savedImagePath hold the output for later screens.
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

import listeners.EffectSelectionListener;
import listeners.ImageSelectionListener;

import effects.EffectItem;
import effects.EffectItemList;
import frames.FrameItem;
import filters.FilterProvider;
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
 * The activity acts as its own click listener and also as the listener the frame and effect
 * adapters get, since both are built with this. Every user action therefore ends in one of the
 * methods below.
 */
@SuppressWarnings("deprecation")
public class FrameYourSelfActivity extends AppCompatActivity implements View.OnClickListener, EffectSelectionListener, ImageSelectionListener {

    /**
     * Holds the most recent full-size composite made by Done. It is static, so it keeps that
     * bitmap after openShareScreen finishes the activity, and it is replaced on each capture.
     */
    public static Bitmap cachedBitmap;
    /**
     * effectAdapter and effectItems are rebuilt from scratch on every Effect tap, not in onCreate.
     */
    EffectAdapter effectAdapter;
    List<EffectItem> effectItems;
    /**
     * The icons and labels come in matched pairs, one per tool button. Only the pair of the active
     * tool is tinted colorPrimary.
     */
    ImageView frameIcon, effectIcon, stickerIcon, textIcon;
    TextView frameLabel, effectLabel, stickerLabel, textLabel;
    ImageView frameImage, photoImage, closeButton;
    Animation jumpAnimation;
    /**
     * mainFrame is the view that gets rendered into the saved image. bottomPanel holds the frame
     * and effect lists, and stickerPanel holds the sticker grid.
     */
    FrameLayout mainFrame, bottomPanel, stickerPanel;
    LinearLayout frameButton, effectButton, stickerButton, textButton, doneButton;
    RecyclerView frameList, effectList;
    List<FrameItem> frameItems;
    FrameAdapter frameAdapter;
    StickerView stickerView;
    /**
     * Grid position n maps straight to stickerIds.get(n), so the order of the adds in onCreate is
     * the order shown in the grid.
     */
    ArrayList<Integer> stickerIds = new ArrayList<>();
    int selectedStickerId;
    StickerAdapter stickerAdapter;
    /**
     * Each call to loadInterstitialAd replaces this field, so Done always asks the most recently
     * created ad whether it is loaded.
     */
    private InterstitialAd interstitialAd;

    /**
     * Sets all four labels and icons back to black. A tool button calls this first and then tints
     * only its own pair, so exactly one pair stays highlighted. The Done button does not tint any
     * pair.
     */
    private void resetControlColors() {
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
     * Hides the sticker controls whenever another tool is chosen or the picture is captured. Any
     * sticker tap or new sticker shows the controls again.
     */
    private void disableStickerEditing() {
        stickerView.setControlsVisible(false);
    }

    /**
     * Creates a new ad object with the placement id from resources, attaches the listener, and
     * starts an asynchronous load. Only the dismiss callback affects navigation; every other
     * callback just logs.
     */
    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial2));
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.e("TAG", "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e("TAG", "Interstitial ad dismissed.");
                // Second route to the share screen. When an ad was shown on Done, the screen opens
                // here, after the user closes the ad.
                openShareScreen();
            }

            // On failure nothing else happens. isAdLoaded stays false, so Done opens the share
            // screen directly.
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
        };
        // The listener is attached before loadAd so that the load callbacks reach it.
        interstitialAd.setAdListener(interstitialAdListener);

        interstitialAd.loadAd();
    }

    @Override
    public void onEffectSelected(Filter filter, int index) {
        try {
            if (index == 0) {
                photoImage.setImageBitmap(EraseActivity.resultBitmap);
            } else {
                // processFilter gets a mutable ARGB_8888 copy rather than resultBitmap itself, so
                // the original stays available for index 0 and for the next filter.
                Bitmap copiedBitmap = EraseActivity.resultBitmap.copy(Bitmap.Config.ARGB_8888, true);
                photoImage.setImageBitmap(filter.processFilter(copiedBitmap));
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public void onImageSelected(int index) {
        try {
            frameImage.setImageResource(frameItems.get(index).imageRes);
            // The chosen frame index is kept in AppSettings.selectedFrameIndex; onCreate sets it to
            // 0 for the default frame.
            AppSettings.selectedFrameIndex = index;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reached from two places: Done when no ad is loaded, and onInterstitialDismissed.
     * FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing ShareActivity in the task.
     * finish removes this editor, so Back from the share screen does not return here.
     */
    public void openShareScreen() {
        Intent i = new Intent(FrameYourSelfActivity.this, ShareActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 102) {
                // text sticker
                if (AppSettings.stickerMode) {
                    TextSticker sticker = new TextSticker(this);
                    sticker.text = AppSettings.stickerText;
                    sticker.setTextColor(AppSettings.textColor);
                    sticker.setTypeface(AppSettings.fontTypeface);
                    sticker.alignment = Layout.Alignment.ALIGN_CENTER;
                    // fitText is called after the text, color, typeface and alignment are set, so
                    // it works with the final values.
                    sticker.fitText();

                    stickerView.addSticker(sticker);
                    // The controls are shown so the new sticker can be edited at once.
                    stickerView.setControlsVisible(true);

                    // The shared AppSettings values go back to their defaults after use, so a
                    // later result cannot reuse this text, font or color.
                    AppSettings.stickerMode = false;
                    AppSettings.stickerText = "";
                    AppSettings.fontTypeface = null;
                    AppSettings.textColor = Color.BLACK;
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivclose:
                // Only bottomPanel is hidden here. The sticker panel has its own close icon, set
                // up in onCreate.
                bottomPanel.setVisibility(View.GONE);
                break;
            case R.id.btnFrame:
                disableStickerEditing();
                resetControlColors();
                frameLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
                frameIcon.setColorFilter(getResources().getColor(R.color.colorPrimary));

                bottomPanel.setVisibility(View.VISIBLE);
                frameList.setVisibility(View.VISIBLE);
                effectList.setVisibility(View.GONE);
                stickerPanel.setVisibility(View.GONE);
                break;
            case R.id.btnEffect:
                disableStickerEditing();
                resetControlColors();
                effectLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
                effectIcon.setColorFilter(getResources().getColor(R.color.colorPrimary));

                bottomPanel.setVisibility(View.VISIBLE);
                frameList.setVisibility(View.GONE);
                effectList.setVisibility(View.VISIBLE);

                stickerPanel.setVisibility(View.GONE);

                // The thumbnails come from one fixed drawable scaled to 100x80 without smoothing.
                // Every item shares that same small bitmap, and only the attached filter differs.
                Bitmap smallBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.gallryimg), 100, 80, false);
                if (smallBitmap != null) {
                    // The list is cleared first, so pressing Effect again does not append a second
                    // set of items.
                    EffectItemList.clear();
                    effectItems = new ArrayList<>();
                    effectItems.clear();
                    // The first item carries no filter. Its position 0 is what onEffectSelected treats
                    // as "original".
                    EffectItem item = new EffectItem();
                    item.bitmap = smallBitmap;
                    EffectItemList.add(item);
                    // One item per filter is added in provider order after the plain item. With 3
                    // filters the positions are 0 for the original and 1 to 3 for the filters.
                    List<Filter> filterList = FilterProvider.getFilters(FrameYourSelfActivity.this);
                    for (Filter filter : filterList) {
                        EffectItem effectItem = new EffectItem();
                        effectItem.bitmap = smallBitmap;
                        effectItem.filter = filter;
                        EffectItemList.add(effectItem);
                    }
                    // The adapter list holds whatever EffectItemList.getEffectItems returns after the
                    // adds above.
                    effectItems.addAll(EffectItemList.getEffectItems(FrameYourSelfActivity.this));
                    // A horizontal layout manager makes the thumbnails scroll sideways in
                    // bottomPanel.
                    effectList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
                    effectList.setItemAnimator(new DefaultItemAnimator());
                    effectAdapter = new EffectAdapter(FrameYourSelfActivity.this, effectItems, this);
                    effectList.setAdapter(effectAdapter);
                }
                break;
            case R.id.btnSticker:
                disableStickerEditing();
                resetControlColors();
                stickerLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
                stickerIcon.setColorFilter(getResources().getColor(R.color.colorPrimary));

                // bottomPanel is hidden because the sticker choice happens in the stickerPanel
                // grid. A grid tap adds the sticker and closes the panel.
                bottomPanel.setVisibility(View.GONE);
                frameList.setVisibility(View.GONE);
                effectList.setVisibility(View.GONE);
                stickerPanel.setVisibility(View.VISIBLE);
                break;
            case R.id.btnText:
                disableStickerEditing();
                resetControlColors();
                textLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
                textIcon.setColorFilter(getResources().getColor(R.color.colorPrimary));

                bottomPanel.setVisibility(View.GONE);
                frameList.setVisibility(View.GONE);
                effectList.setVisibility(View.GONE);
                stickerPanel.setVisibility(View.GONE);
                Intent textStkIntent = new Intent(FrameYourSelfActivity.this, TextStickerActivity.class);
                // Request code 102 is the value onActivityResult checks before it builds a text
                // sticker from AppSettings.
                startActivityForResult(textStkIntent, 102);
                break;
            case R.id.btnDone:
                // Stickers are deselected and panels closed before the capture, so mainFrame is
                // drawn without the tool UI being open.
                disableStickerEditing();
                resetControlColors();
                bottomPanel.setVisibility(View.GONE);
                doneButton.startAnimation(jumpAnimation);
                // The listener is set on the shared jumpAnimation on each Done tap, replacing the
                // one from any earlier tap. It is set before the animation's callbacks can run.
                jumpAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The capture is taken only after the jump ends, so the button animation
                        // finishes before the view hierarchy is drawn into a bitmap.
                        // The bitmap matches mainFrame's laid-out size in pixels. For example, a
                        // 1080x1350 frame gives 1080*1350*4 = 5,832,000 bytes at ARGB_8888.
                        // createBitmap throws if either side is 0.
                        Bitmap returnedBitmap = Bitmap.createBitmap(mainFrame.getWidth(), mainFrame.getHeight(), Bitmap.Config.ARGB_8888);
                        // Drawing mainFrame into this canvas captures exactly what mainFrame and
                        // its children draw at this moment.
                        Canvas c = new Canvas(returnedBitmap);
                        mainFrame.draw(c);
                        // cachedBitmap is set before saving, so it holds the capture even if the
                        // save fails.
                        cachedBitmap = returnedBitmap;
                        if (!saveImageInCache(cachedBitmap)) {
                            // When saving fails, the user stays in the editor after the toast
                            // shown by saveImageInCache, and neither the ad nor the share screen
                            // opens.
                            return;
                        }
                        // With an ad ready, the share screen opens from onInterstitialDismissed
                        // instead of here. Either path opens it exactly once per saved capture.
                        if (interstitialAd.isAdLoaded()) {
                            interstitialAd.show();
                        } else {
                            openShareScreen();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });


                break;
            case R.id.photoimg:
            case R.id.mainFrame:
                break;
        }
    }

    /**
     * This writes the image as a quality-100 JPEG into AppConstants.folderName under external
     * storage. The name comes from the current time to the second. Two saves within the same
     * second share a name, and the later write overwrites the earlier file. Answers whether the
     * file was written.
     */
    public boolean saveImageInCache(Bitmap image) {

        Log.v("TAG", "saveImageInCache is called");
        // The target is a folder named by AppConstants.folderName directly under the external
        // storage root.
        File sdCardDirectory = Environment.getExternalStorageDirectory();
        File myDir = new File(sdCardDirectory.getAbsolutePath() + "/" + AppConstants.folderName);
        // The result of mkdirs is not checked. If the folder is still missing, the
        // FileOutputStream below throws and the method returns false.
        myDir.mkdirs();
        // The name is a four-digit year, two-digit month and day, an underscore, then 24-hour
        // hours, minutes and seconds, with a .jpeg extension.
        SimpleDateFormat s = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String fileName = s.format(new Date()) + ".jpeg";

        final File file = new File(myDir, fileName);
        file.renameTo(file);

        String cacheUri = "file://" + sdCardDirectory.getAbsolutePath() + "/" + AppConstants.folderName + "/" + fileName;
        // AppSettings.savedImagePath is assigned before the write, so it names this file whether
        // or not the write succeeds.
        AppSettings.savedImagePath=sdCardDirectory.getAbsolutePath() + "/" + AppConstants.folderName + "/" + fileName;
        Log.d("cache uri=", cacheUri);
        // The stream is closed also when a write throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            // The media scanner broadcast makes the new file visible to gallery apps.
            getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Image could not be saved", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setting FLAG_FULLSCREEN before setContentView applies it from the first layout pass.
        this.getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
                android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_frameyourself);

        loadInterstitialAd();

        // The photo filter library runs its processing in native code. The library must be loaded
        // here before any effect thumbnail can be tapped and onEffectSelected runs.
        System.loadLibrary("NativeImageProcessor");
        jumpAnimation = AnimationUtils.loadAnimation(this, R.anim.jump2);

        mainFrame = (FrameLayout) findViewById(R.id.mainFrame);
        frameImage = (ImageView) findViewById(R.id.frmimg);
        photoImage = (ImageView) findViewById(R.id.photoimg);
        // Touches on the photo go to ImageTouchListener rather than to onClick.
        photoImage.setOnTouchListener(new ImageTouchListener());

        frameButton = (LinearLayout) findViewById(R.id.btnFrame);
        effectButton = (LinearLayout) findViewById(R.id.btnEffect);
        stickerButton = (LinearLayout) findViewById(R.id.btnSticker);
        textButton = (LinearLayout) findViewById(R.id.btnText);
        doneButton = (LinearLayout) findViewById(R.id.btnDone);

        bottomPanel = (FrameLayout) findViewById(R.id.lytbottom);
        closeButton = (ImageView) findViewById(R.id.ivclose);
        stickerPanel = (FrameLayout) findViewById(R.id.lyt_stickerview);

        frameIcon = (ImageView) findViewById(R.id.iv_frame);
        effectIcon = (ImageView) findViewById(R.id.iv_effect);
        textIcon = (ImageView) findViewById(R.id.iv_addtext);
        stickerIcon = (ImageView) findViewById(R.id.iv_sticker);

        frameLabel = (TextView) findViewById(R.id.tv_frame);
        effectLabel = (TextView) findViewById(R.id.tv_effect);
        stickerLabel = (TextView) findViewById(R.id.tv_sticker);
        textLabel = (TextView) findViewById(R.id.tv_addtext);

        frameList = (RecyclerView) findViewById(R.id.framelistview);
        effectList = (RecyclerView) findViewById(R.id.effctlistview);

        // mainFrame is registered too, but onClick takes no action for its id.
        mainFrame.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        frameButton.setOnClickListener(this);
        effectButton.setOnClickListener(this);
        stickerButton.setOnClickListener(this);
        textButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);

        // The photo starts unfiltered, the same image onEffectSelected shows for index 0.
        photoImage.setImageBitmap(EraseActivity.resultBitmap);

        frameItems = new ArrayList<>();
        frameItems.clear();

        // List order sets the adapter positions passed to onImageSelected, and entry 0 is the default
        // frame set below.
        frameItems.add(new FrameItem(R.drawable.backgrounds_6, R.drawable.backgrounds_6));
        frameItems.add(new FrameItem(R.drawable.backgrounds_7, R.drawable.backgrounds_7));
        frameItems.add(new FrameItem(R.drawable.backgrounds_8, R.drawable.backgrounds_8));
        frameItems.add(new FrameItem(R.drawable.backgrounds_9, R.drawable.backgrounds_9));
        frameItems.add(new FrameItem(R.drawable.backgrounds_10, R.drawable.backgrounds_10));
        frameItems.add(new FrameItem(R.drawable.backgrounds_11, R.drawable.backgrounds_11));

        frameItems.add(new FrameItem(R.drawable.backgrounds_1, R.drawable.backgrounds_1));
        frameItems.add(new FrameItem(R.drawable.backgrounds_2, R.drawable.backgrounds_2));
        frameItems.add(new FrameItem(R.drawable.backgrounds_3, R.drawable.backgrounds_3));
        frameItems.add(new FrameItem(R.drawable.backgrounds_4, R.drawable.backgrounds_4));
        frameItems.add(new FrameItem(R.drawable.backgrounds_5, R.drawable.backgrounds_5));

        frameList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        frameList.setItemAnimator(new DefaultItemAnimator());
        frameAdapter = new FrameAdapter(FrameYourSelfActivity.this, frameItems, this);
        frameList.setAdapter(frameAdapter);
        try {
            // Shows frame 0 and records index 0, with the same catch-and-print handling as
            // onImageSelected.
            frameImage.setImageResource(frameItems.get(0).imageRes);
            AppSettings.selectedFrameIndex = 0;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Every entry is a drawable resource id. An id may appear at more than one position, and
        // each position still adds its own sticker.
        stickerIds.add(R.drawable.stk_15);
        stickerIds.add(R.drawable.stk_16);
        stickerIds.add(R.drawable.stk_17);
        stickerIds.add(R.drawable.stk_18);
        stickerIds.add(R.drawable.stk_19);
        stickerIds.add(R.drawable.stk_20);
        stickerIds.add(R.drawable.stk_21);
        stickerIds.add(R.drawable.stk_22);
        stickerIds.add(R.drawable.stk_23);
        stickerIds.add(R.drawable.stk_24);
        stickerIds.add(R.drawable.stk_25);
        stickerIds.add(R.drawable.stk_26);
        stickerIds.add(R.drawable.stk_27);
        stickerIds.add(R.drawable.stk_28);
        stickerIds.add(R.drawable.stk_29);
        stickerIds.add(R.drawable.stk_30);
        stickerIds.add(R.drawable.stk_31);
        stickerIds.add(R.drawable.stk_32);
        stickerIds.add(R.drawable.stk_33);
        stickerIds.add(R.drawable.stk_34);
        stickerIds.add(R.drawable.stk_35);
        stickerIds.add(R.drawable.stk_36);
        stickerIds.add(R.drawable.stk_37);
        stickerIds.add(R.drawable.stk_38);
        stickerIds.add(R.drawable.stk_39);
        stickerIds.add(R.drawable.stk_40);
        stickerIds.add(R.drawable.stk_41);
        stickerIds.add(R.drawable.stk_42);
        stickerIds.add(R.drawable.stk_43);
        stickerIds.add(R.drawable.stk_44);
        stickerIds.add(R.drawable.stk_45);
        stickerIds.add(R.drawable.stk_46);
        stickerIds.add(R.drawable.stk_47);
        stickerIds.add(R.drawable.stk_48);
        stickerIds.add(R.drawable.stk_50);
        stickerIds.add(R.drawable.stk_51);
        stickerIds.add(R.drawable.stk_35);
        stickerIds.add(R.drawable.stk_53);
        stickerIds.add(R.drawable.stk_54);
        stickerIds.add(R.drawable.stk_55);
        stickerIds.add(R.drawable.stk_56);
        stickerIds.add(R.drawable.stk_57);
        stickerIds.add(R.drawable.stk_58);
        stickerIds.add(R.drawable.stk_59);
        stickerIds.add(R.drawable.stk_60);
        stickerIds.add(R.drawable.stk_61);
        stickerIds.add(R.drawable.stk_62);
        stickerIds.add(R.drawable.stk_63);
        stickerIds.add(R.drawable.stk_64);
        stickerIds.add(R.drawable.stk_65);
        stickerIds.add(R.drawable.stk_66);
        stickerIds.add(R.drawable.stk_67);
        stickerIds.add(R.drawable.stk_68);
        stickerIds.add(R.drawable.stk_69);
        stickerIds.add(R.drawable.stk_70);
        stickerIds.add(R.drawable.stk_71);
        stickerIds.add(R.drawable.stk_72);
        stickerIds.add(R.drawable.stk_73);
        stickerIds.add(R.drawable.stk_74);
        stickerIds.add(R.drawable.stk_75);
        stickerIds.add(R.drawable.stk_1);
        stickerIds.add(R.drawable.stk_2);
        stickerIds.add(R.drawable.stk_3);
        stickerIds.add(R.drawable.stk_4);
        stickerIds.add(R.drawable.stk_5);
        stickerIds.add(R.drawable.stk_6);
        stickerIds.add(R.drawable.stk_7);
        stickerIds.add(R.drawable.stk_8);
        stickerIds.add(R.drawable.stk_9);
        stickerIds.add(R.drawable.stk_10);
        stickerIds.add(R.drawable.stk_11);
        stickerIds.add(R.drawable.stk_12);
        stickerIds.add(R.drawable.stk_13);
        stickerIds.add(R.drawable.stk_14);
        stickerIds.add(R.drawable.stk_90);
        stickerIds.add(R.drawable.stk_91);
        stickerIds.add(R.drawable.stk_92);
        stickerIds.add(R.drawable.stk_93);
        stickerIds.add(R.drawable.stk_94);
        stickerIds.add(R.drawable.stk_95);
        stickerIds.add(R.drawable.stk_96);
        stickerIds.add(R.drawable.stk_97);
        stickerIds.add(R.drawable.stk_98);
        stickerIds.add(R.drawable.stk_99);
        stickerIds.add(R.drawable.stk_100);
        stickerIds.add(R.drawable.stk_101);
        stickerIds.add(R.drawable.stk_102);
        stickerIds.add(R.drawable.stk_103);
        stickerIds.add(R.drawable.stk_104);
        stickerIds.add(R.drawable.stk_105);
        stickerIds.add(R.drawable.stk_106);
        stickerIds.add(R.drawable.stk_76);
        stickerIds.add(R.drawable.stk_77);
        stickerIds.add(R.drawable.stk_78);
        stickerIds.add(R.drawable.stk_79);
        stickerIds.add(R.drawable.stk_80);
        stickerIds.add(R.drawable.stk_81);
        stickerIds.add(R.drawable.stk_82);
        stickerIds.add(R.drawable.stk_83);
        stickerIds.add(R.drawable.stk_84);
        stickerIds.add(R.drawable.stk_85);
        stickerIds.add(R.drawable.stk_86);
        stickerIds.add(R.drawable.stk_87);
        stickerIds.add(R.drawable.stk_88);
        stickerIds.add(R.drawable.stk_89);

        GridView stickerList = (GridView) findViewById(R.id.gridStickerList);
        // StickerAdapter gets the same list that the item-click handler indexes into, so grid
        // positions and list indexes line up.
        stickerAdapter = new StickerAdapter(this, stickerIds);
        stickerList.setAdapter(stickerAdapter);

        ImageView icCloseSticker = (ImageView) findViewById(R.id.ic_close_sticker);
        // This close icon hides only the sticker panel and leaves the other panels as they are.
        icCloseSticker.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                stickerPanel.setVisibility(View.GONE);
            }
        });

        // Each tap adds a new DrawableSticker, even for a sticker already added, and then closes
        // the grid.
        stickerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int index, long id) {
                // stickerView is assigned later in onCreate, but grid taps can only arrive after
                // onCreate returns, so it is set by then.
                selectedStickerId = stickerIds.get(index);
                Drawable mStickerDrawable = ContextCompat.getDrawable(FrameYourSelfActivity.this, selectedStickerId);
                DrawableSticker drawableSticker = new DrawableSticker(mStickerDrawable);
                stickerView.addSticker(drawableSticker);
                stickerView.setControlsVisible(true);
                stickerPanel.setVisibility(View.GONE);
            }
        });

        // The sticker view is initialized, cleared of any selection and refreshed before the
        // listeners are attached.
        stickerView = (StickerView) findViewById(R.id.sticker_view);
        stickerView.init();
        stickerView.setBackgroundColor(Color.WHITE);
        stickerView.clearSelection();
        stickerView.refresh();
        // A plain tap on the sticker view clears the current selection.
        stickerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerView.clearSelection();
            }
        });
        // Only onStickerClicked changes state; every other callback only logs.
        stickerView.stickerListener = new StickerView.StickerListener() {
            @Override
            public void onStickerAdded() {
                Log.d("Sticker", "onStickerAdded");
            }

            @Override
            public void onStickerClicked(Sticker sticker) {
                // A tap on a text sticker sets AppSettings.enabled to false and makes that sticker
                // current with a redraw. A tap on any other sticker sets the flag to true.
                stickerView.setControlsVisible(true);
                if (sticker instanceof TextSticker) {
                    AppSettings.enabled = false;
                    stickerView.setCurrentSticker(sticker);
                    stickerView.invalidate();
                } else {
                    AppSettings.enabled = true;
                }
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
            public void onStickerZoomFinished() {
                Log.d("Sticker", "onStickerZoomFinished");
            }

            @Override
            public void onStickerFlipped() {
                Log.d("Sticker", "onStickerFlipped");
            }

            @Override
            public void onStickerTouchedDown() {
                Log.d("Sticker", "onStickerTouchedDown");
            }

            @Override
            public void onDoubleTapped() {
                Log.d("Sticker", "onDoubleTapped: double tap will be with two click");
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();

        loadInterstitialAd();
    }
}
