/*
 * Shows a full-screen splash with a loading indicator and starts loading an interstitial ad, then
 * after a fixed delay opens FirstActivity and closes itself. The ad listener's callbacks do
 * nothing beyond their superclass calls. onDestroy drops the pending delayed task.
 */
package belriza.independencedayphotoframe.splashexit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.wang.avi.AVLoadingIndicatorView;

import belriza.independencedayphotoframe.R;

public class SplashActivity extends AppCompatActivity {
    public InterstitialAd interstitialAd;
    AVLoadingIndicatorView loadingIndicator;
    /**
     * Owned by this activity, so onDestroy removes exactly its own pending callbacks.
     */
    private final Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, as the window feature requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        AdSettings.addTestDevice(getResources().getString(R.string.device_id));
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.ads_interstitial));
        // The request is made here, giving the ad the whole delay to load before the check in the
        // delayed task.
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void a() {

            }

            @Override
            public void c() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

            }

            @Override
            public void b() {
                super.b();
            }

            @Override
            public void d() {

                super.d();
            }
        });


        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.avi);
        loadingIndicator.show();
        // The 6000 ms delay is fixed and does not wait for the ad to load. finish removes this
        // screen, so going back from FirstActivity does not return here. Leaving this screen
        // earlier cancels it in onDestroy.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                Intent i = new Intent(SplashActivity.this, FirstActivity.class);
                startActivity(i);
                finish();
                loadingIndicator.hide();
                if (interstitialAd.a.a()) {
                    interstitialAd.a.c();
                }


            }
        }, 6000);
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every callback and message on this handler, including the pending
        // start of FirstActivity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
