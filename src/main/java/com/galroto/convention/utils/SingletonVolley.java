/*
 * Lazily creates a single process-wide holder and, on first use, a single Volley queue that every
 * screen adds its requests to.
 */
package com.galroto.convention.utils;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * One Volley request queue for the whole app, made on first use from the application context.
 */
public class SingletonVolley {

    private static SingletonVolley instance;
    private final Context context;
    private RequestQueue requestQueue;

    private SingletonVolley(Context context) {
        // The application context is kept so that the static instance never holds on to the
        // activity that first called it.
        this.context = context.getApplicationContext();
    }

    /**
     * The context is used only on the first call; later calls ignore it and return the existing
     * instance.
     */
    public static synchronized SingletonVolley getInstance(Context context) {
        if (instance == null) {
            instance = new SingletonVolley(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        getRequestQueue().add(request);
    }
}
