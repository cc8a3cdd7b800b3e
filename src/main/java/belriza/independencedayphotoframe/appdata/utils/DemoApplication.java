/*
 * Application subclass that, when the process starts, stores itself in a static field and
 * initializes AudienceNetworkAds before any activity runs.
 */
package belriza.independencedayphotoframe.appdata.utils;

import android.app.Application;

import com.facebook.ads.AudienceNetworkAds;

public class DemoApplication extends Application {
    private static DemoApplication instance = new DemoApplication();

    @Override
    public void onCreate() {
        super.onCreate();
        this.instance = this;
        AudienceNetworkAds.initialize(this);
    }
}
