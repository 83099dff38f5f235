/*
 * Implements RunnerConfig on top of a TalsecConfig, exposing only the protection switches, the
 * string arrays and the per-check levels. The other settings groups, the signing secret and the
 * raw config are returned as null. The production flag is read once in the constructor, and the
 * non-static inner settings classes read it and the config from their outer instance. A single
 * process-wide instance is created by getInstance and used by TalsecCore.
 */
package com.zallador.talsec_security.security.runner;

import android.content.Context;

import com.zallador.talsec.security.ConfigDefaults;
import com.zallador.talsec.security.StringDecoder;
import com.zallador.talsec_security.security.api.TalsecConfig;

public class RunnerConfigImpl implements RunnerConfig {
    /**
     * Captured once, so a later change in what config.isProd() returns does not reach the level
     * getters.
     */
    public final boolean isProd;
    public final ProtectionSettings protectionSettings;
    public final StringArraySettings stringArraySettings;
    public final IntegerSettings integerSettings;
    public final TalsecConfig config;
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    public static volatile RunnerConfigImpl instance;

    /**
     * Ignores all arguments; settings come only from the constructor's config.
     */
    @Override
    public void load(String stringValue, String stringBase, Context context) throws Exception {
        // Do nothing
    }

    /**
     * Fixed answers: always enabled, never strict or verbose, no mode (null), and a secret key
     * chosen from two fixed values by the production flag.
     */
    public class ProtectionSettingsImpl implements ProtectionSettings {
        @Override
        public String getSecretKey() {
            return isProd ? StringDecoder.decodeHexString("") : StringDecoder.decodeHexString("");
        }
        @Override
        public boolean isEnabled() {
            return true;
        }
        @Override
        public boolean isStrict() {
            return false;
        }
        @Override
        public boolean isVerbose() {
            return false;
        }
        @Override
        public String getMode() {
            return null;
        }
    }

    /**
     * Reads from config on every call rather than caching.
     */
    public class StringArraySettingsImpl implements StringArraySettings {
        @Override
        public String[] getSupportedAlternativeStores() {
            return config.getSupportedAlternativeStores();
        }

        @Override
        public String[] getExpectedSigningCertificateHashes() {
            return config.getExpectedSigningCertificateHashes();
        }

        @Override
        public String[] getExpectedPackageNames() {
            // Wraps the single configured name in a one-element array; a null name gives an array
            // holding one null.
            return new String[] {config.getExpectedPackageName()};
        }
    }

    /**
     * Outside production, nine of the fifteen levels are 0. The signature-verifier, storage-rooted
     * and network-transport levels stay 1. The debug, storage-encryption and secure-setting levels
     * come from ConfigDefaults in both cases.
     */
    public class IntegerSettingsImpl implements IntegerSettings {
        @Override
        public Integer getRootDetectorMode() {
            return 0;
        }

        @Override
        public Integer getRootDetectorLevel() {
            return isProd ? 1 : 0;
        }

        @Override
        public Integer getDebugCheckLevel() {
            return ConfigDefaults.DEBUG_CHECK_LEVEL;
        }

        @Override
        public Integer getRootCheckLevel() {
            return isProd ? 1 : 0;
        }

        @Override
        public Integer getSignatureCheckLevel() {
            return isProd ? ConfigDefaults.SIGNATURE_CHECK_LEVEL : 0;
        }

        @Override
        public Integer getSignatureVerifierLevel() {
            return 1;
        }

        @Override
        public Integer getRootPathCheckLevel() {
            return isProd ? ConfigDefaults.ROOT_PATH_CHECK_LEVEL : 0;
        }

        @Override
        public Integer getDebugCheckFlagLevel() {
            return isProd ? ConfigDefaults.DEBUG_CHECK_FLAG_LEVEL : 0;
        }

        @Override
        public Integer getKeystoreIntegrityCheckLevel() {
            return 0;
        }

        @Override
        public Integer getSecurityStatusCheckLevel() {
            return isProd ? ConfigDefaults.SECURITY_STATUS_CHECK_LEVEL : 0;
        }

        @Override
        public Integer getStorageRootedLevel() {
            return 1;
        }

        @Override
        public Integer getStorageEncryptionLevel() {
            return ConfigDefaults.STORAGE_ENCRYPTION_LEVEL;
        }

        @Override
        public Integer getNetworkTransportCheckLevel() {
            return 1;
        }

        @Override
        public Integer getAdbSettingsCheckLevel() {
            return isProd ? ConfigDefaults.ADB_SETTINGS_CHECK_LEVEL : 0;
        }

        @Override
        public Integer getSecureSettingCheckLevel() {
            return ConfigDefaults.SECURE_SETTING_CHECK_LEVEL;
        }
    }

    public RunnerConfigImpl(TalsecConfig config) {
        this.config = config;
        this.isProd = config.isProd();
        this.protectionSettings = new ProtectionSettingsImpl();
        this.stringArraySettings = new StringArraySettingsImpl();
        this.integerSettings = new IntegerSettingsImpl();
    }

    /**
     * Only the first call's config is used, and later calls return the existing instance whatever
     * config they pass. The null check outside the lock skips synchronization once the instance
     * exists.
     */
    public static RunnerConfigImpl getInstance(TalsecConfig config) {
        if (instance == null) {
            synchronized (RunnerConfigImpl.class) {
                if (instance == null) {
                    instance = new RunnerConfigImpl(config);
                }
            }
        }
        return instance;
    }

    @Override
    public ProtectionSettings getProtectionSettings() {
        return protectionSettings;
    }

    @Override
    public StringArraySettings getStringArraySettings() {
        return stringArraySettings;
    }

    @Override
    public IntegerSettings getIntegerSettings() {
        return integerSettings;
    }

    /**
     * Callers must handle null here and in every getter below, since this implementation supplies
     * none of these values.
     */
    @Override
    public MapSettings getMapSettings() {
        return null;
    }

    @Override
    public LongArraySettings getLongArraySettings() {
        return null;
    }

    @Override
    public LongSettings getLongSettings() {
        return null;
    }

    @Override
    public PublicKeyInfo getPublicKeyInfo() {
        return null;
    }

    @Override
    public String getSigningSecret() {
        return null;
    }

    @Override
    public String getRawConfig() {
        return null;
    }
}
