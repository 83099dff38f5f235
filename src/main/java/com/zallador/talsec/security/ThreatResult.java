package com.zallador.talsec.security;

/**
 * Holds values taken from the runner's string array settings together with the given identifiers.
 */
public class ThreatResult {
    public final String[] fileHashes;
    public final String[] filePaths;
    public final String[] fileNames;
    public final String appVersion;
    public final String reportId;
    public final String primaryPath;
    public final String packageName;

    public ThreatResult(String reportId, com.zallador.talsec_security.security.runner.RunnerConfig.StringArraySettings settings,
                        String packageName, String appVersion) {
        this.reportId = reportId;
        this.fileHashes = settings.getExpectedSigningCertificateHashes();
        this.packageName = packageName;
        this.filePaths = settings.getExpectedPackageNames();
        this.fileNames = settings.getSupportedAlternativeStores() == null ? new String[0] : settings.getSupportedAlternativeStores();
        this.appVersion = appVersion;
        this.primaryPath = filePaths.length > 0 ? filePaths[0] : null;
    }

    public String[] getFileHashes() {
        return fileHashes;
    }

    public String[] getFilePaths() {
        return filePaths;
    }

    public String[] getFileNames() {
        return fileNames;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getReportId() {
        return reportId;
    }

    public String getPrimaryPath() {
        return primaryPath;
    }

    public String getPackageName() {
        return packageName;
    }
}
