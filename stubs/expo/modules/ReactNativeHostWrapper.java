// Stand-in for Expo's host wrapper (not served here): it answers with the wrapped host's settings and packages.
package expo.modules;

import android.app.Application;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;

import java.util.List;

public class ReactNativeHostWrapper extends ReactNativeHost {
    private final ReactNativeHost host;

    public ReactNativeHostWrapper(Application application, ReactNativeHost host) {
        super(application);
        this.host = host;
    }

    @Override
    public boolean getUseDeveloperSupport() {
        return host.getUseDeveloperSupport();
    }

    @Override
    protected List<ReactPackage> getPackages() {
        return host.getReactPackages();
    }
}
