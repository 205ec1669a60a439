/*
 * Starts a JDK HttpServer on loopback at a free port and points RumiTrade at it, so real Retrofit
 * calls go through RumiTradeResponseHandler. The success case parses JSON into Basket objects on
 * the main looper and forwards the api key as a header. A 404 goes to onError, and BasketActivity
 * builds its tabs from the same reply. Because callbacks are posted to the main looper, which
 * Robolectric runs only when idled, every wait idles it while polling.
 */
package com.weldelin.flipmea.rumi.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.google.android.material.tabs.TabLayout;
import com.sun.net.httpserver.HttpServer;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.rumi.api.baskets.Basket;
import com.weldelin.flipmea.rumi.baskets.BasketActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import retrofit2.Call;

/**
 * The baskets API: a reply reaches onSuccess as baskets, on the main thread; an error status
 * reaches onError. A small server on 127.0.0.1 answers.
 */
@RunWith(RobolectricTestRunner.class)
public class RumiTradeTest {

    private HttpServer server;
    /**
     * The handler runs on the server's own thread while assertions run on the test thread;
     * volatile makes the header written there visible here.
     */
    private volatile String apiKeySeen;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, and backlog 0 uses the default queue size.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // createContext matches by path prefix, so /rumi/baskets/missing also reaches this
        // handler; the exact-path check sends every longer path to the 404 branch.
        server.createContext("/rumi/baskets", exchange -> {
            apiKeySeen = exchange.getRequestHeaders().getFirst("x-api-key");
            if (exchange.getRequestURI().getPath().equals("/rumi/baskets")) {
                // The reply carries an extra unknownField; the success test passing shows parsing
                // ignores it.
                reply(exchange, 200, "[{\"basketID\":\"B1\",\"basketName\":\"LARGE_CAP\",\"basketCategory\":\"Themes\","
                        + "\"items\":{\"NSE-11536\":{\"symbol\":\"TCS\",\"instrumentID\":\"NSE-11536\","
                        + "\"entryPrice\":3400.5,\"lastTradedPrice\":3500.0,\"entryMillis\":1700000000000}},"
                        + "\"unknownField\":1}]");
            } else {
                reply(exchange, 404, "{}");
            }
        });
        server.start();
        // The base URL is set in every @Before because each run gets a different port.
        RumiTrade.setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/rumi");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Sending the exact body length avoids a chunked reply, and closing the body stream in
     * try-with-resources completes the exchange.
     */
    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Polls at most 500 times with 10 ms sleeps, about five seconds, and idles the main looper
     * each time so posted callbacks can run. On timeout it returns quietly and the caller's
     * assertions fail on the null.
     */
    private static <T> void await(AtomicReference<T> result) throws InterruptedException {
        for (int i = 0; i < 500 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void basketsArriveOnTheMainThread() throws InterruptedException {
        AtomicReference<Basket[]> baskets = new AtomicReference<>();
        AtomicReference<Boolean> onMainThread = new AtomicReference<>();
        // "KEY1" is passed as the api key argument and is expected back as the x-api-key header
        // the server saw.
        RumiTrade.getApiService().getAllBaskets("KEY1").enqueue(new RumiTradeResponseHandler<Basket[]>() {
            @Override
            public void onSuccess(Basket[] result) {
                onMainThread.set(Looper.myLooper() == Looper.getMainLooper());
                baskets.set(result);
            }

            @Override
            public void onError(RumiTradeError error) {
                // Setting an empty array ends the wait at once, so an error fails the length
                // assertion instead of timing out.
                baskets.set(new Basket[0]);
            }

            @Override
            public void onFailure(Call<Basket[]> call, Throwable t) {
                baskets.set(new Basket[0]);
            }
        });
        await(baskets);

        assertEquals(1, baskets.get().length);
        assertTrue(onMainThread.get());
        assertEquals("KEY1", apiKeySeen);
        Basket basket = baskets.get()[0];
        assertEquals("LARGE_CAP", basket.getBasketName());
        assertEquals("Themes", basket.getBasketCategory());
        // The expected value is boxed with Double.valueOf, so assertEquals compares it with the
        // boxed getter result as objects.
        assertEquals(Double.valueOf(3400.5), basket.getItems().get("NSE-11536").getEntryPrice());
    }

    /** Baskets opened as MarketsActivity opens them (no extras): the category's tab appears. */
    @Test
    public void basketScreenShowsCategoryTabs() throws InterruptedException {
        // Opened with no extras, BasketActivity fetches the baskets itself from the server set in
        // @Before; the tab count is polled the same way await polls.
        BasketActivity screen = Robolectric.buildActivity(BasketActivity.class).setup().get();
        TabLayout tabs = screen.findViewById(R.id.tabLayout);
        for (int i = 0; i < 500 && tabs.getTabCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, tabs.getTabCount());
        assertEquals("Themes", tabs.getTabAt(0).getText().toString());
    }

    @Test
    public void anErrorStatusGoesToOnError() throws InterruptedException {
        AtomicReference<RumiTradeError> error = new AtomicReference<>();
        AtomicReference<Basket[]> baskets = new AtomicReference<>();
        // getBasket with "missing" asks for a path below /rumi/baskets, which the handler answers
        // with 404.
        RumiTrade.getApiService().getBasket("KEY1", "missing").enqueue(new RumiTradeResponseHandler<Basket[]>() {
            @Override
            public void onSuccess(Basket[] result) {
                baskets.set(result);
            }

            @Override
            public void onError(RumiTradeError e) {
                error.set(e);
            }

            @Override
            public void onFailure(Call<Basket[]> call, Throwable t) {
            }
        });
        await(error);

        assertNotNull(error.get());
        assertTrue(error.get().toString().startsWith("HTTP 404"));
        assertNull(baskets.get());
    }
}
