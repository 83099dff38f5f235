/*
 * Drives the app's native side under Robolectric the way the React Native bridge would, with no
 * JavaScript engine running. run builds a ReactApplicationContext whose calls into JavaScript
 * modules are printed, and collects every module and view manager from the host's packages into
 * two maps keyed by name. It then initializes the modules and resumes the host on a set-up
 * Activity. Each call in example.args goes through runCall, which idles the main looper so posted
 * work runs, then prints the health log lines, the audio focus state and any activity started for
 * result. A started sign-in waits in startedForResult until a later signIn call answers it.
 */
package com.calmelio.NativeApplication;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Process;
import android.os.UserHandle;
import android.service.notification.StatusBarNotification;
import android.webkit.WebView;

import com.calmelio.NativeApplication.Notifications.NotificationService;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.BaseJavaModule;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.SignInConfiguration;
import com.google.android.gms.auth.api.signin.internal.zbn;
import com.google.android.gms.common.api.Scope;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Plays React Native's part: creates the app, builds the modules and view managers from its host's
 * packages, and calls them as JavaScript would, one call after another (separated by ";"):
 * "Module method args..." calls a @ReactMethod, "Module" prints a module's constants, "Notifications post"
 * has the system post a notification, "ViewManager prop=value..." creates the view and applies the props,
 * "signIn" plays Google Play services' part in the sign-in that was started for result.
 */
@RunWith(RobolectricTestRunner.class)
public class AppExample {
    /**
     * LinkedHashMap keeps the order in which the packages are listed, so the printed key lists
     * follow getReactPackages; a later module with the same name replaces the earlier one.
     */
    private final Map<String, NativeModule> modules = new LinkedHashMap<>();
    private final Map<String, ViewManager> viewManagers = new LinkedHashMap<>();
    private MainApplication app;
    private ReactApplicationContext reactContext;
    private Activity activity;
    /**
     * The last activity the app started for result, set in runCall and cleared once signIn answers
     * it; null means nothing is waiting.
     */
    private ShadowActivity.IntentForResult startedForResult;

    @Test
    public void run() throws Exception {
        // The device decodes the app's raw sounds; Robolectric is told how long each one plays.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(300, 0));
        app = (MainApplication) RuntimeEnvironment.getApplication();
        reactContext = new ReactApplicationContext(app);
        // Any event or callback a module sends to a JavaScript module is printed with its method
        // name and arguments; null is returned, so nothing flows back to the module.
        reactContext.setJSModuleHandler((proxy, method, values) -> {
            System.out.println("JS " + method.getName() + ": " + Arrays.toString(values));
            return null;
        });
        // Modules and managers come from the same package list the app's host provides, so adding
        // a package there makes it callable here with no other change.
        for (ReactPackage reactPackage : app.getReactNativeHost().getReactPackages()) {
            for (NativeModule module : reactPackage.createNativeModules(reactContext)) {
                modules.put(module.getName(), module);
            }
            for (ViewManager manager : reactPackage.createViewManagers(reactContext)) {
                viewManagers.put(manager.getName(), manager);
            }
        }
        // Every module is initialized before the host resumes, so any lifecycle listener
        // registered during initialize also receives the onHostResume below.
        modules.values().forEach(NativeModule::initialize);
        // setup drives the Activity through create, start and resume, so the context is given a
        // resumed Activity as its current one.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        reactContext.onHostResume(activity);
        System.out.println("modules: " + modules.keySet() + ", view managers: " + viewManagers.keySet());
        // Calls are split on ";", then each is trimmed and split on runs of whitespace, so
        // "Notifications post; Alerts" gives ["Notifications","post"] and then ["Alerts"].
        for (String call : System.getProperty("example.args", "").split(";")) {
            runCall(call.trim().split("\\s+"));
        }
    }

    private void runCall(String[] args) throws ReflectiveOperationException {
        // Logs are cleared first, so the filter below prints only lines written during this call.
        ShadowLog.clear();
        if (args[0].equals("signIn")) {
            signIn();
        } else if (viewManagers.containsKey(args[0])) {
            showView(viewManagers.get(args[0]), new ThemedReactContext(reactContext, activity), args);
        } else if (args.length == 1) {
            System.out.println(args[0] + " constants: " + ((BaseJavaModule) modules.get(args[0])).getConstants());
        } else if (args[0].equals("Notifications") && args[1].equals("post")) {
            postNotification(app);
        } else if (args[1].equals("onActivityResult")) {
            // "Any onActivityResult 5 -1" delivers request code 5 and result code -1 with no data
            // intent to the context's listeners; the first word is not used.
            reactContext.onActivityResult(activity, Integer.parseInt(args[2]), Integer.parseInt(args[3]), null);
        } else {
            call(modules.get(args[0]), args);
        }
        // One second of main-looper time runs whatever the call posted or delayed within it.
        // Because run gives every sound 300 ms, a sound started by the call finishes inside this
        // window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        ShadowLog.getLogs().stream().filter(log -> log.tag.equals("PLATFORM HEALTH LOG"))
                .forEach(log -> System.out.println("log: " + log.msg));
        AudioManager audioManager = app.getSystemService(AudioManager.class);
        // Both getters report the latest request over the whole run, not just this call. Once any
        // focus request has been abandoned, later calls print false even after a new request.
        if (shadowOf(audioManager).getLastAudioFocusRequest() != null) {
            System.out.println("audio focus held: " + (shadowOf(audioManager).getLastAbandonedAudioFocusRequest() == null));
        }
        if (shadowOf(activity).peekNextStartedActivityForResult() != null) {
            // get removes the entry from the shadow's queue, so the next call doesn't print it
            // again; it stays in startedForResult for signIn.
            startedForResult = shadowOf(activity).getNextStartedActivityForResult();
            System.out.println("started for result: " + startedForResult.intent);
        }
    }

