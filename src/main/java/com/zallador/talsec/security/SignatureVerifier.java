/*
 * Checks whether the running app's signing certificates and package name match the expected values
 * from a ThreatResult, and whether provider lookups or the runner config yield values, recording
 * each finding as an event. execute hands control to runChecks, which passes collectResult through
 * timeTask and gives the outcome to runStepsFlagged. collectResult runs the single-signature
 * check, the package-name check, the provider and runner-key checks, and an API-level-dependent
 * certificate check. Certificate checks digest each Signature's bytes, Base64-encode the digest
 * and compare it against packageFilter's hash list.
 */
package com.zallador.talsec.security;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.provider.Settings;
import android.util.Base64;
import android.util.Pair;

import com.zallador.talsec_security.security.api.MemoryRewrite;
import com.zallador.talsec_security.security.runner.RunnerConfig;
import com.zallador.talsec_security.security.runner.ThreatReporter;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

/**
 * The constructor hands sender, store and reporter to BaseFlagTask and keeps the ThreatResult and
 * RunnerConfig. These two are the sources of expected hashes, allowed package names and the
 * signing secret.
 */
public final class SignatureVerifier extends BaseFlagTask {

    /**
     * Supplies the expected Base64 certificate hashes and the allowed package names. Its getters
     * are called again for every comparison rather than cached.
     */
    public final ThreatResult packageFilter;

    /**
     * Within this class, it is read only by hasRunnerKey, for its signing secret.
     */
    public final RunnerConfig runnerConfig;

    public SignatureVerifier(ReportSender sender, SettingsStore settingsStore,
                      ThreatReporter runner, ThreatResult threatResult,
                      RunnerConfig runnerConfig) {
        super(sender, settingsStore, runner);
        packageFilter = threatResult;
        this.runnerConfig = runnerConfig;
    }

    /**
     * Always reports this task as blocking to BaseFlagTask.
     */
    @Override
    public boolean isBlocking() {
        return true;
    }

    /**
     * Builds a certificate from the raw signature bytes with a CertificateFactory of the decoded
     * type and casts it to X509Certificate. It is used only when logging signatures whose hash is
     * not recognized.
     */
    public static X509Certificate parseCertificate(Signature signature) throws CertificateException {
        CertificateFactory certificateFactory = CertificateFactory.getInstance(
                StringDecoder.decodeHexString(
                        ""));
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(signature.toByteArray());
        return (X509Certificate) certificateFactory.generateCertificate(byteArrayInputStream);
    }

    /**
     * This is the task entry point; all work is delegated to runChecks.
     */
    @Override
    public void execute(Context context) {
        runChecks(context);
    }

    /**
     * Uses the legacy GET_SIGNATURES flag and throws when the package lookup fails; getSignatures
     * turns that failure into an empty array.
     */
    public final Signature[] getPackageSignatures(Context context) throws PackageManager.NameNotFoundException {
        PackageInfo packageInfo = getPackageInfo(context, PackageManager.GET_SIGNATURES);
        return packageInfo.signatures;
    }

    /**
     * Returns true when checkSignatureArray judges the signatures tampered, so true here means a
     * failed check, not a pass.
     */
    public final boolean checkSignatures(Context context) {
        return checkSignatureArray(getSignatures(context));
    }

    /**
     * A null Pair from FileUtil means nothing was found and gives false. Any non-null Pair gives
     * true, and an event is added only when its first element is present.
     */
    public final boolean checkFromProvider(Context context) {
        Pair combinedHashes = FileUtil.inspectSignatureHashes(context, packageFilter.getSigningCertificateHashes());
        if (combinedHashes == null) {
            return false;
        }
        if (combinedHashes.first != null) {
            addStringEvent(StringDecoder.decodeHexString(
                    ""), (String) combinedHashes.first);
        }
        return true;
    }

    /**
     * Returns true and records the secret as an event when the runner config holds a signing
     * secret; a null secret gives false with no event.
     */
    public final boolean hasRunnerKey() {
        String key = runnerConfig.getSigningSecret();
        if (key == null) {
            return false;
        }
        addStringEvent(StringDecoder.decodeHexString(
                ""), key);
        return true;
    }

