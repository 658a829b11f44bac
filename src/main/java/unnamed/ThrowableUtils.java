/*
 * Static helpers for Java callers: toasts, coroutine scope creation, window inset fitting, and an
 * OkHttp check of whether a method may carry a body.
 */
package unnamed;

import android.content.Context;
import android.view.Window;
import android.widget.Toast;

import androidx.core.view.WindowCompat;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

public final class ThrowableUtils {

    /**
     * Success texts (success = true) stay longer than errors.
     */
    public static void showMessage(Context context, String message, boolean success) {
        Toast.makeText(context, message, success ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String message, boolean success) {
        showMessage(context, message, success);
    }

    public static CoroutineScope scopeFor(CoroutineContext context) {
        // If the context has no Job, CoroutineScope adds one, so cancelling the scope cancels its
        // children.
        return CoroutineScopeKt.CoroutineScope(context);
    }

    public static void setDecorFitsSystemWindows(Window window, boolean decorFitsSystemWindows) {
        WindowCompat.setDecorFitsSystemWindows(window, decorFitsSystemWindows);
    }

    public static boolean permitsRequestBody(String method) {
        // Example: GET and HEAD give false, while POST and PUT give true.
        return okhttp3.internal.http.HttpMethod.permitsRequestBody(method);
    }
}
