/*
 * load builds the configuration from a raw value, a base string and a context, and may throw any
 * Exception.
 */
package com.zallador.talsec.security;

import android.content.Context;

/**
 * A configuration that can be loaded from its raw form.
 */
public interface ConfigProvider {
    void load(String value, String base, Context context) throws Exception;

    String getRawConfig();
}
