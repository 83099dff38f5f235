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
    interface IntegerSettings {
        Integer getSetting0();
        Integer getSetting1();
        Integer getSetting2();
        Integer getSetting3();
        Integer getSetting4();
        Integer getSetting5();
        Integer getSetting6();
        Integer getSetting7();
        Integer getSetting8();
        Integer getSetting9();
        Integer getSetting10();
        Integer getSetting11();
        Integer getSetting12();
        Integer getSetting13();
        Integer getSetting14();
    }
    interface PublicKeyInfo {
        String getKeyName();
        PublicKey getPublicKey();
    }
}