    /**
     * Reads a global setting and falls back to 0 when it is absent.
     */
    public final int getGlobalSetting(Context context) {
        return Settings.Global.getInt(context.getContentResolver(),
                StringDecoder.decodeHexString(
                        ""), 0);
    }

    /**
     * Only the exact value 1 counts as enabled; 0, 2 or a missing setting all give false.
     */
    public final boolean isSettingEnabled(Context context) {
        int settingValue = getGlobalSetting(context);
        return settingValue == 1;
    }

    /**
     * An unresolvable package yields an empty array, which checkSignatureArray then reports as
     * tampered instead of an exception propagating.
     */
    public final Signature[] getSignatures(Context context) {
        try {
            return getPackageSignatures(context);
        } catch (PackageManager.NameNotFoundException e) {
            return new Signature[0];
        }
    }

    /**
     * Forwards isAllowedPackage's result, so this returns true when the current package is not in
     * the allowed list.
     */
    public final boolean isPackageNameValid(Context context) {
        String currentPackage = context.getPackageName();
        return isAllowedPackage(context, currentPackage);
    }

    /**
     * Returns true and records the value when FileUtil returns a non-null result for the given
     * package names; null gives false.
     */
    public final boolean checkProviderValue(Context context) {
        String providerValue = FileUtil.inspectPackageNames(context, packageFilter.getPackageNames());
        if (providerValue == null) {
            return false;
        }
        addStringEvent(StringDecoder.decodeHexString(
                ""), providerValue);
        return true;
    }

    /**
     * Used on API 28 and above. A missing or empty certificate array, or a hashing failure, logs
     * an event and returns false.
     */
    public final boolean checkSigningInfo(Context context) throws PackageManager.NameNotFoundException {
        PackageInfo packageInfo = getPackageInfo(context, PackageManager.GET_SIGNING_CERTIFICATES);
        SigningInfo info = packageInfo.signingInfo;

        // With multiple signers, every signer hash must be known. For example, hashes [A, B]
        // checked against known [A] fail because B is unmatched.
        if (info.hasMultipleSigners()) {
            Signature[] certs = info.getApkContentsSigners();
            if (certs == null || certs.length == 0) {
                addPropertyEvent(StringDecoder.decodeHexString(
                                ""),
                        StringDecoder.decodeHexString(
                                StringDecoder.hexToBytes("")));
                return false;
            }

            try {
                List<String> hashes = toHashList(certs);
                if (allKnownHashes(hashes)) {
                    return true;
                }
                // For an unrecognized signer set, the computed hashes and parsed certificates are
                // logged before returning false.
                logCertificates(certs, hashes);
                return false;
            } catch (CertificateCheckException e) {
                addPropertyEvent(StringDecoder.decodeHexString(
                                ""),
                        e.getMessage());
                return false;
            }
        }

        // Single-signer path: after key rotation the history holds older certificates alongside
        // the current one, so a match on any entry is accepted.
        Signature[] certs = info.getSigningCertificateHistory();

        if (certs == null || certs.length == 0) {
            addPropertyEvent(StringDecoder.decodeHexString(
                            ""),
                    StringDecoder.decodeHexString(
                            StringDecoder.hexToBytes("")));
            return false;
        }

        try {
            List<String> hashes = toHashList(certs);
            if (containsKnownHash(hashes)) {
                return true;
            }
            logCertificates(certs, hashes);
            return false;
        } catch (CertificateCheckException e) {
            addPropertyEvent(StringDecoder.decodeHexString(
                            ""),
                    e.getMessage());
            return false;
        }
    }

    /**
     * Used below API 28 via GET_SIGNATURES. As in the multi-signer branch, every returned
     * signature must have a known hash.
     */
    public final boolean checkLegacySignatures(Context context) throws PackageManager.NameNotFoundException {
        PackageInfo packageInfo = getPackageInfo(context, PackageManager.GET_SIGNATURES);
        Signature[] signatures = packageInfo.signatures;

        if (signatures == null || signatures.length == 0) {
            addPropertyEvent(StringDecoder.decodeHexString(
                            ""),
                    StringDecoder.decodeHexString(
                            StringDecoder.hexToBytes("")));
            return false;
        }

        try {
            List<String> hashes = toHashList(signatures);
            if (allKnownHashes(hashes)) {
                return true;
            }
            logCertificates(signatures, hashes);
            return false;
        } catch (CertificateCheckException e) {
            addPropertyEvent(StringDecoder.decodeHexString(
                            ""),
                    e.getMessage());
            return false;
        }
    }

