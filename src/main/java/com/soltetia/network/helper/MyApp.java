/*
 * Application class that publishes itself and an AppGraph through static fields at startup, then
 * launches a startup task on the IO dispatcher. The preference and config accessors all go through
 * appGraph.prefs, so they work only after onCreate has assigned appGraph.
 */
package com.soltetia.network.helper;

import android.app.Application;
import android.content.SharedPreferences;

import com.soltetia.network.model.Connect;

import unnamed.AppGraph;
import unnamed.AppInit;
import unnamed.CoroutineCtx;
import unnamed.Coroutines;
import unnamed.GlobalScopes;
import unnamed.IoDispatchers;
import unnamed.StartupTask;
import unnamed.ThrowableUtils;

public final class MyApp extends Application {

    public static String placeholderId = "123";

    public static MyApp instance;

    public static AppGraph appGraph;

    /**
     * The session token the server gave at sign-in; empty while signed out.
     */
    public static String token = "";

    public static MyApp getInstance() {
        return instance;
    }

    public SharedPreferences getPreferences() {
        return appGraph.prefs.preferences;
    }

    public Connect getConnect() {
        return appGraph.prefs.getConfig();
    }

    public void saveConnect(Connect connect) {
        appGraph.prefs.saveConfig(connect);
    }

    /**
     * On a successful sign-in the server's message is the session token.
     */
    public void processLoginMessage(String message) {
        // The static field serves the running process, while the copy saved under "token" is the
        // only one that outlives it.
        token = message;
        appGraph.prefs.saveString("token", message);
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        instance = this;
        // appGraph is still null while AppInit.init runs, so any accessor call from there would
        // fail.
        AppInit.init(this);
        MyApp.appGraph = new AppGraph(this);

        final CoroutineCtx defaultDispatcher = GlobalScopes.defaultDispatcher;
        Coroutines.launch(
                ThrowableUtils.scopeFor(IoDispatchers.io),
                null,
                new StartupTask(2, null, 0),
                3
        );
    }
}
