/*
 * Exercises the individual rules of the security checks on a running SDK. start launches it
 * through SdkHost with a config built from config(false), keeps its SecurityCheckManager, and
 * waits for the first round of checks. stop shuts it down after every test. Most tests call one
 * check directly on the Robolectric device and change package manager, connectivity or settings
 * state through shadows between answers. DetectionResult, SecurityMonitor and EmulatorProfiles are
 * tested on their own instances, not through the running checker.
 */
package com.zallador.talsec_security.security.runner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.provider.Settings;

import com.zallador.talsec.security.DetectionResult;
import com.zallador.talsec.security.DeviceData;
import com.zallador.talsec.security.EmulatorProfiles;
import com.zallador.talsec.security.KeystoreIntegrityCheck;
import com.zallador.talsec.security.NetworkTransportCheck;
import com.zallador.talsec.security.SecurityCheckManager;
import com.zallador.talsec.security.SecurityMonitor;
import com.zallador.talsec.security.SignatureVerifier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class CheckRulesTest {
    private SdkHost host;
    private Context context;
    private SecurityCheckManager checker;

    @Before
    public void start() throws Exception {
        host = new SdkHost();
        context = host.context;
        checker = host.start(SdkHost.config(false).build()).service.checker;
        // Waits for the initial checks to finish before any test changes device state.
        host.awaitChecks();
    }

    @After
    public void stop() throws InterruptedException {
        host.stop();
    }

    @Test
    public void aResultIsCompromisedWhenEitherOfItsFirstTwoChecksFailsAndFailsWhenAnyDoes() {
        // With DetectionResult(a, b, c), isCompromised is true when a or b is false, and
        // hasFailure when any of the three is. For example, (true, true, false) has a failure but
        // is not compromised.
        assertFalse(new DetectionResult(true, true, true).hasFailure());
        assertFalse(new DetectionResult(true, true, false).isCompromised());
        assertTrue(new DetectionResult(true, true, false).hasFailure());
        assertTrue(new DetectionResult(false, true, true).isCompromised());
        assertTrue(new DetectionResult(true, false, true).isCompromised());
    }

    @Test
    public void onlyTheRootSignatureDebugAndInstallerPathChecksBlock() {
        // Null entries in getChecks are skipped, and checks are compared by class simple name.
        Set<String> blocking = checker.getChecks().stream().filter(check -> check != null && check.isBlocking())
                .map(check -> check.getClass().getSimpleName()).collect(Collectors.toSet());
        assertEquals(Set.of("RootDetector", "DebugCheck", "SignatureVerifier", "RootPathCheck"), blocking);
    }

    @Test
    public void eachFlagBitCountsOnce() {
        SecurityMonitor monitor = new SecurityMonitor(context);
        // Flags combine as bits: adding 4 twice still leaves 4, and then adding 1 gives 5, not 9.
        monitor.addFlag(4);
        monitor.addFlag(4);
        monitor.addFlag(1);
        assertEquals(5, monitor.flags);
    }

    @Test
    public void anUnchangedSetOfEventsIsNotSentAgain() {
        // Only the event-buffer behaviour is tested here, through a NetworkTransportCheck
        // instance.
        EventBuffer events = new NetworkTransportCheck(host.core.service.reportSender, checker.runnerGroup);
        events.addStringEvent("vpn", "on");
        events.sendEvents("report", 3, false);
        List<?> sent = events.lastSnapshot;

        events.addStringEvent("vpn", "on");
        events.sendEvents("report", 3, false);
        // The same vpn=on again leaves lastSnapshot as the very same object, yet the queued events
        // are still cleared.
        assertSame(sent, events.lastSnapshot);
        assertTrue(events.primaryEvents.isEmpty());

        events.addStringEvent("vpn", "off");
        events.sendEvents("report", 3, false);
        // A changed value produces a new snapshot.
        assertNotSame(sent, events.lastSnapshot);
    }

    @Test
    public void anotherPackageNameOrAnythingButOneSignatureCountsAsTampering() throws Exception {
        SignatureVerifier verifier = checker.signatureVerifier;
        // isAllowedPackage returns false for the app's own package name and true for any other, so
        // true marks tampering.
        assertFalse(verifier.isAllowedPackage(context, context.getPackageName()));
        assertTrue(verifier.isAllowedPackage(context, "com.repackaged.app"));
        // checkSignatureArray also returns true for tampering: both an empty array and two copies
        // of the app's own signature count, so only exactly one signature passes.
        assertTrue(verifier.checkSignatureArray(new Signature[0]));
        Signature signature = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).signatures[0];
        assertTrue(verifier.checkSignatureArray(new Signature[] {signature, signature}));
    }

    @Test
    public void theInstallerIsReadFromTheInstallSource() {
        shadowOf(context.getPackageManager()).setInstallSourceInfo(context.getPackageName(), "com.android.vending", "com.android.vending");
        // The installer is taken from the install source info that was set just above.
        assertEquals("com.android.vending", new com.zallador.talsec.security.SecurityContext(context).getAppInfo().getInstaller());
    }

    @Test
    public void aVpnTransportOnTheActiveNetworkIsDetected() {
        NetworkTransportCheck check = checker.getTransportCheck();
        // On the default Robolectric connectivity, the active network has no VPN transport.
        assertFalse(check.isVpnActive(context));
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        // The capabilities are attached to the active network, which is the network the check
        // reads.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        assertTrue(check.isVpnActive(context));
    }

    @Test
    public void aDeviceBindingThatDiffersFromTheStoredOneIsAChange() {
        // A one-element array lets the anonymous DeviceData read a value that the test changes
        // later.
        String[] fingerprint = {"device-a"};
        DeviceData device = new DeviceData() {
            public String getAndroidId() {
                return null;
            }

            public String getMediaDrmId() {
                return null;
            }

            public String getFingerprint() {
                return fingerprint[0];
            }
        };
        KeystoreIntegrityCheck check = new KeystoreIntegrityCheck(host.core.service.reportSender, checker.runnerGroup, context, device);
        // The first call stores the fingerprint as the public key string and reports no change. A
        // second call with the same fingerprint reports none either.
        assertFalse(check.isKeyChanged());
        assertEquals("device-a", check.publicKeyStore.getPublicKeyString());
        assertFalse(check.isKeyChanged());

        // Only the fingerprint changes; the Android id and media DRM id stay null.
        fingerprint[0] = "device-b";
        assertTrue(check.isKeyChanged());
    }

    @Test
    public void theEmulatorProfilesMatchAlikeOnEveryCall() {
        EmulatorProfiles profiles = new EmulatorProfiles();
        // Two successive calls on the same device must give equal results.
        assertEquals(profiles.getMatchingProfiles(), profiles.getMatchingProfiles());
    }

    @Test
    public void bothSettingChecksReadTheDevicesSecureSetting() {
        // Both checks start false on the default Robolectric settings.
        assertFalse(checker.getSettingsCheck().isSettingEnabled(context));
        assertFalse(checker.getAdbSettingsCheck().isSecureSettingEnabled(context));
        Settings.Secure.putInt(context.getContentResolver(), "", 1);
        assertTrue(checker.getSettingsCheck().isSettingEnabled(context));
        assertTrue(checker.getAdbSettingsCheck().isSecureSettingEnabled(context));
    }
}
