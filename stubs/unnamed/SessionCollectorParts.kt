// Stands in for the firebase-sessions pieces UiEventCollector's default case handles (SessionData, SessionDetails,
// SharedSessionRepositoryImpl and its NotificationType; internal there, and firebase-sessions is not served), and for the
// unidentified component lookups StartupFlowLambda cases 9 and 10 call (only the shapes StartupFlowLambda uses).
package unnamed

import java.util.concurrent.CopyOnWriteArrayList

/** SessionDetails: the session's id. */
class SessionDetails(@JvmField val sessionId: String)

/** SessionData: the session's details. */
class SessionData(@JvmField val sessionDetails: SessionDetails)

/** SharedSessionRepositoryImpl.NotificationType. */
enum class NotificationType { GENERAL, FALLBACK }

/**
 * SharedSessionRepositoryImpl: localSessionData = the latest session data, hasPendingAction = a pending one-shot
 * action, runPendingAction() = that action, notifySubscribers(id, type) = notify the subscribers of the session id.
 */
open class SharedSessionRepositoryImpl(private val pendingAction: () -> Unit = {}) {
    var localSessionData: SessionData? = null
    var hasPendingAction = false
    val subscribers = CopyOnWriteArrayList<(String, NotificationType) -> Unit>()

    open fun runPendingAction() = pendingAction()

    open suspend fun notifySubscribers(sessionId: String, type: NotificationType) =
        subscribers.forEach { it(sessionId, type) }
}

/**
 * Case 9's receiver: holder.source.slot() gives a slot whose component() may hold a component whose value()
 * is the value.
 */
class ComponentLookup(@JvmField val holder: ComponentHolder)

class ComponentHolder(@JvmField val source: ComponentSource)

fun interface ComponentSource { fun slot(): ComponentSlot }

fun interface ComponentSlot { fun component(): Component? }

fun interface Component { fun value(): Any? }

/** The value case 9 falls back to when there is no component or it gives null. */
object ComponentFallback { @JvmField val value: Any = Any() }

/** Case 10's receiver: source.value() is the value. */
class ValueLookup(@JvmField val source: ValueSource)

interface ValueSource { suspend fun value(): Any? }
