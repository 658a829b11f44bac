// Stands in for the firebase-sessions pieces UiEventCollector's default case handles (SessionData, SessionDetails,
// SharedSessionRepositoryImpl and its NotificationType; internal there, and firebase-sessions is not served), and for the
// unidentified component lookups StartupFlowLambda cases 9 and 10 call (only the shapes the fragment uses).
package unnamed

import java.util.concurrent.CopyOnWriteArrayList

/** SessionDetails: a = the session id. */
class SessionDetails(@JvmField val a: String)

/** SessionData: a = the session's details. */
class at1(@JvmField val a: SessionDetails)

/** SharedSessionRepositoryImpl.NotificationType. */
enum class cv1 { GENERAL, FALLBACK }

/**
 * SharedSessionRepositoryImpl: h = the latest session data, j = a pending one-shot action, c() = that action,
 * a(id, type) = notify the subscribers of the session id.
 */
open class fv1(private val pendingAction: () -> Unit = {}) {
    var h: at1? = null
    var j = false
    val subscribers = CopyOnWriteArrayList<(String, cv1) -> Unit>()

    open fun c() = pendingAction()

    open suspend fun a(sessionId: String, type: cv1) = subscribers.forEach { it(sessionId, type) }
}

/** Case 9's receiver: c.a.b() gives a slot whose f() may hold a component whose a() is the value. */
class jw0(@JvmField val c: ComponentHolder)

class ComponentHolder(@JvmField val a: ComponentSource)

fun interface ComponentSource { fun b(): ComponentSlot }

fun interface ComponentSlot { fun f(): Component? }

fun interface Component { fun a(): Any? }

/** The value case 9 falls back to when there is no component or it gives null. */
object lb0 { @JvmField val m: Any = Any() }

/** Case 10's receiver: a.v() is the value. */
class f71(@JvmField val a: ValueSource)

interface ValueSource { suspend fun v(): Any? }
