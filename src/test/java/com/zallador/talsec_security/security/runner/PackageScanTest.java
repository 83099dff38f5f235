/*
 * Covers the package scanner that reports installed apps matching blacklists, observed through the
 * threat broadcasts that SdkHost collects in host.threats. Each test builds its own SdkHost and
 * installs packages with HostDevice before starting protection, and stop shuts it down afterwards.
 * The later tests run their own PackageScanner against Lists, a ConfigSource whose package
 * blacklist can grow without a new config. They show that packages already scanned as clean are
 * cached in TalsecStorage and skipped until the config changes or the package's lastUpdateTime
 * moves.
 */
package com.zallador.talsec_security.security.runner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.zallador.talsec.security.ConfigLists;
import com.zallador.talsec.security.ConfigSource;
import com.zallador.talsec.security.PackageScanner;
import com.zallador.talsec.security.TalsecStorage;
import com.zallador.talsec_security.security.HostDevice;
import com.zallador.talsec_security.security.api.SuspiciousAppInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class PackageScanTest {
    private SdkHost host;

    @After
    public void stop() throws InterruptedException {
        host.stop();
    }

    private List<String> suspiciousApps() {
        // Flattens every collected broadcast that carries a suspicious-app list into package
        // names, in broadcast order. Broadcasts without the extra are dropped.
        return host.threats.stream()
                .map(intent -> intent.<SuspiciousAppInfo>getParcelableArrayListExtra(BroadcastThreatReporter.EXTRA_NAME))
                .filter(Objects::nonNull).flatMap(List::stream)
                .map(app -> app.getPackageInfo().packageName).collect(Collectors.toList());
    }

    @Test
    public void anInstalledPackageWithABlacklistedNameIsBroadcastAsSuspicious() throws Exception {
        host = new SdkHost();
        HostDevice.install(host.context, "com.evil.app");
        HostDevice.install(host.context, "com.good.app");

        // Both packages are installed before start, so the scan sees both, but only the
        // blacklisted name is reported.
        host.start(SdkHost.config(false).blacklistedPackageNames(new String[] {"com.evil.app"}).build());

        // The report arrives asynchronously, so the test polls until it appears before asserting.
        SdkHost.await(() -> !suspiciousApps().isEmpty());
        assertEquals(List.of("com.evil.app"), suspiciousApps());
        Intent broadcast = host.threats.stream()
                .filter(intent -> intent.getParcelableArrayListExtra(BroadcastThreatReporter.EXTRA_NAME) != null).findFirst().get();
        SuspiciousAppInfo app = broadcast.<SuspiciousAppInfo>getParcelableArrayListExtra(BroadcastThreatReporter.EXTRA_NAME).get(0);
        assertEquals("", app.getReason());
    }

    @Test
    public void withoutListsNothingIsScanned() throws Exception {
        host = new SdkHost();
        HostDevice.install(host.context, "com.evil.app");

        // A snapshot of live threads, so the threads that start creates can be told apart by set
        // difference.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        host.start(SdkHost.config(false).build());
        // the init thread, with the checks' thread: both end
        List<Thread> started = Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> !before.contains(thread) && thread.getName().startsWith("Thread-")).collect(Collectors.toList());
        // Waits for those threads to end, meaning the start-up work and checks have finished,
        // instead of waiting for a broadcast that never comes.
        SdkHost.await(() -> started.stream().noneMatch(Thread::isAlive));

        // With no lists in the config, no hook check is created, so getHookCheck stays null.
        assertEquals(null, host.core.service.checker.getHookCheck());
    }

    /** Blacklists that change without a new config, as a remote update would. */
    private static final class Lists implements ConfigSource {
        final List<String> packages = new ArrayList<>();

        public List<String> whitelistedSources() {
            return null;
        }

        public List<String> blacklistedPackages() {
            return packages;
        }

        public List<String> blacklistedHashes() {
            return null;
        }

        public List<List<String>> suspiciousPermissions() {
            return null;
        }
    }

    /**
     * Shared by scanOnceWithEmptyLists and the tests; packages starts empty.
     */
    private final Lists lists = new Lists();

    /** Starts protection without lists, then scans once with this test's lists while empty: installed packages are cached as clean. */
    private PackageScanner scanOnceWithEmptyLists() throws Exception {
        host.start(SdkHost.config(false).build());
        // Waits for TalsecStorage to be initialized before scanning, because the cache assertions
        // below read it.
        SdkHost.await(() -> TalsecStorage.initialized);
        // A scanner separate from the one that protection runs. It uses this test's lists together
        // with the running service's report sender and runner group.
        PackageScanner scanner = new PackageScanner(host.core.service.reportSender, host.core.service.checker.runnerGroup, lists, null);
        scanner.execute(host.context);
        return scanner;
    }

    @Test
    public void aCleanPackageIsCachedAndSkippedUntilTheConfigChanges() throws Exception {
        host = new SdkHost();
        PackageInfo app = HostDevice.install(host.context, "com.later.bad");
        PackageScanner scanner = scanOnceWithEmptyLists();
        // After the empty-list scan, the package is recorded as up to date for its current
        // lastUpdateTime.
        assertTrue(TalsecStorage.INSTANCE.isPackageUpToDate("com.later.bad", app.lastUpdateTime));

        lists.packages.add("com.later.bad");
        // The package is now blacklisted, but its cached clean entry makes execute skip it, so no
        // report names it after idling the main looper.
        scanner.execute(host.context);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(suspiciousApps().contains("com.later.bad"));

        // Constructing ConfigLists from a different config is enough to make cached entries stale;
        // the instance itself is not kept.
        new ConfigLists(SdkHost.config(false).blacklistedPackageNames(new String[] {"com.changed"}).build());
        assertFalse(TalsecStorage.INSTANCE.isPackageUpToDate("com.later.bad", app.lastUpdateTime));

        // The same scanner now finds the entry stale, rescans the package and reports it
        // asynchronously, so the test waits.
        scanner.execute(host.context);
        SdkHost.await(() -> suspiciousApps().contains("com.later.bad"));
    }

    @Test
    public void aCachedPackageIsScannedAgainOnceItIsUpdated() throws Exception {
        host = new SdkHost();
        HostDevice.install(host.context, "com.later.bad");
        PackageScanner scanner = scanOnceWithEmptyLists();

        lists.packages.add("com.later.bad");
        // Moving lastUpdateTime by 1000 ms makes the cached entry stale without any config change.
        shadowOf(host.context.getPackageManager()).getInternalMutablePackageInfo("com.later.bad").lastUpdateTime += 1000;
        scanner.execute(host.context);
        SdkHost.await(() -> suspiciousApps().contains("com.later.bad"));
    }
}
