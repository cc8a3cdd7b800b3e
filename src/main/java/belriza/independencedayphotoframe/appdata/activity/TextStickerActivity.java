/*
 * Collects the text for a sticker and lets the user pick its font from a vertical list and its
 * color from a six-column grid. The font and color tabs in onClick swap which of the two lists is
 * visible. Each pick comes back from the adapters through selectFont or selectColor, which apply
 * it to the EditText at once and store it in AppSettings. The done tab stores the text, marks
 * sticker mode, returns RESULT_OK and finishes. An interstitial is loaded on creation, and its
 * listener loads another one.
 */
package belriza.independencedayphotoframe.appdata.activity;

import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import adapter.ColorAdapter;
import adapter.FontAdapter;
import listener.ColorSelectionListener;
import listener.FontSelectionListener;
import belriza.independencedayphotoframe.R;
import belriza.independencedayphotoframe.appdata.utils.AppSettings;

public class TextStickerActivity extends AppCompatActivity implements View.OnClickListener, FontSelectionListener, ColorSelectionListener {
    LinearLayout fontLayout, colorLayout, doneLayout;
    EditText textInput;
    ImageView backButton, fontIcon, colorIcon;
    TextView fontLabel, colorLabel;
    RecyclerView fontList;
    FontAdapter fontAdapter;

    /**
     * selectFont indexes this array with the position it receives, so order matters. The empty
     * first entry means the default typeface, and the rest are looked up under assets/fonts/ with
     * the exact case shown (".TTF" differs from ".ttf").
     */
    String[] fontFileNames = {"", "font1.ttf", "font3.TTF", "font4.ttf", "font5.otf",
            "font7.ttf", "font8.ttf", "font9.otf", "font10.ttf", "font12.TTF",
            "font13.ttf", "font14.ttf", "font15.otf", "font16.ttf", "font17.ttf",
            "font18.otf", "font19.ttf", "font20.otf", "font21.ttf", "font22.ttf",
            "font23.otf", "font24.otf", "font25.ttf", "font29.otf", "font30.otf"
    };
    RecyclerView colorList;
    ColorAdapter colorAdapter;
    /**
     * Obtained in onCreate, read by the grid adapter and selectColor, and recycled in onDestroy,
     * after which it must not be read.
     */
    TypedArray colorArray;

    public InterstitialAd interstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_textsticker);


        // The ad unit comes from the ads_interstitial string resource, and loading starts before
        // the listener below is attached.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.ads_interstitial));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);


        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void a() {

            }

            @Override
            public void onAdFailedToLoad(int i) {
            }

            @Override
            public void b() {
                super.b();
            }

            @Override
            public void c() {
                // reload the interstitial for the next time
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
            }

            @Override
            public void d() {
                super.d();
            }

        });
        fontLayout = (LinearLayout) findViewById(R.id.lyt_font);
        colorLayout = (LinearLayout) findViewById(R.id.lyt_color);
        doneLayout = (LinearLayout) findViewById(R.id.lyt_done);
        textInput = (EditText) findViewById(R.id.edt_text);
        backButton = (ImageView) findViewById(R.id.iv_back);
        fontIcon = (ImageView) findViewById(R.id.iv_font);
        colorIcon = (ImageView) findViewById(R.id.iv_color);
        fontLabel = (TextView) findViewById(R.id.tv_font);
        colorLabel = (TextView) findViewById(R.id.tv_color);
        fontList = (RecyclerView) findViewById(R.id.fontlistview);
        colorList = (RecyclerView) findViewById(R.id.colorlistview);

        fontLayout.setOnClickListener(this);
        colorLayout.setOnClickListener(this);
        doneLayout.setOnClickListener(this);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Font rows are stacked vertically, and the adapter reports taps back to this activity's
        // selectFont.
        fontList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        fontList.setItemAnimator(new DefaultItemAnimator());
        fontAdapter = new FontAdapter(this, fontFileNames, this);
        fontList.setAdapter(fontAdapter);


        colorArray = getResources().obtainTypedArray(R.array.color_array);

        // Six columns, matching the spanCount of 6 that GridSpacingDecoration uses for its
        // offsets.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 6);
        colorList.setLayoutManager(gridLayoutManager);
        // applyDimension turns 5 dp into pixels for the display density, and Math.round rounds the
        // result; on a density-2 screen the spacing is 10 px.
        colorList.addItemDecoration(new GridSpacingDecoration(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()))));
        colorList.setItemAnimator(new DefaultItemAnimator());
        colorAdapter = new ColorAdapter(this, colorArray, this);
        colorList.setAdapter(colorAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lyt_font:
                // Both tabs are first set back to black, and then only the chosen tab is tinted
                // with colorPrimary, so exactly one tab is highlighted.
                resetTabColors();
                fontLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
                fontIcon.setColorFilter(getResources().getColor(R.color.colorPrimary));
                fontList.setVisibility(View.VISIBLE);
                colorList.setVisibility(View.GONE);
                break;
            case R.id.lyt_color:
                resetTabColors();
                colorLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
                colorIcon.setColorFilter(getResources().getColor(R.color.colorPrimary));
                fontList.setVisibility(View.GONE);
                colorList.setVisibility(View.VISIBLE);
                break;
            case R.id.lyt_done:
                // The trimmed text goes out through AppSettings.stickerText, and stickerMode
                // marks the result as a text sticker. Empty text still returns RESULT_OK.
                AppSettings.stickerMode = true;
                AppSettings.stickerText = textInput.getText().toString().trim();
                setResult(RESULT_OK);
                // finish() only schedules the close and does not return, so the lines after it
                // still run.
                finish();
                if (interstitialAd.a.a()) {
                    interstitialAd.a.c();
                }
                break;
        }
    }

    private void resetTabColors() {
        fontLabel.setTextColor(getResources().getColor(R.color.black));
        colorLabel.setTextColor(getResources().getColor(R.color.black));
        fontIcon.setColorFilter(getResources().getColor(R.color.black));
        colorIcon.setColorFilter(getResources().getColor(R.color.black));
    }

    /**
     * Gives grid items equal gaps. Since the constructor always sets includeEdge true, the first
     * branch of getItemOffsets is the one that applies.
     */
    public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        private int spanCount = 6;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingDecoration(int spacing) {
            this.spacing = spacing;
            this.includeEdge = true;
        }

        @Override
        public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;

                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    @Override
    public final void selectFont(int position) {
        try {
            // The empty name of the first row is the default typeface. A bad index or missing
            // asset is caught and printed. The text keeps its previous typeface, and
            // AppSettings.fontTypeface is set only after the load succeeds.
            Typeface typeface = fontFileNames[position].isEmpty() ? Typeface.DEFAULT
                    : Typeface.createFromAsset(getAssets(), "fonts/" + fontFileNames[position]);
            textInput.setTypeface(typeface);
            AppSettings.fontTypeface = typeface;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void selectColor(int position) {
        try {
            // getColor returns the default 0, which is fully transparent, when the entry is
            // undefined. An out-of-range position or a non-color entry throws, and the catch
            // prints it. The text color is set before AppSettings.textColor, so a failure leaves
            // both unchanged.
            textInput.setTextColor(colorArray.getColor(position, 0));
            AppSettings.textColor = colorArray.getColor(position, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Hands the color array back to the resources' pool.
        colorArray.recycle();
        super.onDestroy();
    }
}
