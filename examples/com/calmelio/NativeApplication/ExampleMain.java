/*
 * Runs the test class named by the first argument through JUnit, prints each failure's stack
 * trace, and exits with 0 only when every test passed, otherwise 1.
 */
package com.calmelio.NativeApplication;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts an example under Robolectric, which hosts the app, and ends the process with its outcome.
 * The example reads its own arguments from the system property example.args.
 */
public final class ExampleMain {
    private ExampleMain() {
    }

    public static void main(String[] args) throws ClassNotFoundException {
        Result result = JUnitCore.runClasses(Class.forName(args[0]));
        for (Failure failure : result.getFailures()) {
            System.out.println("failed: " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
