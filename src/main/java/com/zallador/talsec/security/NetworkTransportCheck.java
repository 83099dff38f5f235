/*
 * Check task that reports whether the active network uses a VPN transport. execute calls checkVpn.
 * checkVpn runs isVpnActive inside timeTask, wraps the negated result in a DetectionResult and
 * passes it to runSteps in BaseStatusTask. isVpnActive records a string event only when it finds a
 * VPN.
 */
package com.zallador.talsec.security;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.zallador.talsec_security.security.runner.ThreatReporter;

public class NetworkTransportCheck extends BaseStatusTask {
    public NetworkTransportCheck(ReportSender sender, ThreatReporter runner) {
        super(sender, runner);
    }

    @Override
    public void execute(Context context) {
        checkVpn(context);
    }

    public void checkVpn(Context ctx) {
        // The first DetectionResult argument is false when a VPN is found; the other two are
        // always true here.
        DetectionResult result = timeTask(() -> {
            boolean vpnActive = isVpnActive(ctx);
            return new DetectionResult(!vpnActive, true, true);
        });
        super.runSteps(result);
    }

    public final boolean isVpnActive(Context ctx) {
        ConnectivityManager cm = ctx.getSystemService(ConnectivityManager.class);
        // A missing ConnectivityManager or no active network counts as no VPN.
        if (cm == null) {
            return false;
        }

        Network activeNet = cm.getActiveNetwork();
        if (activeNet == null) {
            return false;
        }

        NetworkCapabilities caps = cm.getNetworkCapabilities(activeNet);
        // Only the currently active network is examined; null capabilities also count as no VPN.
        if (caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
            // The event is buffered before the method returns true, so it is available when
            // runSteps handles the result.
            addStringEvent(StringDecoder.decodeHexString(""), StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
            return true;
        }
        return false;
    }

    /**
     * This check reports both isBlocking and isActive as false.
     */
    @Override
    public boolean isBlocking() {
        return false;
    }

    @Override
    public boolean isActive() {
        return false;
    }
}
