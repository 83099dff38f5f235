/*
 * Checks the RCTVoltWebView view manager that JsHost collects from the app's packages. The manager
 * creates a WebView whose client class is VoltWebViewClient. Its two boolean props, applied
 * through updateProperties as React Native would apply them, switch overview mode and the layer
 * type.
 */
package com.calmelio.NativeApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.webkit.WebView;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class VoltWebViewTest {
    @Test
    @SuppressWarnings("unchecked")
    public void theManagerCreatesAVoltWebViewWithItsClientAndAppliesBothProps() throws Exception {
        JsHost js = new JsHost();
        ViewManager<WebView> manager = js.viewManagers.get("RCTVoltWebView");
        WebView view = manager.createView(new ThemedReactContext(js.context, js.app));
        // Compared by simple name only, so the client class does not have to be visible to this
        // test.
        assertEquals("VoltWebViewClient", view.getWebViewClient().getClass().getSimpleName());

        manager.updateProperties(view, Map.of("loadWithOverviewMode", true, "disableHardwareAcceleration", true));
        assertTrue(view.getSettings().getLoadWithOverviewMode());
        // Disabling hardware acceleration gives a software layer.
        assertEquals(View.LAYER_TYPE_SOFTWARE, view.getLayerType());

        manager.updateProperties(view, Map.of("loadWithOverviewMode", false, "disableHardwareAcceleration", false));
        assertEquals(false, view.getSettings().getLoadWithOverviewMode());
        // Turning the prop back off gives a hardware layer, not LAYER_TYPE_NONE.
        assertEquals(View.LAYER_TYPE_HARDWARE, view.getLayerType());
    }
}
