package cache.wind.gps;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Keeps the running application so that any part can reach the app's default preferences.
 */
public class Application extends android.app.Application {
    private static Application instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity starts, so later getPreferences calls find
        // this instance.
        instance = this;
    }

    public static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(instance);
    }
}
