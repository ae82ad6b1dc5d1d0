package cache.wind.gps;

import com.google.android.gms.ads.AdListener;

/**
 * The onAdLoaded() callback does nothing. The activity is only stored.
 */
class AdLoadListener extends AdListener {
    final MainActivity activity;

    AdLoadListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {

    }
}
