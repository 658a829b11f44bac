// Stands in for the library types RetrofitBuilder's non-dialog kinds name (RetrofitBuilder holds several libraries'
// classes): OkHttp's request-builder helpers (kind 4), Retrofit's factory lists (kind 5), Dagger factories (get()) and
// datatransport's scheduling path (enqueueRequest), plus the unidentified kinds 2 and 10. Real classes are used where
// they are public: okhttp3 Headers.Builder/RequestBody/Call.Factory/HttpUrl, retrofit2 CallAdapter/Converter,
// MutableStateFlow, javax.inject.Provider, the datatransport InstanceFactory, Priority, Clock, TransportContext,
// Transformer, TransportScheduleCallback, Encoding, EncodedPayload.
package unnamed

import com.google.android.datatransport.Priority
import com.google.android.datatransport.TransportScheduleCallback
import com.google.android.datatransport.runtime.EncodedPayload
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.time.Clock
import okhttp3.Headers
import retrofit2.CallAdapter
import retrofit2.Converter
import java.lang.reflect.Type
import java.util.concurrent.Executor
import javax.inject.Provider

// ---- kind 4: OkHttp Request.Builder

/** OkHttp's header name/value rules. */
object HeaderUtils {
    @JvmStatic
    fun checkName(name: String) {
        require(name.isNotEmpty()) { "name is empty" }
        name.forEachIndexed { i, c ->
            require(c in '\u0021'..'\u007e') { String.format("Unexpected char %#04x at %d in header name: %s", c.code, i, name) }
        }
    }

    @JvmStatic
    fun checkValue(value: String, name: String) {
        value.forEachIndexed { i, c ->
            require(c == '\t' || c in '\u0020'..'\u007e') {
                // The message here always ends with the value, whereas OkHttp leaves the value out
                // for sensitive headers such as Authorization and Cookie.
                String.format("Unexpected char %#04x at %d in %s value: %s", c.code, i, name, value)
            }
        }
    }

    /** addLenient: the value is trimmed. */
    @JvmStatic
    fun append(headers: Headers.Builder, name: String, value: String) {
        // addUnsafeNonAscii first runs checkName, so an empty or non-ASCII name throws here,
        // whereas OkHttp's addLenient stores any name unchecked.
        headers.addUnsafeNonAscii(name, value.trim())
    }
}

// ---- kind 5: Retrofit

/** CallAdapter.Factory: null when it cannot adapt the type. */
abstract class CallAdapterFactory {
    abstract fun create(returnType: Type, annotations: Array<Annotation>): CallAdapter<*, *>?
}

/** Converter.Factory: each lookup gives null unless the factory handles the type. */
abstract class ConverterFactory {
    open fun requestBodyConverter(type: Type): Converter<*, *>? = null

    open fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: RetrofitBuilder): Converter<*, *>? = null
}

// ---- kinds 2 and 10 (unidentified)

interface Host
object DefaultStrategy
object DefaultPolicy
interface SourceRegistry
interface KeyResolver

// ---- get(): Dagger factories

interface TimeSource
interface EventRepository
interface ClientConfig
interface SyncPolicy
interface RetryPolicy
interface AppContext
interface ConfigStore
interface Dispatcher

/** TransportRuntime (kind 3). */
class SyncService(
    @JvmField val timeSource: TimeSource, @JvmField val events: EventRepository, @JvmField val config: ClientConfig,
    @JvmField val syncPolicy: SyncPolicy, @JvmField val retryPolicy: RetryPolicy,
)

/** The default kind's service. */
class SessionService(
    @JvmField val appContext: AppContext, @JvmField val events: EventRepository, @JvmField val sessionStore: SessionStore,
    @JvmField val configStore: ConfigStore, @JvmField val dispatcher: Dispatcher,
)

// ---- enqueueRequest: datatransport

/** Event store: keeps a scheduled request for its destination. */
fun interface EventStore { fun persist(destination: TransportContext, request: Request) }

/** Work scheduler: arranges an upload attempt for a destination. */
fun interface WorkScheduler { fun schedule(destination: TransportContext, attempt: Int) }

/** DefaultScheduler (kind 1). */
class TaskScheduler(
    @JvmField val executor: Executor, @JvmField val eventStore: EventStore, @JvmField val backends: Provider<Any?>,
    @JvmField val workScheduler: WorkScheduler, @JvmField val uploadScheduler: WorkScheduler,
)

/** Event: a payload, its priority and optional product data. */
class QueuedEvent(@JvmField val payload: Any?, @JvmField val priority: Priority, @JvmField val extras: RequestOptions? = null)

class RequestOptions(@JvmField val value: Any?)

/** TransportRuntime's scheduler and clocks. */
class RequestContext(@JvmField val executor: TaskScheduler, @JvmField val eventClock: Clock, @JvmField val uptimeClock: Clock)

/** EventInternal. */
data class Request(
    val name: String, val content: EncodedPayload, val eventTime: Long, val uptime: Long, val metadata: Map<String, String>,
    val code: Int?, val options: Any?,
)

/** EventInternal.Builder. */
class RequestBuilder {
    @JvmField var metadata: Map<String, String>? = null
    @JvmField var eventTime = 0L
    @JvmField var uptime = 0L
    @JvmField var name: String? = null
    @JvmField var content: EncodedPayload? = null
    @JvmField var code: Int? = null
    @JvmField var options: Any? = null

    /**
     * Datatransport's EventInternal builder also reports unset eventMillis and uptimeMillis as
     * missing, whereas this one lets eventTime and uptime stay 0.
     */
    fun build(): Request {
        val missing = listOfNotNull("transportName".takeIf { name == null }, "encodedPayload".takeIf { content == null },
            "autoMetadata".takeIf { metadata == null })
        check(missing.isEmpty()) { "Missing required properties: " + missing.joinToString(" ") }
        return Request(name!!, content!!, eventTime, uptime, metadata!!, code, options)
    }
}

/** DefaultScheduler's scheduling task: store the request, schedule its upload, then report (callers pass kind 0). */
class ScheduleTask(
    private val scheduler: TaskScheduler, private val destination: TransportContext, private val callback: TransportScheduleCallback,
    private val request: Request, @Suppress("UNUSED_PARAMETER") kind: Int,
) : Runnable {
    override fun run() = try {
        // The request is stored as given, whereas DefaultScheduler first looks up the
        // destination's backend, reports an IllegalArgumentException when there is none, and
        // stores the backend's decorated event.
        scheduler.eventStore.persist(destination, request)
        scheduler.workScheduler.schedule(destination, 1)
        callback.onSchedule(null)
    } catch (e: Exception) {
        callback.onSchedule(e)
    }
}
