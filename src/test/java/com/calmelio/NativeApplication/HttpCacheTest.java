/*
 * Verifies that HttpCache clears the same OkHttp cache that the Networking module's client writes
 * to, and that it still resolves when no such client was fetched. The first test fills the cache
 * by fetching from a local HTTP server whose response is cacheable for 600 seconds. It then clears
 * through the module and checks that the cache is empty.
 */
package com.calmelio.NativeApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calmelio.NativeApplication.HttpCache.HttpCacheManager;
import com.facebook.react.modules.network.NetworkingModule;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class HttpCacheTest {
    @Test
    public void clearEmptiesTheCacheOfTheClientThatTheNetworkingModuleBuilt() throws Exception {
        JsHost js = new JsHost();
        OkHttpClient client = ((NetworkingModule) js.module("Networking")).getClient();
        // Port 0 lets the system pick a free loopback port, and the request URL reads that port
        // back from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "cached".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Cache-Control", "max-age=600");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try (Response response = client.newCall(new Request.Builder()
                .url("http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/").build()).execute()) {
            // The body is read to the end so that OkHttp finishes writing the cache entry before
            // the size is checked.
            response.body().string();
        } finally {
            server.stop(0);
        }
        // One counted request and a non-zero size show that the response was stored, so the
        // emptiness asserted after clear comes from clear.
        assertEquals(1, client.cache().requestCount());
        assertTrue(client.cache().size() > 0);
        JsHost.Result result = new JsHost.Result();

        ((HttpCacheManager) js.module("HttpCache")).clear(result);

        assertTrue(result.settled);
        assertEquals(0, client.cache().size());
    }

    @Test
    public void clearResolvesWhenNoClientWasBuilt() {
        JsHost.Result result = new JsHost.Result();

        // Constructed directly on a fresh JsHost's context, without asking the Networking module
        // for its client first.
        new HttpCacheManager(new JsHost().context).clear(result);

        assertTrue(result.settled);
        assertNull(result.code);
    }
}
