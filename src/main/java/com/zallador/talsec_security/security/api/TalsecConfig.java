/*
 * Holds an immutable set of references copied from the Builder. The expected package name and
 * signing hashes come from the Builder constructor. Every other field stays null unless set,
 * except prod, which defaults to true. Arrays are stored and returned by reference, not copied, so
 * changing an array after build changes what the config reports.
 */
package com.zallador.talsec_security.security.api;

/**
 * What the calling app tells the SDK: its expected package and signing certificates, the stores it
 * is distributed through, where to send alerts, and the lists the package scan checks against.
 */
public final class TalsecConfig {
    private final String expectedPackageName;
    private final String[] expectedSigningCertificateHashes;
    private final String[] supportedAlternativeStores;
    private final String watcherMail;
    private final boolean prod;
    private final String[] blacklistedPackageNames;
    private final String[] blacklistedHashes;
    /**
     * Each inner array forms one group of permission names.
     */
    private final String[][] suspiciousPermissions;
    private final String[] whitelistedInstallationSources;

    /**
     * Each field is copied once. Later builder calls don't change a built config's fields, but
     * both still share the same arrays.
     */
    private TalsecConfig(Builder builder) {
        expectedPackageName = builder.expectedPackageName;
        expectedSigningCertificateHashes = builder.expectedSigningCertificateHashes;
        supportedAlternativeStores = builder.supportedAlternativeStores;
        watcherMail = builder.watcherMail;
        prod = builder.prod;
        blacklistedPackageNames = builder.blacklistedPackageNames;
        blacklistedHashes = builder.blacklistedHashes;
        suspiciousPermissions = builder.suspiciousPermissions;
        whitelistedInstallationSources = builder.whitelistedInstallationSources;
    }

    public String getExpectedPackageName() {
        return expectedPackageName;
    }

    /**
     * Hashes must be in the Base64 SHA-256 form that hashSignatures produces to match.
     */
    public String[] getExpectedSigningCertificateHashes() {
        return expectedSigningCertificateHashes;
    }

    public String[] getSupportedAlternativeStores() {
        return supportedAlternativeStores;
    }

    public String getWatcherMail() {
        return watcherMail;
    }

    public boolean isProd() {
        return prod;
    }

    public String[] getBlacklistedPackageNames() {
        return blacklistedPackageNames;
    }

    public String[] getBlacklistedHashes() {
        return blacklistedHashes;
    }

    public String[][] getSuspiciousPermissions() {
        return suspiciousPermissions;
    }

    public String[] getWhitelistedInstallationSources() {
        return whitelistedInstallationSources;
    }

    /**
     * Each setter replaces any earlier value and returns the same builder, so calls chain; calling
     * a setter twice keeps the last value.
     */
    public static final class Builder {
        private final String expectedPackageName;
        private final String[] expectedSigningCertificateHashes;
        private String[] supportedAlternativeStores;
        private String watcherMail;
        /**
         * Defaults to true, so a build that never calls prod(...) counts as production.
         */
        private boolean prod = true;
        private String[] blacklistedPackageNames;
        private String[] blacklistedHashes;
        private String[][] suspiciousPermissions;
        private String[] whitelistedInstallationSources;

        /**
         * Neither argument is checked, so a null here reaches the matching getter unchanged.
         */
        public Builder(String expectedPackageName, String[] expectedSigningCertificateHashes) {
            this.expectedPackageName = expectedPackageName;
            this.expectedSigningCertificateHashes = expectedSigningCertificateHashes;
        }

        public Builder supportedAlternativeStores(String[] stores) {
            supportedAlternativeStores = stores;
            return this;
        }

        public Builder watcherMail(String mail) {
            watcherMail = mail;
            return this;
        }

        public Builder prod(boolean isProd) {
            prod = isProd;
            return this;
        }

        public Builder blacklistedPackageNames(String[] packageNames) {
            blacklistedPackageNames = packageNames;
            return this;
        }

        public Builder blacklistedHashes(String[] hashes) {
            blacklistedHashes = hashes;
            return this;
        }

        public Builder suspiciousPermissions(String[][] permissionGroups) {
            suspiciousPermissions = permissionGroups;
            return this;
        }

        public Builder whitelistedInstallationSources(String[] sources) {
            whitelistedInstallationSources = sources;
            return this;
        }

        /**
         * build can be called more than once; each config takes the builder's current references
         * at that moment.
         */
        public TalsecConfig build() {
            return new TalsecConfig(this);
        }
    }
}
