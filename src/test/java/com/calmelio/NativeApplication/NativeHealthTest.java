/*
 * Drives the health integration module under Robolectric and observes it only through three
 * things: log lines under the PLATFORM HEALTH LOG tag, activities it starts, and sessions read by
 * reflection from SessionsClient's static insertedSessions list. setUp clears that list and the
 * stored sign-in, builds a fresh JsHost, and resumes a real activity on the React context so the
 * module has a current activity. Tests that call signInWithFitAccess follow the authorized path.
 * Tests that skip it see what happens without sign-in.
 */
package com.calmelio.NativeApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.calmelio.NativeApplication.NativeHealthIntegration.NativeHealthIntegrationManager;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.zbn;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.SessionsClient;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.request.SessionInsertRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class NativeHealthTest {
    private JsHost js;
    private NativeHealthIntegrationManager health;
    private Activity activity;

    @Before
    public void setUp() {
        // The list is static, so it would still hold sessions from earlier tests unless cleared
        // here.
        insertedSessions().clear();
        js = new JsHost();
        // Google Sign-In's session store (its obfuscated name in play-services-auth 20.7.0) outlives a test.
        zbn.zbc(js.app).zbd();
        health = js.module("NativeHealthIntegrationManager");
        // setup() moves the activity through create, start and resume. onHostResume then makes it
        // the context's current activity, on which authorize starts its permission request.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        js.context.onHostResume(activity);
        // Drops log lines produced during setup, so logs() holds only what the test itself
        // produced. The permission test compares the whole list.
        ShadowLog.clear();
    }

    /** What Google Sign-In keeps once the user has granted the app Fit's activity write access. */
    private void signInWithFitAccess() {
        // Grants DEFAULT_SIGN_IN plus the heart-points write scope. authorize then finds the
        // permission present and starts no activity.
        AppExample.keepSignedInAccount(js.app, GoogleSignInOptions.DEFAULT_SIGN_IN,
                Collections.singleton(new Scope(DataType.TYPE_HEART_POINTS.getWriteScope())));
    }

    private static List<SessionInsertRequest> insertedSessions() {
        // Read by reflection on each call and returns the live static list, which is why clear()
        // in setUp empties it.
        return ReflectionHelpers.getStaticField(SessionsClient.class, "insertedSessions");
    }

    private List<String> logs() {
        return ShadowLog.getLogsForTag("PLATFORM HEALTH LOG").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void authorizeAsksForPermissionOnlyWhenItIsMissing() {
        health.authorize();
        // Without a signed-in account, the module starts an activity for a result, which is the
        // permission request.
        assertNotNull(shadowOf(activity).getNextStartedActivityForResult());

        signInWithFitAccess();
        health.authorize();
        // The first started intent was taken above, so null here means the second call started
        // nothing.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertTrue(logs().contains("Already authorized, let's go"));
    }

    @Test
    public void theWorkoutInsertCarriesTheThreeDataSets() {
        signInWithFitAccess();

        health.recordTestWorkout();
        // Idling the main looper runs the insert's success or failure callbacks before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();

        List<SessionInsertRequest> inserted = insertedSessions();
        assertEquals(1, inserted.size());
        // The List equality below checks order too: calories, then move minutes, then heart
        // points.
        assertEquals("004", inserted.get(0).getSession().getIdentifier());
        assertEquals(List.of(DataType.AGGREGATE_CALORIES_EXPENDED, DataType.TYPE_MOVE_MINUTES, DataType.TYPE_HEART_POINTS),
                inserted.get(0).getDataSets().stream().map(DataSet::getDataType).collect(Collectors.toList()));
        assertTrue(logs().contains("Session insert was successful!"));
    }

    @Test
    public void withoutSignInTheInsertFailsAndNothingIsStored() {
        health.recordTestWorkout();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, insertedSessions().size());
        // Matched by prefix only, so any text after it may vary.
        assertTrue(logs().get(0).startsWith("There was a problem inserting the session"));
    }

    @Test
    public void thePermissionResultReachesTheModuleThroughTheReactContext() {
        // The results go through the React context rather than the module, so this checks that the
        // module receives activity results through that context.
        js.context.onActivityResult(activity, 1, Activity.RESULT_OK, null);
        js.context.onActivityResult(activity, 1, Activity.RESULT_CANCELED, null);
        js.context.onActivityResult(activity, 7, Activity.RESULT_OK, null);

        // Request code 1 with RESULT_OK logs the success line, and with RESULT_CANCELED it logs
        // the result code, 0. Request code 7 logs nothing.
        assertEquals(List.of("You are now authorized!", "0"), logs());
    }
}
