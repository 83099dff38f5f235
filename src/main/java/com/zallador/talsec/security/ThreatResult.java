/*
 * Immutable holder that combines the app's package name, version name and version code with three
 * string arrays taken from the runner's StringArraySettings at construction. It also derives a
 * primary package name from the first expected package name.
 */
package com.zallador.talsec.security;

/**
 * Holds values taken from the runner's string array settings together with the given identifiers.
 */
public class ThreatResult {
    public final String[] signingCertificateHashes;
    public final String[] packageNames;
    public final String[] alternativeStores;
    public final String versionCode;
    public final String packageName;
    public final String primaryPackageName;
    public final String versionName;

    public ThreatResult(String packageName, com.zallador.talsec_security.security.runner.RunnerConfig.StringArraySettings settings,
                        String versionName, String versionCode) {
        this.packageName = packageName;
        this.signingCertificateHashes = settings.getExpectedSigningCertificateHashes();
        this.versionName = versionName;
        this.packageNames = settings.getExpectedPackageNames();
        // A null store list becomes an empty array, so callers can iterate it without a null
        // check; the other two arrays are kept exactly as the settings return them.
        this.alternativeStores = settings.getSupportedAlternativeStores() == null ? new String[0] : settings.getSupportedAlternativeStores();
        this.versionCode = versionCode;
        // Reads packageNames, so it must run after that assignment; {"a", "b"} gives "a", and an
        // empty array gives null.
        this.primaryPackageName = packageNames.length > 0 ? packageNames[0] : null;
    }

    public String[] getSigningCertificateHashes() {
        return signingCertificateHashes;
    }

    public String[] getPackageNames() {
        return packageNames;
    }

    public String[] getAlternativeStores() {
        return alternativeStores;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPrimaryPackageName() {
        return primaryPackageName;
    }

    public String getVersionName() {
        return versionName;
    }
}
