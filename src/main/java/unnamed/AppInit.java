/*
 * Stores the given Application in the static AppContainer.application field.
 */
package unnamed;

import android.app.Application;

public final class AppInit {

    public static void init(Application application) {
        AppContainer.application = application;
    }
}
