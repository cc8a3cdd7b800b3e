/*
 * Lets the user trace a freehand cut around the picked photo and passes the cut-out on to
 * EraseActivity. Glide loads MainActivity.selectedImageUri into cropCallback, which gives CutView
 * a mutable copy of the photo, a blank bitmap of the same size, and a canvas and shader paint over
 * them. The Done button plays a jump animation; when it ends, the traced path is filled with the
 * photo's pixels on the blank bitmap, published through croppedBitmap and AppSettings.frameBitmap,
 * and EraseActivity starts. canvas stays null until the photo arrives, so Reset does nothing
 * before then. A tip dialog opens on each launch unless the "show" preference was set to "no".
 */
package belriza.independencedayphotoframe.appdata.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.request.animation.GlideAnimation;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import belriza.independencedayphotoframe.R;
import belriza.independencedayphotoframe.appdata.cutView.CutView;
import belriza.independencedayphotoframe.appdata.utils.AppSettings;

import com.bumptech.glide.Glide;

import com.bumptech.glide.request.target.SimpleTarget;

public class CropActivity extends AppCompatActivity implements View.OnClickListener {

    Context context;

    ImageView backButton;
    /**
     * Fill paint whose shader, once the photo loads, samples the photo, so any shape filled with
     * it copies the photo's pixels at the same coordinates.
     */
    Paint paint;

    BitmapShader shader;

    /**
     * Draws into cutView.cutBitmap; it is null until cropCallback runs.
     */
    Canvas canvas;

    public Animation jumpAnimation;

    ProgressDialog progressDialog;

    /**
     * Static, so EraseActivity can read the result without passing it in the Intent; it holds the
     * same bitmap object as cutView.cutBitmap did when Done finished.
     */
    public static Bitmap croppedBitmap;

    CutView cutView;
    LinearLayout resetLayout;
    LinearLayout rotateLayout;
    LinearLayout doneLayout;
    ImageView preview;
    ImageView fakePointer;

    Uri imageUri;