    /**
     * Turns a hashing failure into false plus an event, so checkSignatureArray treats it as an
     * unknown signature.
     */
    public final boolean isKnownSignature(Signature signature) {
        try {
            return matchesKnownHash(signature);
        } catch (CertificateCheckException e) {
            addStringEvent(StringDecoder.decodeHexString(
                    ""), e.getMessage());
            return false;
        }
    }

    /**
     * Scans the whole known-hash array without stopping at the first match; the result is true if
     * any entry equals the computed hash.
     */
    public final boolean matchesKnownHash(Signature cert) throws CertificateCheckException {
        String hash = computeHash(cert);
        String[] knownHashes = packageFilter.getSigningCertificateHashes();
        int i = 0;
        int count = knownHashes.length;
        boolean match = false;
        while (i < count) {
            if (knownHashes[i].equals(hash)) {
                match = true;
            }
            i++;
        }
        return match;
    }

    /**
     * Looks up this app's own package with the given flags and throws NameNotFoundException if the
     * lookup fails.
     */
    public final PackageInfo getPackageInfo(Context context, int flags) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
    }

    // Returns true when there is no signature, more than one, or one with an unknown hash.
    public final boolean checkSignatureArray(Signature[] array) {
        boolean tampered;
        // An empty array, for example after a failed lookup, counts as tampered.
        if (array.length == 0) {
            tampered = true;
            addStringEvent(StringDecoder.decodeHexString(
                    ""),
                    StringDecoder.decodeHexString(
                            StringDecoder.hexToBytes("")));
        } else if (array.length == 1) {
            // With exactly one signature, the result is tampered unless its hash is known. On a
            // mismatch the hash and the parsed certificate are logged; if hashing or parsing
            // throws, the exception message is logged instead.
            if (isKnownSignature(array[0])) {
                tampered = false;
            } else {
                tampered = true;
                try {
                    addStringEvent(StringDecoder.decodeHexString(
                            ""), computeHash(array[0]));
                    addCertificateEvent(StringDecoder.decodeHexString(
                                    StringDecoder.hexToBytes("")),
                            parseCertificate(array[0]));
                } catch (Exception e) {
                    addStringEvent(StringDecoder.decodeHexString(
                            ""), e.getMessage());
                }
            }
        } else {
            // Two or more signatures are flagged without hashing any of them.
            tampered = true;
            addStringEvent(StringDecoder.decodeHexString(
                            ""),
                    StringDecoder.decodeHexString(
                            StringDecoder.hexToBytes("")));
        }
        return tampered;
    }

    /**
     * Returns true as soon as any hash in the list appears in the known array; an empty list gives
     * false.
     */
    public final boolean containsKnownHash(List<String> hashes) {
        boolean match = false;
        for (String hash : hashes) {
            String[] knownHashes = packageFilter.getSigningCertificateHashes();
            int i = 0;
            while (true) {
                if (i < knownHashes.length) {
                    if (hash.equals(knownHashes[i])) {
                        match = true;
                        break;
                    }
                    i++;
                } else {
                    break;
                }
            }
            if (match) {
                break;
            }
        }
        return match;
    }

    /**
     * Hashes the signatures in order. A failure on any one aborts with CertificateCheckException,
     * so no partial list is returned.
     */
    public final List<String> toHashList(Signature[] certs) throws CertificateCheckException {
        List<String> allCheckedHashes = new ArrayList();
        for (Signature signature : certs) {
            allCheckedHashes.add(computeHash(signature));
        }
        return allCheckedHashes;
    }

    /**
     * Returns true only when each hash in the list is known, and the first unmatched hash returns
     * false. An empty list gives true, so the callers reject empty certificate arrays before
     * calling this.
     */
    public final boolean allKnownHashes(List<String> hashes) {
        boolean match = false;
        for (String hash : hashes) {
            String[] knownHashes = packageFilter.getSigningCertificateHashes();
            int i = 0;
            while (true) {
                if (i >= knownHashes.length) {
                    match = false;
                    break;
                } else if (hash.equals(knownHashes[i])) {
                    match = true;
                    break;
                } else {
                    i++;
                }
            }
            if (!match) {
                return false;
            }
        }
        return true;
    }

    /**
     * Encodes the digest to Base64 without line breaks before MemoryRewrite overwrites the digest
     * buffer, because the buffer no longer holds the digest afterwards.
     */
    public final String computeHash(Signature signature) throws CertificateCheckException {
        byte[] digest = digestBytes(signature.toByteArray());
        String encodedHash = Base64.encodeToString(digest, Base64.NO_WRAP);
        MemoryRewrite.rewriteWithRandomness(digest);
        return encodedHash;
    }

    /**
     * The algorithm name is decoded on each call. An unsupported algorithm is rethrown as a
     * CertificateCheckException with code -8884, keeping the original exception as cause.
     */
    public static byte[] digestBytes(byte[] byteArray) throws CertificateCheckException {
        try {
            return MessageDigest.getInstance(
                    StringDecoder.decodeHexString(
                            "")).digest(byteArray);
        } catch (NoSuchAlgorithmException e) {
            throw new CertificateCheckException(
                    -8884,
                    StringDecoder.decodeHexString(
                            ""),
                    e);
        }
    }

    /**
     * Logs the hash list first, so it is recorded even if parsing a certificate then throws. Any
     * exception skips the certificate-list event and logs its message instead.
     */
    public final void logCertificates(Signature[] certs, List<String> hashes) {
        try {
            addListEvent(StringDecoder.decodeHexString(
                            ""),
                    hashes);
            List<X509Certificate> parsedCerts = new ArrayList();
            for (Signature signature : certs) {
                parsedCerts.add(parseCertificate(signature));
            }
            addCertificateListEvent(
                    StringDecoder.decodeHexString(
                            StringDecoder.hexToBytes("")),
                    parsedCerts);
        } catch (Exception e) {
            addPropertyEvent(StringDecoder.decodeHexString(
                            ""),
                    e.getMessage());
        }
    }

    /**
     * Chooses the SigningInfo check on API 28 and above and the legacy check below it. A failed
     * package lookup logs an event and yields false.
     */
    public final Boolean verifySigningCertificates(Context context) {
        Boolean result;
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                result = checkSigningInfo(context);
            } else {
                result = checkLegacySignatures(context);
            }

        } catch (PackageManager.NameNotFoundException e) {
            addPropertyEvent(StringDecoder.decodeHexString(
                            ""),
                    e.getMessage());
            result = false;
        }
        return result;
    }

    // Returns true and logs when the package name is not in the allowed list.
    public final boolean isAllowedPackage(Context context, String currentPackage) {
        String[] allowedPackages = packageFilter.getPackageNames();
        int i = 0;
        int count = allowedPackages.length;
        // Starts as not allowed; an equal entry clears it, and the loop always runs to the end of
        // the array.
        boolean result = true;
        while (i < count) {
            if (allowedPackages[i].equals(currentPackage)) {
                result = false;
            }
            i++;
        }
        if (result) {
            addStringEvent(StringDecoder.decodeHexString(
                    ""), context.getPackageName());
        }
        return result;
    }

    /**
     * Always returns false, so collectResult always saves false as the detail flag.
     */
    public final boolean isDebugBuild(Context context) {
        return false;
    }

    /**
     * The | operator evaluates both sides, so every check runs and logs its events even after an
     * earlier check has decided the outcome. For example, a single known signature and an allowed
     * package give tampered false, making the first DetectionResult argument true. Any provider or
     * runner value makes the second argument false.
     */
    private DetectionResult collectResult(Context context) {
        saveDetailFlag(isDebugBuild(context));
        Signature[] signatures = getSignatures(context);
        boolean isDebugSig = checkSignatureArray(signatures);
        saveFlag(isDebugSig);
        boolean tampered = isDebugSig | isPackageNameValid(context);
        boolean checkProviderValue = checkProviderValue(context) | (checkFromProvider(context));
        boolean checkRunnerValue = checkProviderValue | hasRunnerKey();
        boolean signaturesValid = verifySigningCertificates(context);
        return new DetectionResult(!tampered, !checkRunnerValue, signaturesValid);
    }

    /**
     * Passes collectResult through timeTask and hands the result to runStepsFlagged.
     */
    public void runChecks(Context context) {
        runStepsFlagged(timeTask(() -> collectResult(context)));
    }
}
