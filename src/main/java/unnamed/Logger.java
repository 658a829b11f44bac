/*
 * Error-reporting helpers: two log at error level under the tag "Logger", and three throw the
 * matching runtime exception with the given message.
 */
package unnamed;

import android.util.Log;

/**
 * Reports of missing views and broken arguments. error and fail only log (the callers then leave
 * onCreate); the report* methods throw, as generated view bindings and checks do.
 */
public final class Logger {

    private static final String TAG = "Logger";

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void fail(String message) {
        // Same output as error: one Log.e line under the same tag.
        Log.e(TAG, message);
    }

    public static void reportNull(String message) {
        throw new NullPointerException(message);
    }

    public static void reportIllegalState(String message) {
        throw new IllegalStateException(message);
    }

    public static void reportIllegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }
}
