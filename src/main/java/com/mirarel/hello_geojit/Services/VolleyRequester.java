package com.mirarel.hello_geojit.Services;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The one Volley queue that every screen of the module adds its requests to. It is built from the
 * application context, so it outlives the activity that first asked for it.
 */
public class VolleyRequester {

    private static VolleyRequester instance;
    private final RequestQueue requestQueue;

    private VolleyRequester(Context context) {
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized VolleyRequester getInstance(Context context) {
        if (instance == null) {
            instance = new VolleyRequester(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
