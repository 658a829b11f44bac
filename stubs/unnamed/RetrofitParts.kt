// Stands in for the library types RetrofitBuilder's non-dialog kinds name (RetrofitBuilder merges several libraries' classes,
// LIB_GAPS §5): OkHttp's request-builder helpers (kind 4), Retrofit's factory lists (kind 5), SavedStateHandle's flows
// (kind 6), Dagger factories (get()) and datatransport's scheduling path (enqueueRequest), plus the unidentified kinds 2
// and 10. Real classes are used where they are public: okhttp3 Headers.Builder/RequestBody/Call.Factory/HttpUrl,
// retrofit2 CallAdapter/Converter, MutableStateFlow, javax.inject.Provider and the datatransport Priority, Clock,
// TransportContext, Transformer, TransportScheduleCallback, Encoding, EncodedPayload.
package unnamed

import com.google.android.datatransport.Priority
import com.google.android.datatransport.Transformer
import com.google.android.datatransport.TransportScheduleCallback
import com.google.android.datatransport.runtime.EncodedPayload
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.time.Clock
import kotlinx.coroutines.flow.MutableStateFlow
import okhttp3.Call
import okhttp3.Headers
import okhttp3.HttpUrl
import okhttp3.RequestBody
import retrofit2.CallAdapter
import retrofit2.Converter
import java.lang.reflect.Type
import java.util.concurrent.Executor
import javax.inject.Provider

// ---- kind 4: OkHttp Request.Builder

object EmptyValues {
    @JvmField val MAP: Map<Any?, Any?> = emptyMap()
}

/** Headers.Builder (the int is R8's merge kind). */
class HeadersBuilder(@Suppress("UNUSED_PARAMETER") kind: Int) {
    @JvmField val builder = Headers.Builder()

    /** Case-insensitive. */
    fun removeAll(name: String) = apply { builder.removeAll(name) }

    fun build(): Headers = builder.build()
}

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
                String.format("Unexpected char %#04x at %d in %s value: %s", c.code, i, name, value)
            }
        }
    }

    /** addLenient: the value is trimmed. */
    @JvmStatic
    fun append(headers: HeadersBuilder, name: String, value: String) {
        headers.builder.addUnsafeNonAscii(name, value.trim())
    }
}

/** A request body (okhttp3.RequestBody). */
class RequestPayload(@JvmField val body: RequestBody)

object ArgumentChecks {
    @JvmStatic
    fun fail(message: String): Nothing = throw IllegalArgumentException(message)
}

object Concat {
    @JvmStatic
    fun of(a: String, b: String, c: String) = a + b + c
}

// ---- kind 5: Retrofit

fun interface CallFactory : Call.Factory

class BaseUrl(@JvmField val url: HttpUrl)

/** CallAdapter.Factory: null when it cannot adapt the type. */
abstract class CallAdapterFactory {
    abstract fun create(returnType: Type, annotations: Array<Annotation>): CallAdapter<*, *>?
}

fun interface BodyConverter : Converter<Any?, Any?>

/** Converter.Factory: each lookup gives null unless the factory handles the type. */
abstract class ConverterFactory {
    open fun requestBodyConverter(type: Type): BodyConverter? = null

    open fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: RetrofitBuilder): BodyConverter? = null
}

// ---- kind 6: SavedStateHandle

/** A MutableStateFlow registered for a key. */
class VideoListStateController(initial: Any?) : MutableStateFlow<Any?> by MutableStateFlow(initial)

// ---- kinds 2 and 10 (unidentified)

interface Host
object DefaultStrategy
object DefaultPolicy
interface SourceRegistry
interface KeyResolver

object Empties {
    @JvmField val EMPTY: List<Any?> = emptyList()
}

// ---- get(): Dagger factories

fun interface InstanceSource : Provider<Any?>
fun interface SharedValue : Provider<Any?>
fun interface BoundProvider : Provider<Any?>

/** InstanceFactory: holds one instance. */
class InstanceHolder(@JvmField val instance: Any?) : Provider<Any?> {
    override fun get() = instance
}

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
fun interface EventStore { fun persist(destination: Destination, request: Request) }

/** Work scheduler: arranges an upload attempt for a destination. */
fun interface WorkScheduler { fun schedule(destination: Destination, attempt: Int) }

/** DefaultScheduler (kind 1). */
class TaskScheduler(
    @JvmField val executor: Executor, @JvmField val eventStore: EventStore, @JvmField val backends: SharedValue,
    @JvmField val workScheduler: WorkScheduler, @JvmField val uploadScheduler: WorkScheduler,
)

/** Event: a payload, its priority and optional product data. */
class QueuedEvent(@JvmField val payload: Any?, @JvmField val priority: Priority, @JvmField val extras: RequestOptions? = null)

class RequestOptions(@JvmField val value: Any?)

fun interface ScheduleCallback : TransportScheduleCallback

fun interface PayloadTransformer : Transformer<Any?, Any?>

/** TransportContext. */
class Destination(@JvmField val context: TransportContext) {
    fun withPriority(priority: Priority) = Destination(context.withPriority(priority))
}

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

    fun build(): Request {
        val missing = listOfNotNull("transportName".takeIf { name == null }, "encodedPayload".takeIf { content == null },
            "autoMetadata".takeIf { metadata == null })
        check(missing.isEmpty()) { "Missing required properties: " + missing.joinToString(" ") }
        return Request(name!!, content!!, eventTime, uptime, metadata!!, code, options)
    }
}

/** DefaultScheduler's scheduling task: store the request, schedule its upload, then report (kind = R8's merge index). */
class ScheduleTask(
    private val scheduler: TaskScheduler, private val destination: Destination, private val callback: ScheduleCallback,
    private val request: Request, @Suppress("UNUSED_PARAMETER") kind: Int,
) : Runnable {
    override fun run() = try {
        scheduler.eventStore.persist(destination, request)
        scheduler.workScheduler.schedule(destination, 1)
        callback.onSchedule(null)
    } catch (e: Exception) {
        callback.onSchedule(e)
    }
}