    /** As Google Play services does once the user grants what the started sign-in asks for. */
    private void signIn() {
        if (startedForResult == null) {
            System.out.println("no sign-in was started");
            return;
        }
        // The sign-in intent carries its SignInConfiguration inside a bundle extra named "config",
        // read with the typed getParcelable.
        SignInConfiguration config = startedForResult.intent.getBundleExtra("config")
                .getParcelable("config", SignInConfiguration.class);
        // The account is granted exactly the scopes of the options the sign-in asked for. The
        // result below carries RESULT_OK and no data intent, so only what keepSignedInAccount
        // stored is there for the app to find.
        GoogleSignInAccount account = keepSignedInAccount(app, config.zba(), new HashSet<>(config.zba().getScopes()));
        System.out.println("signed in with " + account.getGrantedScopes());
        reactContext.onActivityResult(activity, startedForResult.requestCode, Activity.RESULT_OK, null);
        // Cleared so that a second signIn reports that nothing was started.
        startedForResult = null;
    }

    /** Keeps a signed-in account with these scopes, as Google Sign-In does on a device once the user grants them. */
    static GoogleSignInAccount keepSignedInAccount(Context context, GoogleSignInOptions options, Set<Scope> scopes) {
        // Google Sign-In's account store and the account it keeps (their obfuscated names in play-services-auth 20.7.0)
        GoogleSignInAccount account = GoogleSignInAccount.zaa("id", "token", "user@example.com", "User", "User", "Name",
                null, Long.MAX_VALUE / 1000, "obfuscated", scopes);
        zbn.zbc(context).zbe(options, account);
        return account;
    }

    private void call(NativeModule module, String[] args) throws ReflectiveOperationException {
        for (Method method : module.getClass().getMethods()) {
            if (method.isAnnotationPresent(ReactMethod.class) && method.getName().equals(args[1])) {
                Class<?>[] types = method.getParameterTypes();
                Object[] values = new Object[types.length];
                for (int i = 0, arg = 2; i < types.length; i++) {
                    // Too few words throws ArrayIndexOutOfBoundsException before anything is
                    // printed; extra words are ignored.
                    values[i] = types[i] == Promise.class ? new PrintingPromise() : convert(types[i], args[arg++]);
                }
                System.out.println("calling " + args[0] + "." + args[1] + Arrays.toString(Arrays.copyOfRange(args, 2, args.length)));
                // The method runs on the test thread; anything it posts waits for the looper idle
                // in runCall.
                method.invoke(module, values);
                return;
            }
        }
        System.out.println("no method " + args[1] + " on " + args[0]);
    }

    /**
     * Only the primitives boolean, int and double are parsed, and parseBoolean gives false for
     * anything but "true" in any case. Every other type, boxed Boolean included, gets the raw
     * String, which invoke rejects unless the parameter accepts a String.
     */
    private static Object convert(Class<?> type, String value) {
        if (type == boolean.class) {
            return Boolean.parseBoolean(value);
        }
        if (type == int.class) {
            return Integer.parseInt(value);
        }
        if (type == double.class) {
            return Double.parseDouble(value);
        }
        return value;
    }

    /**
     * Every prop value is parsed as a boolean, so "Manager a=true b=yes" applies {a=true,
     * b=false}; a word with no "=" fails at prop[1]. The view must be a WebView or the cast fails,
     * and any layer type other than software, LAYER_TYPE_NONE included, prints as hardware.
     */
    private static void showView(ViewManager manager, ThemedReactContext context, String[] args) throws ReflectiveOperationException {
        Map<String, Object> props = new LinkedHashMap<>();
        for (String arg : Arrays.copyOfRange(args, 1, args.length)) {
            String[] prop = arg.split("=", 2);
            props.put(prop[0], Boolean.parseBoolean(prop[1]));
        }
        WebView view = (WebView) manager.createView(context);
        manager.updateProperties(view, props);
        System.out.println(manager.getName() + " created " + view.getClass().getSimpleName()
                + " with client " + view.getWebViewClient().getClass().getSimpleName()
                + ", loadWithOverviewMode=" + view.getSettings().getLoadWithOverviewMode()
                + ", layerType=" + (view.getLayerType() == WebView.LAYER_TYPE_SOFTWARE ? "software" : "hardware"));
    }

    private static void postNotification(MainApplication app) {
        // setupService creates the listener service and runs its onCreate. The notification, built
        // on the app's push channel, is then handed straight to onNotificationPosted with the
        // app's own package, id 1, no tag, the current uid and the current time.
        NotificationService service = Robolectric.setupService(NotificationService.class);
        Notification notification = new Notification.Builder(app, app.getString(R.string.push_channel_id))
                .setContentTitle("Reminder").build();
        System.out.println("system posts a notification to the listener");
        service.onNotificationPosted(new StatusBarNotification(app.getPackageName(), app.getPackageName(), 1, null,
                Process.myUid(), 0, notification, UserHandle.getUserHandleForUid(Process.myUid()), null, System.currentTimeMillis()));
    }

    /**
     * Prints the outcome of an asynchronous module method; a resolve or reject posted to the main
     * thread shows up during runCall's looper idle.
     */
    private static final class PrintingPromise implements Promise {
        @Override
        public void resolve(Object value) {
            System.out.println("resolved: " + value);
        }

        @Override
        public void reject(String code, String message) {
            System.out.println("rejected: " + code + " (" + message + ")");
        }

        @Override
        public void reject(Throwable throwable) {
            System.out.println("rejected: " + throwable);
        }
    }
}
