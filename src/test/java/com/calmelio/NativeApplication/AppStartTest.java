/*
 * Robolectric tests of app startup through JsHost. The app must have created the "push"
 * notification channel with its name, description and high importance. The React Native host must
 * list the nine custom packages, and their modules and web view manager must be registered under
 * the names JavaScript uses. A second test reads the BuildConfig module's constants and expects
 * the RELEASE variant.
 */
package com.calmelio.NativeApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.NotificationChannel;
import android.app.NotificationManager;

import com.calmelio.NativeApplication.AlertSounds.AlertSoundsManagerPackage;
import com.calmelio.NativeApplication.AppTermination.AppTerminationPackage;
import com.calmelio.NativeApplication.BuildConfigManager.BuildConfigManager;
import com.calmelio.NativeApplication.BuildConfigManager.BuildConfigManagerPackage;
import com.calmelio.NativeApplication.FileUtils.FileUtilsManagerPackage;
import com.calmelio.NativeApplication.HttpCache.HttpCacheManagerPackage;
import com.calmelio.NativeApplication.NativeHealthIntegration.NativeHealthIntegrationManagerPackage;
import com.calmelio.NativeApplication.Notifications.NotificationsPackage;
import com.calmelio.NativeApplication.UserRecordsManager.UserRecordsManagerPackage;
import com.calmelio.NativeApplication.voltwebview.VoltWebViewPackage;
import com.facebook.react.ReactPackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void onCreateMakesThePushChannelAndTheHostHoldsTheNineCustomPackages() {
        JsHost js = new JsHost();
        // The test creates no channel itself, so startup must already have registered "push".
        NotificationChannel channel = js.app.getSystemService(NotificationManager.class).getNotificationChannel("push");
        assertEquals("Notifications", channel.getName().toString());
        assertEquals("Reminders and updates", channel.getDescription());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());

        // Packages are compared by class. containsAll only checks that the nine are present, in
        // any order, so extra framework packages don't fail the test.
        List<Class<?>> packages = js.app.getReactNativeHost().getReactPackages().stream()
                .map(ReactPackage::getClass).collect(Collectors.toList());
        assertTrue(packages.containsAll(Arrays.asList(VoltWebViewPackage.class, BuildConfigManagerPackage.class,
                UserRecordsManagerPackage.class, HttpCacheManagerPackage.class, AlertSoundsManagerPackage.class,
                NativeHealthIntegrationManagerPackage.class, NotificationsPackage.class, FileUtilsManagerPackage.class,
                AppTerminationPackage.class)));
        // Only eight module names are listed; the ninth package is checked through its view
        // manager on the next line.
        assertTrue(js.modules.keySet().containsAll(Arrays.asList("BuildConfig", "UserRecords", "HttpCache",
                "AlertSoundsManager", "NativeHealthIntegrationManager", "Notifications", "FileUtils", "AppTermination")));
        assertTrue(js.viewManagers.containsKey("RCTVoltWebView"));
    }

    @Test
    public void buildConfigGivesJavaScriptTheVariant() {
        BuildConfigManager buildConfig = new JsHost().module("BuildConfig");
        // The variant is expected in upper case, exactly "RELEASE".
        assertEquals("RELEASE", buildConfig.getConstants().get("variant"));
    }
}
