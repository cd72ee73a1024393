/*
 * Keeps the running Application in a static field set in onCreate, so getInstance returns null
 * until the app's onCreate has run.
 */
package com.garvalio.silver.wallpapers;

import android.app.Application;

/**
 * The app's Application, so code with no Context at hand (such as a provider's error message)
 * can reach one.
 */
public class AndromoApplication extends Application
{
    private static AndromoApplication instance;

    public static AndromoApplication getInstance()
    {
        return instance;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        instance = this;
    }
}