    RelativeLayout previewTray;
    int rotationAngle = 0;
    public InterstitialAd interstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_crop);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.ads_interstitial));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener()
        {
            @Override
            public void a()
            {
            }

            @Override
            public void onAdFailedToLoad(int errorCode)
            {
            }

            @Override
            public void b()
            {
                super.b();
            }

            // Builds a new request and loads the interstitial again, so another ad is ready for
            // the next Done.
            @Override
            public void c()
            {
                AdRequest adRequest=new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
            }

            @Override
            public void d()
            {
                super.d();
            }
        });
        context = this;
        jumpAnimation = AnimationUtils.loadAnimation(this, R.anim.jump);
        previewTray = (RelativeLayout) findViewById(R.id.preview_tray);
        cutView = (CutView) findViewById(R.id.image_view_bg);
        preview = (ImageView) findViewById(R.id.preview);
        fakePointer = (ImageView) findViewById(R.id.fake_pointer);
        backButton = (ImageView) findViewById(R.id.iv_back);
        resetLayout = (LinearLayout) findViewById(R.id.lyt_reset);
        rotateLayout = (LinearLayout) findViewById(R.id.lyt_rotate);
        doneLayout = (LinearLayout) findViewById(R.id.lyt_done);
        // CutView gets direct references to these views instead of looking them up itself, so they
        // must be set before any touch reaches it.
        cutView.previewView = preview;
        cutView.previewTray = previewTray;
        cutView.pointerView = fakePointer;

        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("Please Wait");
        progressDialog.setMessage("Image is processing");

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);

        imageUri = MainActivity.selectedImageUri;
        // Load the picked image as a bitmap into the crop target
        Glide.with(context).load(imageUri).asBitmap()
                .centerCrop()
                .dontAnimate()
                .dontTransform()
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(cropCallback);

        backButton.setOnClickListener(this);
        resetLayout.setOnClickListener(this);
        rotateLayout.setOnClickListener(this);
        doneLayout.setOnClickListener(this);

        TipDialog tipDialog = new TipDialog(this);
        // Reads the key that TipDialog writes; the default "yes" shows the tip on first launch and
        // whenever the key is missing.
        if (PreferenceManager.getDefaultSharedPreferences(this).getString("show", "yes").equals("yes")){
            tipDialog.show();
        }
    }

    /**
     * The target asks Glide for a bitmap sized for 512 by 512 bounds. The field is set when the
     * activity object is constructed, so it already exists when onCreate passes it to into().
     */
    private SimpleTarget<Bitmap> cropCallback = new SimpleTarget<Bitmap>(512, 512) {

        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
            progressDialog.dismiss();
            if (resource != null) {
                // A mutable ARGB_8888 copy gives CutView a bitmap that is separate from the one
                // Glide delivered.
                cutView.sourceBitmap = resource.copy(Bitmap.Config.ARGB_8888, true);
                // Starts fully transparent and matches the photo's size, so after the cut only
                // pixels inside the path are opaque.
                cutView.cutBitmap = Bitmap.createBitmap(resource.getWidth(), resource.getHeight(),
                        Bitmap.Config.ARGB_8888);
                cutView.setImageBitmap(cutView.sourceBitmap);
                cutView.cutPath = new Path();
                cutView.init(context);
                // Setting canvas here turns on the Reset and Done steps, which depend on it.
                canvas = new Canvas(cutView.cutBitmap);
                cutView.redraw = true;
                // CLAMP only matters outside the photo's bounds; because the shader and cutBitmap
                // share size and origin, a point at (100, 40) inside the path gets the photo's
                // pixel at (100, 40).
                shader = new BitmapShader(cutView.sourceBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                paint.setShader(shader);

                String show = PreferenceManager.getDefaultSharedPreferences(context).getString("show", "yes");
                if(show.equals("yes")){
                }
            }
        }

    };

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_back:
                onBackPressed();
                break;

            case R.id.lyt_reset:
                // Before the photo has loaded there is nothing to reset.
                if (canvas == null) {
                    break;
                }
                cutView.redraw = true;
                cutView.cutPath.reset();
                cutView.drawPath.reset();
                // Clearing lastPoint makes a later Done throw and show the "draw first" toast
                // until the user traces again.
                cutView.points.clear();
                cutView.lastPoint = null;
                cutView.setImageBitmap(cutView.sourceBitmap);
                // A new blank bitmap is created instead of clearing the old one, because the old
                // one may already be held by croppedBitmap and AppSettings.frameBitmap from an
                // earlier Done.
                cutView.cutBitmap = Bitmap.createBitmap(cutView.sourceBitmap.getWidth(),
                        cutView.sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                // Without this the canvas would still point at the discarded bitmap, and the next
                // Done would paint into it.
                canvas.setBitmap(cutView.cutBitmap);
                break;

            case R.id.lyt_rotate:

                rotationAngle = 90;

                break;

            case R.id.lyt_done:
                doneLayout.startAnimation(jumpAnimation);
                // An Animation keeps one listener, so setting it on each tap replaces the earlier
                // one. The listener is set after startAnimation, but the end callback still
                // reaches it because it fires later.
                jumpAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        try{
                            // If nothing was traced, lastPoint is null; the NullPointerException
                            // is caught below and shows the same toast.
                            float x = cutView.lastPoint.x;
                            float y = cutView.lastPoint.y;

                            // A last point at the origin (0, 0) is also treated as no cut.
                            if (x == 0 && y == 0) {
                                Toast.makeText(CropActivity.this, "Please Draw cut area and cut image",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                // Draws a line to the last touch point and then closes the path
                                // back to its start.
                                cutView.cutPath.lineTo(cutView.lastPoint.x, cutView.lastPoint.y);
                                cutView.cutPath.close();
                                // drawPath, not cutPath, is the shape that gets filled; the shader
                                // paint copies the photo's pixels inside it onto the transparent
                                // cutBitmap.
                                canvas.drawPath(cutView.drawPath, paint);
                                croppedBitmap = cutView.cutBitmap;
                                // EraseActivity reads the cut image from these static fields
                                // rather than from the Intent.
                                AppSettings.frameBitmap = croppedBitmap;
                                startActivity(new Intent(CropActivity.this,EraseActivity.class));
                                if (interstitialAd.a.a()) {
                                    interstitialAd.a.c();
                                }
                            }
                        }catch (Exception e){
                            Toast.makeText(CropActivity.this, "Please Draw cut area and cut image",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;

        }
    }

    final class TipDialog extends Dialog {
        Context context;

        public TipDialog(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public void show() {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Inflated on each show(); requestWindowFeature has to run before setContentView or
            // the dialog throws.
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_tip, null);
            setCanceledOnTouchOutside(false);
            // The tip can only be closed with the dismiss button, which also saves the checkbox
            // choice.
            setCancelable(false);
            setContentView(view);
            final CheckBox checkBox = (CheckBox) view.findViewById(R.id.dont_show);

            Button button = (Button) view.findViewById(R.id.dismiss);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkBox.isChecked()) {
                        // commit() writes the value at once, so onCreate reads the updated "show"
                        // the next time the activity opens.
                        PreferenceManager.getDefaultSharedPreferences(CropActivity.this).edit()
                                .putString("show", "no").commit();
                    } else {
                        PreferenceManager.getDefaultSharedPreferences(CropActivity.this).edit()
                                .putString("show", "yes").commit();
                    }
                    dismiss();
                }
            });

            super.show();
        }


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
