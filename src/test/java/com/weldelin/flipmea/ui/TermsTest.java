package com.weldelin.flipmea.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.weldelin.flipmea.TradingUser;
import com.weldelin.flipmea.gbnpp.R;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import trading.TermsArea;

@RunWith(RobolectricTestRunner.class)
public class TermsTest {
    @Rule
    public final TradingUser client = new TradingUser();

    /**
     * A client who has not accepted the terms is sent to them (status 1527, form post to the terms address, web
     * view of the page); once the page's "I agree" is sent, the next login goes on.
     */
    @Test
    public void termsAreShownThenAccepted() throws IOException {
        LoginForm login = client.start();
        client.logIn(login, "TERMS01", "Fresh789");
        TermsAndConditions terms = TradingUser.next(login, TermsAndConditions.class);
        assertEquals("2026.1", client.server.areaOf(TermsArea.class).offered.get("TERMS01"));
        WebView page = terms.findViewById(R.id.webViewTerms);
        assertEquals("http://127.0.0.1:8091/terms?txtUsercode=TERMS01", shadowOf(page).getLastLoadedUrl());

        // The page's "I agree" form, as the web view posts it.
        HttpURLConnection agree = (HttpURLConnection) new URL("http://127.0.0.1:8091/terms/accept").openConnection();
        agree.setDoOutput(true);
        try (OutputStream out = agree.getOutputStream()) {
            out.write("txtUsercode=TERMS01".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, agree.getResponseCode());

        terms.finish();
        client.logIn(login, "TERMS01", "Fresh789");
        TradingUser.next(login, TutorialActivity.class);
    }
}
