// Stand-in for the Neolane (Adobe Campaign) mobile SDK's Neolane class, which no reachable registry serves.
// It keeps the campaign settings the app gives it, records the device registration that NeolaneAsyncRunner
// makes in the app's preferences and writes each notification receipt to the Android log. It sends nothing
// over the network.
package com.neolane.android.v1;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class Neolane {
    private static final String TAG = "Neolane";
    private static final String PREFS = "neolane";
    private static Neolane instance;

    private String integrationKey;
    private String marketingHost;
    private String trackingHost;

    public static synchronized Neolane getInstance() {
        if (instance == null) {
            instance = new Neolane();
        }
        return instance;
    }

    public synchronized void setIntegrationKey(String integrationKey) {
        this.integrationKey = integrationKey;
    }

    public synchronized void setMarketingHost(String marketingHost) {
        this.marketingHost = marketingHost;
    }

    public synchronized void setTrackingHost(String trackingHost) {
        this.trackingHost = trackingHost;
    }

    /** Records that the campaign message messageId of delivery deliveryId reached this device. */
    public synchronized void notifyReceive(Integer messageId, String deliveryId) {
        Log.i(TAG, "received message " + messageId + " of delivery " + deliveryId + " (tracking host "
                + trackingHost + ")");
    }

    /**
     * Records the registration of this device's push token for the user key in the context's "neolane"
     * preferences, replacing any earlier one, and returns it as JSON. A registration needs the integration key
     * and a token.
     */
    synchronized String registerDevice(String token, String userKey, Map<String, Object> additionalParams,
                                       Context context) throws NeolaneException {
        if (integrationKey == null || integrationKey.isEmpty()) {
            throw new NeolaneException("No integration key set");
        }
        if (token == null || token.isEmpty()) {
            throw new NeolaneException("No device token to register");
        }
        try {
            JSONObject entry = new JSONObject();
            entry.put("integrationKey", integrationKey);
            entry.put("marketingHost", marketingHost);
            entry.put("token", token);
            entry.put("userKey", userKey);
            entry.put("additionalParams", additionalParams == null ? null : new JSONObject(additionalParams));
            String json = entry.toString();
            if (context != null) {
                context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("registration", json).apply();
            }
            return json;
        } catch (JSONException e) {
            throw new NeolaneException(e.getMessage());
        }
    }
}
