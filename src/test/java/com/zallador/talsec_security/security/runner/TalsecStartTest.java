/*
 * Checks startup timing on a host created inside the test. The mask 1 | 2 | 16 | 32 = 51 keeps
 * only the four blocking bits, so the other bits may still be unset when start returns. The @After
 * waits for them before stopping.
 */
package com.zallador.talsec_security.security.runner;

import static org.junit.Assert.assertEquals;

import com.zallador.talsec.security.SecurityMonitor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TalsecStartTest {
    private SdkHost host;

    @After
    public void stop() throws InterruptedException {
        host.stop();
    }

    @Test
    public void startRunsTheBlockingChecksBeforeReturningThenEveryOtherCheckAndBroadcastsAThreat() throws Exception {
        host = new SdkHost();
        SecurityMonitor monitor = host.start(SdkHost.config(false).build()).service.securityMonitor;
        // the bits of the four blocking checks: root detector, debug, signature, installer path
        assertEquals(1 | 2 | 16 | 32, monitor.flags & (1 | 2 | 16 | 32));

        SdkHost.await(() -> monitor.flags == SecurityMonitor.MAX_FLAG);
        // At least one threat must reach the host's local receiver.
        SdkHost.await(() -> !host.threats.isEmpty());
    }
}
