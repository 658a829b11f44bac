/*
 * Static entry points for Java and Kotlin code to reach what MyApp holds: the application, its
 * AppPrefs store and the ApiService from MyApp.appGraph. prefs, getRepository and storage all
 * return the same AppPrefs. The package-private application field must be assigned first; until
 * then application() returns null and getAppContext() throws.
 */
package unnamed;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleOwnerKt;

import com.soltetia.network.helper.MyApp;

import kotlin.jvm.internal.TypeIntrinsics;

/**
 * Static access to what MyApp sets up: the application, the store and the API client.
 */
public final class AppContainer {

    static Application application;

    public static Application application() {
        return application;
    }

    public static Context getAppContext() {
        return application.getApplicationContext();
    }

    public static AppPrefs prefs() {
        return MyApp.appGraph.prefs;
    }

    public static AppPrefs getRepository() {
        return prefs();
    }

    public static AppPrefs storage() {
        return prefs();
    }

    public static ApiService createService() {
        return MyApp.appGraph.service();
    }

    public static LifecycleCoroutineScope lifecycleScope(LifecycleOwner owner) {
        // Returns the same scope that lifecycleScope gives in Kotlin, exposed for Java callers.
        return LifecycleOwnerKt.getLifecycleScope(owner);
    }

    /**
     * Asks the Kotlin runtime to check that function takes arity parameters before a cast. It
     * returns the same object or throws.
     */
    public static Object checkArity(int arity, Object function) {
        return TypeIntrinsics.beforeCheckcastToFunctionOfArity(function, arity);
    }
}
