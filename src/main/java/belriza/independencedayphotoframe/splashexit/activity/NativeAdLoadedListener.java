/*
 * Fills the exit dialog's native ad container once an app-install ad loads. It inflates the ad
 * layout, registers each asset view with the ad view, copies the ad's values into them and picks
 * either the media view or a single image. It then hides the optional fields the ad lacks, binds
 * the ad and swaps the view into the container. It reads exitDialog from the activity, so it
 * relies on showExitDialog having created the dialog first.
 */
package belriza.independencedayphotoframe.splashexit.activity;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

import belriza.independencedayphotoframe.R;

final class NativeAdLoadedListener implements NativeAppInstallAd.OnAppInstallAdLoadedListener {
    final BackActivity activity;

    NativeAdLoadedListener(BackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAppInstallAdLoaded(NativeAppInstallAd admobNativeAd) {
        // The container is looked up in whatever dialog exitDialog holds when the ad arrives,
        // which is the newest one if showExitDialog ran again.
        FrameLayout frameLayout = activity.exitDialog.findViewById(R.id.native_advance_container);
        NativeAppInstallAdView adView = (NativeAppInstallAdView)
                activity.getLayoutInflater()
                        .inflate(R.layout.ad_app_install, null);
        VideoController vc = admobNativeAd.j();

        // Video events go to VideoLifecycleCallback, whose only override calls the superclass.
        vc.setVideoLifecycleCallbacks(new VideoLifecycleCallback(activity));

        // Each set call registers a child view with the ad view for one asset; the getters below
        // return these same views, so the registration must come first.
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setPriceView(adView.findViewById(R.id.appinstall_price));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
        adView.setStoreView(adView.findViewById(R.id.appinstall_store));

        ((TextView) adView.getHeadlineView()).setText(admobNativeAd.b());
        ((TextView) adView.getBodyView()).setText(admobNativeAd.d());
        ((Button) adView.getCallToActionView()).setText(admobNativeAd.f());
        ((ImageView) adView.getIconView()).setImageDrawable(admobNativeAd.e().a());

        MediaView mediaView = (MediaView) adView.findViewById(R.id.appinstall_media);
        ImageView mainImageView = (ImageView) adView.findViewById(R.id.appinstall_image);

        // Video ads use the media view, other ads show their first image.
        if (vc.b()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);

            // Only the first entry from c() is shown.
            NativeAd.Image image = admobNativeAd.c().get(0);
            ((ImageView) adView.getImageView()).setImageDrawable(image.a());
        }

        // Price, store and rating are hidden when the ad has none.
        if (admobNativeAd.i() == null) {
            // INVISIBLE rather than GONE keeps the view's space, so the layout does not shift when
            // the field is missing.
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(admobNativeAd.i());
        }

        if (admobNativeAd.h() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(admobNativeAd.h());
        }

        if (admobNativeAd.g() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(admobNativeAd.g().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(admobNativeAd);

        // Clearing first means a later ad replaces any earlier one rather than stacking on it.
        frameLayout.removeAllViews();
        frameLayout.addView(adView);

    }
}
