/*
 * Plays the JavaScript side of a React Native app for the tests. It builds every native module and
 * view manager from the running MainApplication's packages, keys each by its name, and then
 * initializes the modules. Events that modules send through JS modules are captured as argument
 * lists in events. Result records how a promise was settled.
 */
package com.calmelio.NativeApplication;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The JavaScript side as the tests play it: the app's modules, built as React Native builds them. */
final class JsHost {
    final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
    final ReactApplicationContext context = new ReactApplicationContext(app);
    final Map<String, NativeModule> modules = new LinkedHashMap<>();
    final Map<String, ViewManager> viewManagers = new LinkedHashMap<>();
    final List<List<Object>> events = new ArrayList<>();

    JsHost() {
        // Every JS module call is routed to this handler, so an emitted event such as (name, map)
        // lands in events as its argument list. The proxy and method are discarded.
        context.setJSModuleHandler((proxy, method, args) -> events.add(Arrays.asList(args)));
        for (ReactPackage reactPackage : app.getReactNativeHost().getReactPackages()) {
            // Keyed by getName, so a later package with the same module name replaces the earlier
            // one.
            reactPackage.createNativeModules(context).forEach(module -> modules.put(module.getName(), module));
            reactPackage.createViewManagers(context).forEach(manager -> viewManagers.put(manager.getName(), manager));
        }
        // Runs only after every package has contributed, so each module is initialized once, in
        // registration order.
        modules.values().forEach(NativeModule::initialize);
    }

    @SuppressWarnings("unchecked")
    <T> T module(String name) {
        // Unchecked cast: a wrong type shows up as a ClassCastException at the caller's
        // assignment, and an unknown name returns null.
        return (T) modules.get(name);
    }

    /** A promise that keeps what the module settles it with. */
    static final class Result implements Promise {
        boolean settled;
        Object value;
        String code;

        @Override
        public void resolve(Object resolved) {
            settled = true;
            value = resolved;
        }

        @Override
        public void reject(String rejectCode, String message) {
            settled = true;
            code = rejectCode;
        }

        @Override
        public void reject(Throwable throwable) {
            settled = true;
            // The code then holds the throwable's toString, which is its class name followed by
            // any message, rather than a rejection code.
            code = throwable.toString();
        }
    }
}
