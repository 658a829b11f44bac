package com.soltetia.network.helper;

import android.app.Application;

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

    @Override
    public final void onCreate() {
        super.onCreate();
        // Assigned first, so the static is already set while AppInit and AppGraph run.
        instance = this;
        AppInit.init(this);
        MyApp.appGraph = new AppGraph(this);

        final CoroutineCtx defaultDispatcher = GlobalScopes.defaultDispatcher;
        // The StartupTask is launched on a scope built from the IO dispatcher, and onCreate
        // returns without waiting for it.
        Coroutines.launch(
                ThrowableUtils.scopeFor(IoDispatchers.io),
                null,
                new StartupTask(2, null, 0),
                3
        );
    }
}
