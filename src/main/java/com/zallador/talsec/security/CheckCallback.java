/*
 * Its single method, shouldRun, gives a yes or no answer.
 */
package com.zallador.talsec.security;

/**
 * Asks the package scan to drop its caches before it runs.
 */
public interface CheckCallback {
    boolean shouldRun();
}
