/*
 * Runs the background-eraser screen. It takes the bitmap in AppSettings.frameBitmap, scales it to
 * fit the on-screen container, and stacks two EraserView layers over each other. Clicks on the
 * tool bar switch the editor view's mode, its touch handling and which settings panel is shown,
 * while the seek bars feed a radius and an offset into the editor view. Undo and redo move the
 * editor's history index and replay it. Done stores the edited bitmap in resultBitmap before
 * opening FrameYourSelfActivity. editorView and overlayView stay null until the posted layout
 * runnable in onCreate has run.
 */
package belriza.independencedayphotoframe.appdata.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import eraser.EraserView;

import belriza.independencedayphotoframe.R;
import belriza.independencedayphotoframe.appdata.mytouch.ImageTouchListener;
import belriza.independencedayphotoframe.appdata.utils.AppSettings;

public class EraseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Holds the edited bitmap produced by Done for the next screen. It is static, so it outlives
     * this activity, and the Intent that starts FrameYourSelfActivity carries no extras.
     */
    public static Bitmap resultBitmap;
    public Animation jumpAnimation;
    ImageView backgroundIcon;
    ImageView restoreIcon, autoEraserIcon, eraserIcon, movezoomIcon;
    TextView movezoomLabel, eraserLabel, autoEraserLabel, restoreLabel, backgroundLabel;
    ImageView transparentBgButton, whiteBgButton, blackBgButton;
    ImageView backButton, doneButton;
    SeekBar sizeSeekBar, offsetSeekBar, thresholdSeekBar;
    /**
     * Reference taken from AppSettings.frameBitmap in onCreate. The posted runnable scales it for
     * display.
     */
    Bitmap originalBitmap;
    /**
     * editorView is the layer the user works on. overlayView sits under it with the same scaled
     * image and is made visible only by the restore tool.
     */
    EraserView editorView, overlayView;
    LinearLayout mainLayout, widthContainer, thresholdContainer, bgButtonsContainer;
    RelativeLayout mainRelative, backgroundLayout;
    LinearLayout eraserOption, autoEraserOption, restoreOption, backgroundOption, movezoomOption, undoOption, redoOption;

    /**
     * Sets every tool label and icon back to the dark gray used for unselected tools. Each tool
     * handler calls this first and then tints its own pair with colorPrimary, so only one tool
     * looks selected.
     */
    public final void resetToolColors() {

        eraserLabel.setTextColor(getResources().getColor(R.color.gray_dark));
        autoEraserLabel.setTextColor(getResources().getColor(R.color.gray_dark));
        restoreLabel.setTextColor(getResources().getColor(R.color.gray_dark));
        backgroundLabel.setTextColor(getResources().getColor(R.color.gray_dark));
        movezoomLabel.setTextColor(getResources().getColor(R.color.gray_dark));

        eraserIcon.setColorFilter(getResources().getColor(R.color.gray_dark));
        autoEraserIcon.setColorFilter(getResources().getColor(R.color.gray_dark));
        restoreIcon.setColorFilter(getResources().getColor(R.color.gray_dark));
        backgroundIcon.setColorFilter(getResources().getColor(R.color.gray_dark));
        movezoomIcon.setColorFilter(getResources().getColor(R.color.gray_dark));

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Every case returns at once, so no case falls through into the next.
        switch (view.getId()) {


            case R.id.iv_bg_black:
                backgroundLayout.setBackgroundResource(R.drawable.bg_black);
                return;
            case R.id.iv_bg_trans:
                backgroundLayout.setBackgroundResource(R.drawable.trans_icon2);
                return;
            case R.id.iv_bg_white:
                backgroundLayout.setBackgroundResource(R.drawable.bg_white);
                return;
            case R.id.ivback:
                // Hides the overlay before leaving. Nothing is stored in resultBitmap on this
                // path; only Done sets it.
                resetToolColors();
                overlayView.setVisibility(View.GONE);
                onBackPressed();
                return;
            case R.id.ivdone:
                doneButton.startAnimation(jumpAnimation);
                // The listener is attached right after the animation starts, which still works
                // because the animation ends on a later frame. Each tap on Done replaces the
                // previous listener.
                jumpAnimation.setAnimationListener(new Animation.AnimationListener() {
                    public final void onAnimationStart(Animation animation) {
                    }

                    public final void onAnimationRepeat(Animation animation) {
                    }

                    public final void onAnimationEnd(Animation animation) {
                        resetToolColors();
                        // The bitmap is read only once the jump animation has finished, so the
                        // next screen opens after the button feedback has played.
                        resultBitmap = editorView.getFinalBitmap();
                        overlayView.setVisibility(View.GONE);
                        startActivity(new Intent(EraseActivity.this, FrameYourSelfActivity.class));
                    }
                });
                return;
            case R.id.lyt_autoeraser:
                resetToolColors();
                autoEraserLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
                autoEraserIcon.setColorFilter(getResources().getColor(R.color.colorPrimary));
                widthContainer.setVisibility(View.GONE);
                thresholdContainer.setVisibility(View.VISIBLE);
                bgButtonsContainer.setVisibility(View.GONE);
                overlayView.setVisibility(View.GONE);
                // The bars keep 300 as the zero point, so an offset of -50 shows as progress 250.
                // When the value changes, the bar's listener writes the same offset back to the
                // editor.
                thresholdSeekBar.setProgress(editorView.getOffset() + 300);
                editorView.setTouchEnabled(true);
                // Removing the container's touch listener hands touches back to the editor view.
                // Move/zoom is the only tool that installs one.
                mainRelative.setOnTouchListener(null);
                // Each tool gives the editor its own mode value: eraser 1, auto eraser 2, restore
                // 4 and move/zoom 0. The overlay view is set to 5 in onCreate.
                editorView.setMODE(2);
                editorView.invalidate();
                return;
            // Only swaps the visible panel. The editor's mode, its touch state and the overlay
            // stay as the previous tool left them.
            case R.id.lyt_background:
                resetToolColors();
                backgroundLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
                backgroundIcon.setColorFilter(getResources().getColor(R.color.colorPrimary));
                bgButtonsContainer.setVisibility(View.VISIBLE);
                thresholdContainer.setVisibility(View.GONE);
                widthContainer.setVisibility(View.GONE);
                return;


            case R.id.lyt_eraser:
                resetToolColors();
                eraserLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
                eraserIcon.setColorFilter(getResources().getColor(R.color.colorPrimary));
                widthContainer.setVisibility(View.VISIBLE);
                thresholdContainer.setVisibility(View.GONE);
                bgButtonsContainer.setVisibility(View.GONE);
                overlayView.setVisibility(View.GONE);
                offsetSeekBar.setProgress(editorView.getOffset() + 300);
                editorView.setTouchEnabled(true);
                mainRelative.setOnTouchListener(null);
                editorView.setMODE(1);
                editorView.invalidate();
                return;
            case R.id.lyt_movezoom:
                resetToolColors();
                movezoomLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
                movezoomIcon.setColorFilter(getResources().getColor(R.color.colorPrimary));
                widthContainer.setVisibility(View.GONE);
                thresholdContainer.setVisibility(View.GONE);
                bgButtonsContainer.setVisibility(View.GONE);
                overlayView.setVisibility(View.GONE);
                // With the editor ignoring touches, gestures go to the container's
                // ImageTouchListener, which holds both layers.
                editorView.setTouchEnabled(false);
                mainRelative.setOnTouchListener(new ImageTouchListener());
                editorView.setMODE(0);
                editorView.invalidate();
                return;


            case R.id.lyt_redo:
                resetToolColors();

                // A modal, non-cancelable dialog. The worker thread only keeps it up while the
                // history change itself is posted to the UI thread.
                final ProgressDialog redoProgressDialog = ProgressDialog.show(this, "", getString(R.string.redoing) + "...", true);
                redoProgressDialog.setCancelable(false);
                (new Thread(new Runnable() {
                    public final void run() {
                        try {

                            runOnUiThread(new Runnable() {
                                public final void run() {


                                    Log.i("testings", (editorView.historyIndex + 1 >= editorView.history.size()) + " Curindx " + editorView.historyIndex + " " + editorView.history.size());

                                    // Step forward one entry in the edit history, if there is one
                                    if (editorView.historyIndex + 1 < editorView.history.size()) {

                                        // The image is reset to sourceBitmap before the index
                                        // moves and replayHistory runs. Example: index 2 with a
                                        // history of size 4 becomes 3, while index 3 with size 4
                                        // fails the check and nothing changes.
                                        editorView.setImageBitmap(editorView.sourceBitmap);
                                        editorView.historyIndex++;

                                        editorView.replayHistory();
                                        editorView.history.size();

                                    }
                                }
                            });
                            // Keeps the dialog up for about half a second on the worker thread.
                            // The replay itself runs on the UI thread.
                            Thread.sleep(500L);


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        redoProgressDialog.dismiss();
                    }
                })).start();
                return;



            case R.id.lyt_restore:
                resetToolColors();
                restoreLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
                restoreIcon.setColorFilter(getResources().getColor(R.color.colorPrimary));
                widthContainer.setVisibility(View.VISIBLE);
                thresholdContainer.setVisibility(View.GONE);
                bgButtonsContainer.setVisibility(View.GONE);
                overlayView.setVisibility(View.VISIBLE);
                offsetSeekBar.setProgress(editorView.getOffset() + 300);
                editorView.setTouchEnabled(true);
                mainRelative.setOnTouchListener(null);
                editorView.setMODE(4);
                editorView.invalidate();
                return;



            case R.id.lyt_undo:
                resetToolColors();

                final ProgressDialog undoProgDialog = ProgressDialog.show(this, "", getString(R.string.undoing) + "...", true);
                undoProgDialog.setCancelable(false);
                (new Thread(new Runnable() {
                    public final void run() {
                        try {

                            runOnUiThread(new Runnable() {
                                public final void run() {


                                    // Example: index 1 becomes 0, and index 0 becomes -1. At -1
                                    // the check fails, so -1 is the lowest value undo leaves.
                                    editorView.setImageBitmap(editorView.sourceBitmap);
                                    Log.i("testings", "Performing UNDO Curindx " + editorView.historyIndex + "  " + editorView.history.size());

                                    // Step back one entry in the edit history
                                    if (editorView.historyIndex >= 0) {

                                        editorView.historyIndex--;

                                        editorView.replayHistory();
                                        Log.i("testings", " Curindx " + editorView.historyIndex + "  " + editorView.history.size());
                                    }
                                }
                            });
                            Thread.sleep(500L);


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        undoProgDialog.dismiss();
                    }
                })).start();
                return;

            default:
                return;
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen window flag is set before the content view is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_erase);


        jumpAnimation = AnimationUtils.loadAnimation(this, R.anim.jump);

        // AppSettings.frameBitmap must already be set when this activity starts, since the posted
        // runnable reads its width and height.
        originalBitmap = AppSettings.frameBitmap;

        mainLayout = (LinearLayout) findViewById(R.id.mainLayOut);
        backgroundLayout = (RelativeLayout) findViewById(R.id.rel_background);
        mainRelative = (RelativeLayout) findViewById(R.id.main_rel);

        widthContainer = (LinearLayout) findViewById(R.id.lyt_widthContainer);
        thresholdContainer = (LinearLayout) findViewById(R.id.lyt_thresholdcontainer);
        // Starts INVISIBLE, which keeps its space in the layout, unlike the GONE that the tool
        // handlers use.
        thresholdContainer.setVisibility(View.INVISIBLE);
        bgButtonsContainer = (LinearLayout) findViewById(R.id.lyt_bg_buttons);

        eraserOption = (LinearLayout) findViewById(R.id.lyt_eraser);
        autoEraserOption = (LinearLayout) findViewById(R.id.lyt_autoeraser);
        restoreOption = (LinearLayout) findViewById(R.id.lyt_restore);
        backgroundOption = (LinearLayout) findViewById(R.id.lyt_background);
        movezoomOption = (LinearLayout) findViewById(R.id.lyt_movezoom);
        undoOption = (LinearLayout) findViewById(R.id.lyt_undo);
        redoOption = (LinearLayout) findViewById(R.id.lyt_redo);

        eraserIcon = (ImageView) findViewById(R.id.iv_eraser);
        autoEraserIcon = (ImageView) findViewById(R.id.iv_autoeraser);
        restoreIcon = (ImageView) findViewById(R.id.iv_restore);
        backgroundIcon = (ImageView) findViewById(R.id.iv_background);
        movezoomIcon = (ImageView) findViewById(R.id.iv_movezoom);

        eraserLabel = (TextView) findViewById(R.id.tv_eraser);
        autoEraserLabel = (TextView) findViewById(R.id.tv_autoeraser);
        restoreLabel = (TextView) findViewById(R.id.tv_restore);
        backgroundLabel = (TextView) findViewById(R.id.tv_background);
        movezoomLabel = (TextView) findViewById(R.id.tv_movezoom);


        backButton = (ImageView) findViewById(R.id.ivback);
        doneButton = (ImageView) findViewById(R.id.ivdone);

        transparentBgButton = (ImageView) findViewById(R.id.iv_bg_trans);
        whiteBgButton = (ImageView) findViewById(R.id.iv_bg_white);
        blackBgButton = (ImageView) findViewById(R.id.iv_bg_black);

        offsetSeekBar = (SeekBar) findViewById(R.id.seekoffset);
        sizeSeekBar = (SeekBar) findViewById(R.id.seeksize);
        thresholdSeekBar = (SeekBar) findViewById(R.id.seekthreshold);

        eraserOption.setOnClickListener(this);
        autoEraserOption.setOnClickListener(this);
        restoreOption.setOnClickListener(this);
        backgroundOption.setOnClickListener(this);
        movezoomOption.setOnClickListener(this);
        undoOption.setOnClickListener(this);
        redoOption.setOnClickListener(this);
        backButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);

        transparentBgButton.setOnClickListener(this);
        whiteBgButton.setOnClickListener(this);
        blackBgButton.setOnClickListener(this);

        // Posted so it runs after the first layout pass, when mainRelative has its real width and
        // height. Read directly in onCreate, both would still be 0.
        mainRelative.post(new Runnable() {
            public void run() {


                final Bitmap inputBitmap = originalBitmap;
                editorView = new EraserView(EraseActivity.this);
                overlayView = new EraserView(EraseActivity.this);


                float wr = mainRelative.getWidth();
                float hr = mainRelative.getHeight();

                float wd = inputBitmap.getWidth();
                float he = inputBitmap.getHeight();

                Log.i("testings", wr + "  " + hr + "  and  " + wd + "  " + he);

                // rat1 is width over height and rat2 its inverse. Each fitted size is derived from
                // one known side multiplied by one of these.
                float rat1 = wd / he;
                float rat2 = he / wd;

                // Fit the bitmap into the container while keeping its aspect ratio
                if (wd > wr) {

                    // The image is wider than the container, so it is fitted to the width, then
                    // refitted to the height if it is still too tall. Example: a 2000x1000 bitmap
                    // in a 1080x1500 container gets height 1080 x 0.5 = 540, which fits, so the
                    // result is 1080x540.
                    he = wr * rat2;
                    Log.i("testings", "if (wd > wr) " + wr + "  " + he);
                    if (he > hr) {
                        wd = hr * rat1;
                        he = hr;
                        Log.i("testings", "  if (he > hr) " + wd + "  " + hr);
                    } else {
                        Log.i("testings", " in else " + wr + "  " + he);
                        wd = wr;
                    }

                } else {

                    // Only the height overflows, so the image is fitted to the height, then to the
                    // width if it is still too wide.
                    if (he > hr) {
                        wd = hr * rat1;
                        Log.i("testings", "  if (he > hr) " + wd + "  " + hr);

                        if (wd > wr) {
                            wd = wr;
                            he = wr * rat2;
                        } else {
                            Log.i("testings", " in else " + wd + "  " + hr);
                            he = hr;
                        }
                    } else {
                        // The image is smaller both ways and is scaled up. A ratio above 0.75
                        // fills the width: 500x400 in a 1080x1500 container gives 1080x864.
                        // Otherwise, rat2 above 1.5 fills the height: 300x600 gives 750x1500.
                        // Anything else fills the width.
                        if (rat1 > 0.75f) {
                            wd = wr;
                            he = wr * rat2;
                            Log.i("testings", " if (rat1 > .75f) ");
                        } else if (rat2 > 1.5f) {
                            wd = hr * rat1;
                            he = hr;
                            Log.i("testings", " if (rat2 > 1.5f) ");
                        } else {
                            wd = wr;
                            he = wr * rat2;
                            Log.i("testings", " in else ");
                        }
                    }

                }


                // The int casts truncate the fitted size to whole pixels. filter false turns off
                // bilinear smoothing.
                Bitmap editorViewBitmap = Bitmap.createScaledBitmap(inputBitmap, (int) (wd), (int) (he), false);

                // Both layers get the same scaled bitmap object.
                editorView.setImageBitmap(editorViewBitmap);
                overlayView.setImageBitmap(editorViewBitmap);

                // Starts in mode 0 with touches off, the same state the move/zoom tool sets,
                // although no tool is highlighted yet.
                editorView.setTouchEnabled(false);
                editorView.setMODE(0);
                editorView.invalidate();


                // When they change a bar's value, these calls reach the listeners set below.
                // Offset progress 300 gives offset 0, size 18 gives radius 38, and threshold 400
                // then gives offset 100, the value left if all three fire.
                offsetSeekBar.setProgress(300);
                sizeSeekBar.setProgress(18);
                thresholdSeekBar.setProgress(400);


                RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.main_rel_parent);
                // Params carry the parent's width and height as measured at this point.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(relativeLayout.getWidth(), relativeLayout.getHeight());

                // Clears whatever the layout placed in the container and resets any scale, so both
                // layers start unzoomed.
                mainRelative.removeAllViews();


                mainRelative.setScaleX(1f);
                mainRelative.setScaleY(1f);


                // The editor view is added after the overlay, so it is drawn on top of it.
                mainRelative.addView(overlayView);
                mainRelative.addView(editorView);
                // Fixes the parent's layout size to the width and height it had just measured.
                relativeLayout.setLayoutParams(params);


                overlayView.setMODE(5);
                overlayView.setTouchEnabled(false);
                editorView.invalidate();
                overlayView.setVisibility(View.GONE);

            }
        });

        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public final void onStartTrackingTouch(SeekBar seekBar) {
            }

            public final void onStopTrackingTouch(SeekBar seekBar) {
            }

            public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The radius is progress plus 20, so progress 0 gives the smallest brush, 20.
                editorView.setRadius(progress + 20);
                editorView.invalidate();
            }
        });
        offsetSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public final void onStartTrackingTouch(SeekBar seekBar) {
            }

            public final void onStopTrackingTouch(SeekBar seekBar) {
            }

            public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 300 is offset 0, and progress 0 gives -300.
                editorView.setOffset(progress - 300);
                editorView.invalidate();
            }
        });
        thresholdSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public final void onStartTrackingTouch(SeekBar seekBar) {
            }

            public final void onStopTrackingTouch(SeekBar seekBar) {
            }

            public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Uses the same mapping and the same setOffset as the offset bar, so whichever bar
                // moved last decides the editor's offset.
                editorView.setOffset(progress - 300);
                editorView.invalidate();
            }
        });
    }

}
