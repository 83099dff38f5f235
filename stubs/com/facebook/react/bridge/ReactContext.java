// Stand-in for React Native's bridge (react-android is not served here): the context that modules share. JavaScript modules are
// proxies whose calls go to the handler the host installs; activity results reach the listeners.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactContext extends ContextWrapper {
    private final List<ActivityEventListener> activityEventListeners = new CopyOnWriteArrayList<>();
    private InvocationHandler jsModuleHandler;
    private Activity currentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    public void setJSModuleHandler(InvocationHandler handler) {
        this.jsModuleHandler = handler;
    }

    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        // With no handler installed, every call returns null; React Native's context throws if its
        // instance is not set up yet.
        InvocationHandler handler = jsModuleHandler != null ? jsModuleHandler : (proxy, method, args) -> null;
        return jsInterface.cast(Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[] {jsInterface}, handler));
    }

    public void addActivityEventListener(ActivityEventListener listener) {
        activityEventListeners.add(listener);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (ActivityEventListener listener : activityEventListeners) {
            listener.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onHostResume(Activity activity) {
        // Only the activity is recorded; React Native's onHostResume also notifies lifecycle
        // listeners.
        currentActivity = activity;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }
}
