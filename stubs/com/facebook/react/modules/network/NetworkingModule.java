// Stand-in for React Native's networking (react-android is not served here): the module that owns the app's HTTP client, built when the
// host initializes the module.
package com.facebook.react.modules.network;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import okhttp3.OkHttpClient;

public class NetworkingModule extends ReactContextBaseJavaModule {
    private OkHttpClient client;

    public NetworkingModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "Networking";
    }

    @Override
    public void initialize() {
        // The client is built on initialize, so getClient gives null before it; React Native
        // builds the client in the constructor.
        client = OkHttpClientProvider.createClient(getReactApplicationContext());
    }

    public OkHttpClient getClient() {
        return client;
    }
}
