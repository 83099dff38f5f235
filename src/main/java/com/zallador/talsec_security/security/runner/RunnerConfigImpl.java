package com.zallador.talsec_security.security.runner;

import android.content.Context;

import com.zallador.talsec.security.ConfigDefaults;
import com.zallador.talsec.security.StringDecoder;
import com.zallador.talsec_security.security.api.TalsecConfig;

public class RunnerConfigImpl implements RunnerConfig {
    public final boolean isProd;
    public final ProtectionSettings protectionSettings;
    public final StringArraySettings stringArraySettings;
    public final IntegerSettings integerSettings;
    public final TalsecConfig config;
    public static volatile RunnerConfigImpl instance;

    @Override
    public void load(String stringValue, String stringBase, Context context) throws Exception {
        // Do nothing
    }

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
            return new String[] {config.getExpectedPackageName()};
        }
    }

    public class IntegerSettingsImpl implements IntegerSettings {
        @Override
        public Integer getSetting0() {
            return 0;
        }

        @Override
        public Integer getSetting1() {
            return isProd ? 1 : 0;
        }

        @Override
        public Integer getSetting2() {
            return ConfigDefaults.SETTING_2;
        }

        @Override
        public Integer getSetting3() {
            return isProd ? 1 : 0;
        }

        @Override
        public Integer getSetting4() {
            return isProd ? ConfigDefaults.SETTING_4 : 0;
        }

        @Override
        public Integer getSetting5() {
            return 1;
        }

        @Override
        public Integer getSetting6() {
            return isProd ? ConfigDefaults.SETTING_6 : 0;
        }

        @Override
        public Integer getSetting7() {
            return isProd ? ConfigDefaults.SETTING_7 : 0;
        }

        @Override
        public Integer getSetting8() {
            return 0;
        }

        @Override
        public Integer getSetting9() {
            return isProd ? ConfigDefaults.SETTING_9 : 0;
        }

        @Override
        public Integer getSetting10() {
            return 1;
        }

        @Override
        public Integer getSetting11() {
            return ConfigDefaults.SETTING_11;
        }

        @Override
        public Integer getSetting12() {
            return 1;
        }

        @Override
        public Integer getSetting13() {
            return isProd ? ConfigDefaults.SETTING_13 : 0;
        }

        @Override
        public Integer getSetting14() {
            return ConfigDefaults.SETTING_14;
        }
    }

    public RunnerConfigImpl(TalsecConfig config) {
        this.config = config;
        this.isProd = config.isProd();
        this.protectionSettings = new ProtectionSettingsImpl();
        this.stringArraySettings = new StringArraySettingsImpl();
        this.integerSettings = new IntegerSettingsImpl();
    }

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
