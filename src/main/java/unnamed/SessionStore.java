/*
 * Static accessor that returns the MyApp singleton from MyApp.getInstance().
 */
package unnamed;

import com.soltetia.network.helper.MyApp;

/**
 * The app's store under the name the order flow uses.
 */
public class SessionStore {

    public static MyApp getInstance() {
        return MyApp.getInstance();
    }
}
