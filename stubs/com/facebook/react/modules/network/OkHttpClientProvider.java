// Stand-in for React Native's networking (react-android is not served here): hands out the networking module's OkHttp client, through
// the installed factory when there is one, and builds clients with a disk cache in the app's cache dir.
package com.facebook.react.modules.network;

import android.content.Context;

import java.io.File;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public class OkHttpClientProvider {
    private static OkHttpClientFactory factory;

    public static void setOkHttpClientFactory(OkHttpClientFactory okHttpClientFactory) {
        factory = okHttpClientFactory;
    }

    public static OkHttpClient createClient(Context context) {
        if (factory != null) {
            return factory.createNewNetworkModuleClient();
        }
        return new OkHttpClient.Builder().build();
    }

    public static OkHttpClient.Builder createClientBuilder(Context context, int cacheSize) {
        return new OkHttpClient.Builder().cache(new Cache(new File(context.getCacheDir(), "http-cache"), cacheSize));
    }
}
