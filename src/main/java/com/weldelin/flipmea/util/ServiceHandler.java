package com.weldelin.flipmea.util;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A plain HTTP request that returns the reply text.
 */
public class ServiceHandler {

    public static final int GET = 1;
    public static final int POST = 2;

    private static final int TIMEOUT_MS = 30000;

    /** The reply body of a GET or POST to the URL, or null when the request fails. */
    public String makeServiceCall(String url, int method) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method == POST ? "POST" : "GET");
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            byte[] body = new StreamHandler().read(connection.getInputStream(), connection.getContentLength());
            return new String(body, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            Utils.close(connection);
        }
    }
}
