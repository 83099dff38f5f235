/*
 * Checks that the AppTermination module, taken from JsHost as React Native would register it, ends
 * the process with exit status zero. A temporary SecurityManager turns the exit into a thrown Exit
 * that carries the status, so the JVM running the tests keeps going. The finally block puts the
 * previous manager back whether the test passes or fails.
 */
package com.calmelio.NativeApplication;

import static org.junit.Assert.assertEquals;

import com.calmelio.NativeApplication.AppTermination.AppTermination;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppTerminationTest {
    /** Thrown in place of ending the test's own process. */
    private static final class Exit extends SecurityException {
        final int status;

        Exit(int status) {
            this.status = status;
        }
    }

    @Test
    @SuppressWarnings("removal")
    public void terminateAppEndsTheProcessWithStatusZero() {
        AppTermination termination = new JsHost().module("AppTermination");
        SecurityManager previous = System.getSecurityManager();
        // checkPermission is overridden to allow everything, so only exits are intercepted and the
        // test's other operations are not refused.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new Exit(status);
            }

            @Override
            public void checkPermission(java.security.Permission permission) {
            }
        });
        try {
            termination.terminateApp();
        } catch (Exit exit) {
            assertEquals(0, exit.status);
            return;
        } finally {
            System.setSecurityManager(previous);
        }
        // Reached only when terminateApp returns without trying to exit, because the catch block
        // returns after its assertion.
        throw new AssertionError("the process was not ended");
    }
}
