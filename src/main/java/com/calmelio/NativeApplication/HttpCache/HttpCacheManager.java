/*
 * Installs a client factory for the React Native networking module and keeps the client that
 * factory builds. JavaScript can later empty that client's HTTP response cache.
 */
package com.calmelio.NativeApplication.HttpCache;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.network.OkHttpClientFactory;
import com.facebook.react.modules.network.OkHttpClientProvider;

import java.io.IOException;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import okhttp3.OkHttpClient;

public class HttpCacheManager extends ReactContextBaseJavaModule {

    /**
     * Replaced each time the factory builds a client, so clear acts on the most recently built
     * one.
     */
    @Nullable private OkHttpClient mClient;
    private final ReactApplicationContext mContext;


    public HttpCacheManager(ReactApplicationContext context) {
        super(context);
        mContext = context;
        // The factory is set globally here, so it only affects clients created after this module
        // is constructed.
        OkHttpClientProvider.setOkHttpClientFactory(new HttpClientFactory());
    }

    @Nonnull
    @Override
    public String getName() {
        return "HttpCache";
    }

    @ReactMethod
    public void clear(Promise promise) {
        try {
            // mClient stays null until the networking module asks the factory for a client, and then
            // there is nothing to clear.
            if(mClient != null) {
                // evictAll can throw IOException while deleting cache files; the promise then
                // rejects with that exception.
                mClient.cache().evictAll();
            }
            promise.resolve(null);
        } catch (IOException e) {
            promise.reject(e);
        }
    }

    private class HttpClientFactory implements OkHttpClientFactory {
        @Override
        public OkHttpClient createNewNetworkModuleClient() {
            // The response cache is capped at 10 * 1024 * 1024 = 10,485,760 bytes.
            mClient = OkHttpClientProvider.createClientBuilder(mContext, 10 * 1024 * 1024).build();
            return mClient;
        }
    }
}
