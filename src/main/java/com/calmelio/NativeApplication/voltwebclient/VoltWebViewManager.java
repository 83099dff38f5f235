/*
 * Registers a React Native WebView component named "RCTVoltWebView" that builds on the community
 * RNCWebViewManager. createRNCWebViewInstance makes each view a VoltWebView. The two React props
 * cast the view to that type and set the overview-load mode or the layer type. addEventEmitters
 * replaces the view's web client with a VoltWebViewClient.
 */
package com.calmelio.NativeApplication.voltwebclient;

import android.view.View;
import android.webkit.WebView;

import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.reactnativecommunity.webview.RNCWebViewManager;

import javax.annotation.Nullable;

@ReactModule(name = VoltWebViewManager.REACT_CLASS)
public class VoltWebViewManager extends RNCWebViewManager {
    
    /**
     * JavaScript must request the native component by this exact name. getName returns it, and the
     * module annotation uses it.
     */
    protected static final String REACT_CLASS = "RCTVoltWebView";

    /**
     * Adds nothing to RNCWebViewClient; it only gives this manager its own client type.
     */
    protected static class VoltWebViewClient extends RNCWebViewClient {
    }

    protected static class VoltWebView extends RNCWebView {

        public VoltWebView(final ThemedReactContext reactContext) {
            super(reactContext);
        }

        /**
         * Writes the flag straight into the view's WebSettings, so it applies to pages loaded
         * after the call.
         */
        public void setLoadWithOverviewMode(WebView view, @Nullable final boolean loadWithOverviewMode) {
            if (loadWithOverviewMode) {
                view.getSettings().setLoadWithOverviewMode(true);
            } else {
                view.getSettings().setLoadWithOverviewMode(false);
            }
        }
        
        /**
         * True selects a software layer, and false forces a hardware layer instead of leaving the
         * layer type at its default.
         */
        public void setHardwareAcceleration(WebView view, @Nullable final boolean disableHardwareAcceleration) {
        
            if (disableHardwareAcceleration) {
                view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            } else {
                view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
            
        }
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected void addEventEmitters(ThemedReactContext reactContext, WebView view) {
        view.setWebViewClient(new VoltWebViewClient());

    }

    /**
     * The cast holds because createRNCWebViewInstance makes every view of this manager a
     * VoltWebView.
     */
    @ReactProp(name = "loadWithOverviewMode")
    public void setLoadWithOverviewMode(WebView view, boolean loadWithOverviewMode) {
        ((VoltWebView) view).setLoadWithOverviewMode(view, loadWithOverviewMode);
    }

    @ReactProp(name = "disableHardwareAcceleration")
    public void setHardwareAcceleration(WebView view, boolean disableHardwareAcceleration) {
        ((VoltWebView) view).setHardwareAcceleration(view, disableHardwareAcceleration);
    }

    /**
     * Every view this manager creates comes from here, which is what the casts in the prop setters
     * depend on.
     */
    @Override
    protected RNCWebView createRNCWebViewInstance(ThemedReactContext reactContext) {
		return new VoltWebView(reactContext);
	}
}
