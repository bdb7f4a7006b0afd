/*
 * Initializes SingletonRequestQueue with the Application at process start, before any activity is
 * created.
 */
package com.lanretro;

import android.app.Application;

import com.volleyRequest.SingletonRequestQueue;

/**
 * Hands the application context to the request queue before any screen asks for it.
 */
public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        SingletonRequestQueue.init(this);
    }
}
