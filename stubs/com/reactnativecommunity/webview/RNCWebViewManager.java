// Stand-in for react-native-webview's view manager (not served here): creates its WebView through
// createRNCWebViewInstance and installs the client in addEventEmitters.
package com.reactnativecommunity.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

public class RNCWebViewManager extends SimpleViewManager<WebView> {
    protected static final String REACT_CLASS = "RNCWebView";

    /**
     * Empty here; the library's client overrides page loading and error callbacks to send events
     * to JavaScript.
     */
    protected static class RNCWebViewClient extends WebViewClient {
    }

    protected static class RNCWebView extends WebView {
        public RNCWebView(ThemedReactContext reactContext) {
            super(reactContext);
        }
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    protected RNCWebView createRNCWebViewInstance(ThemedReactContext reactContext) {
        return new RNCWebView(reactContext);
    }

    @Override
    protected WebView createViewInstance(ThemedReactContext reactContext) {
        return createRNCWebViewInstance(reactContext);
    }

    @Override
    protected void addEventEmitters(ThemedReactContext reactContext, WebView view) {
        view.setWebViewClient(new RNCWebViewClient());
    }
}
