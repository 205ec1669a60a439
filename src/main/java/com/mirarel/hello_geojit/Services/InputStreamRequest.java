/*
 * Sends a JSON object as a UTF-8 request body through Volley and hands the raw response bytes to a
 * listener, without caching. The constructor turns the JSON into text once and stores it in mBody,
 * and getBody encodes it when Volley sends the request. parseNetworkResponse, which Volley runs
 * off the main thread, saves the response headers and wraps the bytes, and deliverResponse then
 * passes them to the listener.
 */
package com.mirarel.hello_geojit.Services;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONObject;

/**
 * Volley InputStreamRequest - CLASS USE FOR SENDING REQUEST TO SERVER
 */
public class InputStreamRequest extends Request<byte[]> {

    private final Response.Listener<byte[]> mListener;

    // map for directly accessing response headers
    public Map<String, String> responseHeaders ;

    // JSON request body
    public String mBody;

    public InputStreamRequest(int method, String mUrl,  JSONObject request_json, Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
        super(method, mUrl, errorListener);
        setShouldCache(false);
        mListener = listener;
        // request_json must not be null, because toString is called on it here.
        mBody = request_json.toString();
    }

    @Override
    protected void deliverResponse(byte[] response) {
        mListener.onResponse(response);
    }

    /**
     * responseHeaders stays null until a response arrives, so read it only after the listener
     * fires.
     */
    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        // Initialise local responseHeaders map with response headers received
        responseHeaders = response.headers;

        // Pass the response data here
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        try {
            // A null mBody sends no body, and so does an encoding failure.
            return mBody == null ? null : mBody.getBytes("utf-8");
        } catch (UnsupportedEncodingException uee) {
            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s",
                    mBody, "utf-8");
            return null;
        }
    }
}
