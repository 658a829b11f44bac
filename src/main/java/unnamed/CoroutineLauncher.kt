/*
 * Starts an untyped suspend task in a scope and exposes the Default and IO dispatchers as static
 * Java fields.
 */
package unnamed

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/** Java's `scope.launch { block(null) }`; mask is the default-argument mask. */
object CoroutineLauncher {
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun launch(scope: CoroutineScope, context: CoroutineContext?, block: Any, mask: Int): Job =
        scope.launch(context ?: EmptyCoroutineContext) {
            // An unknown block fails inside the coroutine, so the exception reaches the scope's
            // handler rather than the caller of launch.
            when (block) {
                is StartupFlowLambda -> block(null)
                is StartupTask -> block(null)
                else -> throw IllegalArgumentException("Not a suspend task: $block")
            }
        }
}

class CoroutineCtx(val dispatcher: CoroutineDispatcher)

object GlobalScopes {
    @JvmField
    val defaultDispatcher = CoroutineCtx(Dispatchers.Default)
}

object IoDispatchers {
    @JvmField
    val io: CoroutineContext = Dispatchers.IO
}
