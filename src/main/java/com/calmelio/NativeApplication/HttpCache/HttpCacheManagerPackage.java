/*
 * Gives React Native one native module, HttpCacheManager, built from the React context.
 */
package com.calmelio.NativeApplication.HttpCache;

import com.calmelio.NativeApplication.ModulePackage;

public class HttpCacheManagerPackage extends ModulePackage {
    public HttpCacheManagerPackage() {
        super(HttpCacheManager::new);
    }
}
