/*
 * Reports a build variant label to JavaScript as the constant "variant" on the module registered
 * under the name BuildConfig.
 */
package com.calmelio.NativeApplication.BuildConfigManager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import java.util.HashMap;
import java.util.Map;

public class BuildConfigManager extends ReactContextBaseJavaModule {
    private static final String DEBUG = "DEBUG";
    private static final String STAGING = "STAGING";
    private static final String RELEASE = "RELEASE";

    /**
     * Always returns the release label, whatever build is running; being static, it can also be
     * read by native code without a module instance.
     */
    public static String getBuildVariantLabel () {
        return RELEASE;
    }

    public BuildConfigManager (ReactApplicationContext context) {
        super(context);
    }

    @Override
    public String getName() { return "BuildConfig"; }

    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> constants = new HashMap<>();
        constants.put("variant", getBuildVariantLabel());
        return constants;
    }
}
