/*
 * Each test sets the status and body the loopback server will answer with, calls the shared
 * controller instance, then polls the main looper until the screen's AtomicReference is filled.
 * The server handler records the request path and body so the tests can check what the controller
 * sent. Before each test, the search address is pointed at this server's own port.
 */
package com.weldelin.flipmea.controller.mds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.weldelin.flipmea.message.IGlobalSymbolSearchMessageHandler;
import com.weldelin.flipmea.message.MessageSource;
import com.weldelin.flipmea.util.SymbolSearchHeaderInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import conf.Config;

/**
 * The JSON controller hands each reply to the screen that asked: the text to handleMessageInfo, a
 * failed request to handleMessageError, a global search as parsed records. A small server on
 * 127.0.0.1 stands in for the symbol search service.
 */
@RunWith(RobolectricTestRunner.class)
public class MDSMessageControllerWIthJsonDataTest {

    /**
     * These fields are volatile because the HttpServer's handler thread writes them and the test
     * thread reads them. JUnit makes a new instance per test, so status starts at 200 each time.
     */
    private HttpServer server;
    private volatile String requestPath;
    private volatile String requestBody;
    private volatile int status = 200;
    private volatile String replyBody;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which is read back when building the search
        // address.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // An HttpServer context matches by path prefix, so the "/SearchSymbol/SymbolSearchService"
        // path the controller appends still lands here.
        server.createContext("/search", exchange -> {
            requestPath = exchange.getRequestURI().getPath();
            requestBody = read(exchange.getRequestBody());
            reply(exchange, status, replyBody);
        });
        server.start();
        // The address is a static field rewritten before every test, so the empty value set in
        // withoutAnAddressTheScreenIsToldAtOnce does not carry into later tests.
        Config.SYMBOL_SEARCH_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/search";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        // Reads 1024-byte chunks until read returns -1 at the end of the request body.
        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        return out.toString("UTF-8");
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // The length is the UTF-8 byte count, not the character count. An empty body gives length
        // 0, which HttpServer sends as a chunked reply with no content.
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * This gives up after 500 rounds of at least 10 ms each (about 5 s) without throwing. A reply
     * that never arrives then fails on the null in the assertions.
     */
    private static void await(AtomicReference<?> result) throws InterruptedException {
        for (int i = 0; i < 500 && result.get() == null; i++) {
            // Runs whatever the controller posted to the main looper, which is how replies reach
            // the screen.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Records what reaches the screen, and whether it came on the main thread. */
    private static class Screen implements MessageSource {
        /**
         * These are atomic references so the await loop sees values set from whichever thread the
         * controller delivers on.
         */
        final AtomicReference<String> info = new AtomicReference<>();
        final AtomicReference<String> error = new AtomicReference<>();
        volatile boolean onMainThread;

        @Override
        public void handleMessageInfo(String message) {
            // Captured here so the test can assert that the info callback ran on the main looper.
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            info.set(message);
        }

        @Override
        public void handleMessageError(String message) {
            error.set(message);
        }
    }

    @Test
    public void aScripLookupReplyReachesTheScreenOnTheMainThread() throws InterruptedException {
        replyBody = "{\"SEARCHRESP\":[{\"reqId\":6,\"ERRORCODE\":0,\"RECLIST\":[{\"errorCode\":0,\"isin\":\"INE009A01021\"}]}]}";
        Screen screen = new Screen();
        String request = "{\"SEARCHREQ\":[{\"scripcode\":\"1594\",\"venuecode\":\"NSE\",\"reqType\":14}]}";

        MDSMessageControllerWIthJsonData.getInstance().sendSymbolSearchWithRequest(screen, request);
        await(screen.info);

        assertEquals(replyBody, screen.info.get());
        assertTrue(screen.onMainThread);
        assertEquals("/search/SearchSymbol/SymbolSearchService", requestPath);
        assertEquals(request, requestBody);
        assertNull(screen.error.get());
    }

    @Test
    public void aFailedRequestReachesHandleMessageError() throws InterruptedException {
        status = 500;
        replyBody = "down";
        Screen screen = new Screen();

        MDSMessageControllerWIthJsonData.getInstance().sendSymbolSearchWithRequest(screen, "{\"SEARCHREQ\":[]}");
        await(screen.error);

        // The error text is passed as the assertion's failure message so a mismatch shows what
        // arrived.
        assertTrue(screen.error.get(), screen.error.get().startsWith("HTTP 500"));
        assertNull(screen.info.get());
    }

    @Test
    public void withoutAnAddressTheScreenIsToldAtOnce() {
        // No await follows, so the error must already be set when the send call returns.
        Config.SYMBOL_SEARCH_URL = "";
        Screen screen = new Screen();

        MDSMessageControllerWIthJsonData.getInstance().sendSymbolSearchWithRequest(screen, "{}");

        assertTrue(screen.error.get().contains("No server address"));
    }

    @Test
    public void theGlobalSearchHandsOverParsedRecordsOrAnErrorHeader() throws InterruptedException {
        replyBody = "{\"SEARCHRESP\":[{\"ERRORCODE\":\"0\",\"RECLIST\":[{\"SYMBOLNAME\":\"INFOSYS LTD\","
                + "\"SECURITYCODE\":\"INFY\",\"VENUECODE\":\"NSE\",\"VENUESCRIPCODE\":\"1594\",\"NAV\":\"0\"}]}]}";
        final AtomicReference<SymbolSearchHeaderInfo> header = new AtomicReference<>();
        IGlobalSymbolSearchMessageHandler screen = new IGlobalSymbolSearchMessageHandler() {
            @Override
            public void handleMessageInfo(SymbolSearchHeaderInfo info) {
                header.set(info);
            }
        };

        MDSMessageControllerWIthJsonData.getInstance().sendLatestSymbolSearchRequest(screen, "INF", 1, 21, null);
        await(header);

        assertEquals("0", header.get().getErrorCode());
        assertEquals("INFY", header.get().getSymbolSearchInfoList().get(0).getSecurityCode());
        assertEquals("1594", header.get().getSymbolSearchInfoList().get(0).getVenueScripCode());
        assertTrue(requestBody, requestBody.contains("\"scripname\":\"INF\""));

        // The same handler serves a second round: a 404 with an empty body must produce a header
        // with error code "-1" and no record list.
        status = 404;
        replyBody = "";
        // Cleared so await waits for the new reply instead of returning at once on the first
        // round's header.
        header.set(null);
        MDSMessageControllerWIthJsonData.getInstance().sendLatestSymbolSearchRequest(screen, "INF", 1, 21, null);
        await(header);
        assertEquals("-1", header.get().getErrorCode());
        assertNull(header.get().getSymbolSearchInfoList());
    }
}
