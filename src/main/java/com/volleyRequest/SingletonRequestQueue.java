/*
 * Holds one lazily built Volley RequestQueue for the whole process. init must store the
 * application context before the first getRequestQueue call, because the queue is created from
 * appContext on first use. getInstance and getRequestQueue each create their object only once.
 */
package com.volleyRequest;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley queue, built on the application context that App hands in at start.
 */
public class SingletonRequestQueue {
    private static SingletonRequestQueue instance;
    private static Context appContext;
    private RequestQueue requestQueue;

    private SingletonRequestQueue() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static synchronized SingletonRequestQueue getInstance() {
        if (instance == null) {
            instance = new SingletonRequestQueue();
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(appContext);
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        // The tag goes on before the request is queued, so Volley's cancelAll with the same tag
        // can reach it. TokenRequest tags each request with its URL.
        request.setTag(tag);
        getRequestQueue().add(request);
    }
}
