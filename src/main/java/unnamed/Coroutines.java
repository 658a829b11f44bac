/*
 * Java-facing entry points: launch passes its four arguments unchanged to CoroutineLauncher.launch
 * and returns its Job, and throwOnFailure delegates to kotlin.ResultKt.
 */
package unnamed;

import kotlin.ResultKt;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;

public final class Coroutines {

    public static Job launch(CoroutineScope scope, CoroutineContext context, Object block, int mask) {
        return CoroutineLauncher.launch(scope, context, block, mask);
    }

    /**
     * Throws the exception of a failed kotlin.Result value; any other value passes.
     */
    public static void throwOnFailure(Object result) {
        ResultKt.throwOnFailure(result);
    }
}
