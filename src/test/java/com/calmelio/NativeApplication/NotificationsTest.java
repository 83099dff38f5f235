/*
 * Checks that a notification posted to NotificationService reaches JavaScript as a
 * remoteNotificationsRegistered event carrying {authorized: true}. It also checks that nothing
 * arrives once the Notifications module is invalidated. post builds a notification for the app's
 * own package and uid and passes it straight to onNotificationPosted. It then idles the main
 * looper so that any work queued on the main thread has run before the assertions.
 */
package com.calmelio.NativeApplication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.os.Looper;
import android.os.Process;
import android.os.UserHandle;
import android.service.notification.StatusBarNotification;

import com.calmelio.NativeApplication.Notifications.NotificationService;
import com.facebook.react.bridge.WritableNativeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private static void post(JsHost js, NotificationService service) {
        Notification notification = new Notification.Builder(js.app, "push").setContentTitle("Reminder").build();
        service.onNotificationPosted(new StatusBarNotification(js.app.getPackageName(), js.app.getPackageName(), 1, null,
                Process.myUid(), 0, notification, UserHandle.getUserHandleForUid(Process.myUid()), null, 0L));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPostedNotificationReachesJavaScriptAsTheDeviceEvent() {
        JsHost js = new JsHost();

        post(js, Robolectric.setupService(NotificationService.class));

        assertEquals(1, js.events.size());
        assertEquals("remoteNotificationsRegistered", js.events.get(0).get(0));
        // Each events entry is the emit's argument list: index 0 is the event name and index 1 the
        // payload map.
        assertEquals(Map.of("authorized", true), ((WritableNativeMap) js.events.get(0).get(1)).toHashMap());
    }

    @Test
    public void theModuleStopsListeningWhenItsInstanceIsDestroyed() {
        JsHost js = new JsHost();
        NotificationService service = Robolectric.setupService(NotificationService.class);
        // Invalidation happens before posting, so the later notification must produce no event and
        // events stays empty.
        js.modules.get("Notifications").invalidate();

        post(js, service);

        assertEquals(0, js.events.size());
    }
}
