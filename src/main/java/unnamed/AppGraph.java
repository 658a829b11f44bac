/*
 * Creates the prefs store once and the Retrofit API client lazily: the first service() call builds
 * the client and later calls reuse it. The constructor also copies the saved session token into
 * the static MyApp.token.
 */
package unnamed;

import com.soltetia.network.R;
import com.soltetia.network.helper.MyApp;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the app's single store and its single API client.
 */
public final class AppGraph {

    public final AppPrefs prefs;

    private final MyApp app;

    private ApiService service;

    public AppGraph(MyApp app) {
        this.app = app;
        // Mode 0 is Context.MODE_PRIVATE.
        this.prefs = new AppPrefs(app.getSharedPreferences("app_prefs", 0));
        // The session is restored here, before any screen can send a request with it.
        String token = prefs.getString("token");
        // A missing token becomes the empty string, never null, so StartupTask's isNotEmpty check
        // skips the upload.
        MyApp.token = token == null ? "" : token;
    }

    /**
     * The base URL is the api_base_url string, unless the system property api.base.url is set.
     */
    public synchronized ApiService service() {
        if (service == null) {
            // Retrofit rejects a base URL that does not end in a slash.
            String baseUrl = System.getProperty("api.base.url", app.getString(R.string.api_base_url));
            service = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return service;
    }
}
