/*
 * Declares the configuration a runner reads, grouping values into nested settings interfaces that
 * callers fetch through the top-level getters. Check levels are returned as Integer, so an
 * implementation may return null. The group getters themselves may also return null, as
 * RunnerConfigImpl does for several groups.
 */
package com.zallador.talsec_security.security.runner;

import com.zallador.talsec.security.ConfigProvider;

import java.security.PublicKey;
import java.util.Map;

public interface RunnerConfig extends ConfigProvider {
    ProtectionSettings getProtectionSettings();
    StringArraySettings getStringArraySettings();
    IntegerSettings getIntegerSettings();
    MapSettings getMapSettings();
    LongArraySettings getLongArraySettings();
    LongSettings getLongSettings();
    PublicKeyInfo getPublicKeyInfo();
    String getSigningSecret();
    /**
     * Switches and secret for protection as a whole, as opposed to the per-check levels in
     * IntegerSettings.
     */
    interface ProtectionSettings {
        String getSecretKey();
        boolean isEnabled();
        boolean isStrict();
        boolean isVerbose();
        String getMode();
    }
    interface StringArraySettings {
        String[] getSupportedAlternativeStores();
        String[] getExpectedSigningCertificateHashes();
        String[] getExpectedPackageNames();
    }
    interface LongSettings {
        String getKey();
        String getValue();
        Long getTimeout();
    }
    interface LongArraySettings {
        Long getLongValue();
        String[] getStringValues();
    }
    interface MapSettings {
        Map<String, String> getMap();
        Integer getIntValue();
    }
    /**
     * Each getter gives the level for one check; RunnerConfigImpl derives many of them from the
     * production flag.
     */
    interface IntegerSettings {
        Integer getRootDetectorMode();
        Integer getRootDetectorLevel();
        Integer getDebugCheckLevel();
        Integer getRootCheckLevel();
        Integer getSignatureCheckLevel();
        Integer getSignatureVerifierLevel();
        Integer getRootPathCheckLevel();
        Integer getDebugCheckFlagLevel();
        Integer getKeystoreIntegrityCheckLevel();
        Integer getSecurityStatusCheckLevel();
        Integer getStorageRootedLevel();
        Integer getStorageEncryptionLevel();
        Integer getNetworkTransportCheckLevel();
        Integer getAdbSettingsCheckLevel();
        Integer getSecureSettingCheckLevel();
    }
    interface PublicKeyInfo {
        String getKeyName();
        PublicKey getPublicKey();
    }
}
