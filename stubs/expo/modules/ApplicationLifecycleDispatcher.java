// Stand-in for Expo's application lifecycle dispatcher (not served here): it forwards the application's
// lifecycle to the registered Expo listeners; this app registers none.
package expo.modules;

import android.app.Application;
import android.content.res.Configuration;

public class ApplicationLifecycleDispatcher {
    /**
     * Does nothing here; Expo's calls each listener.
     */
    public static void onApplicationCreate(Application application) {
    }

    public static void onConfigurationChanged(Application application, Configuration newConfig) {
    }
}
