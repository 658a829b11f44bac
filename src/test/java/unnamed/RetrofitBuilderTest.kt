/*
 * Tests drive the many roles of RetrofitBuilder, whose constructor overloads pick what an instance
 * is. It can be an HTTP request builder, a search over converter and call-adapter factories, a
 * saved-state map with listener maps, a provider-backed factory whose last argument picks the
 * built type, or a transport that enqueues encoded events. Generic fields such as separator,
 * converters, context and loadingDialog carry different data in each role, so the tests cast them
 * to whatever that role stores. The small classes at the top are fakes with fixed answers, so a
 * test can tell which factory was consulted.
 */
package unnamed

import android.content.SharedPreferences
import com.google.android.datatransport.Encoding
import com.google.android.datatransport.Priority
import com.google.android.datatransport.Transformer
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.dagger.internal.InstanceFactory
import kotlinx.coroutines.flow.MutableStateFlow
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.*
import org.junit.Test
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Converter
import java.lang.reflect.Proxy
import java.lang.reflect.Type
import java.util.concurrent.Executor
import javax.inject.Provider

class RetrofitBuilderTest {
	class A : CallAdapter<Any, Any> {
		override fun responseType() = Any::class.java
		override fun adapt(call: Call<Any>) = call
	}
	/**
	 * Returns its fixed adapter for any type; a null a means this factory does not match.
	 */
	class F(val a: A?) : CallAdapterFactory() { override fun create(returnType: Type, annotations: Array<Annotation>) = a }
	/**
	 * Hands back the same converter for both directions and records which builder asked for a
	 * response converter.
	 */
	class C(val c: Converter<Any, Any>?) : ConverterFactory() {
		var by: Any? = null
		override fun requestBodyConverter(type: Type) = c
		override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: RetrofitBuilder) = c.also { by = retrofit }
	}
	/**
	 * One object implements every dependency interface, so it can fill any provider slot.
	 */
	class M : TimeSource, EventRepository, ClientConfig, SyncPolicy, RetryPolicy, AppContext, ConfigStore, Dispatcher

	val s = String::class.java
	fun err(b: () -> Unit) = assertThrows(RuntimeException::class.java, b)
	/**
	 * The five-argument form takes converter factories third and call-adapter factories fourth;
	 * the other slots stay null.
	 */
	fun r5(conv: List<Any?>, ad: List<Any?>) = RetrofitBuilder(null, null, conv, ad, null)

	@Test
	fun requestBuilderReplacesHeadersAndChecksMethodBody() {
		val r = RetrofitBuilder()
		// Names match without regard to case, so "a" replaces "A", and the stored value is trimmed
		// to "2".
		r.addHeader("A", "1"); r.addHeader("a", " 2 ")
		assertEquals("a: 2\n", (r.separator as okhttp3.Headers.Builder).build().toString())
		val body = "x".toRequestBody()
		// Each check runs before the method is stored, so after three failures the method is still
		// the default GET kept in loadingDialog.
		assertEquals("method QUERY must have a request body.", err { r.setMethod("QUERY", null) }.message)
		assertEquals("method GET must not have a request body.", err { r.setMethod("GET", body) }.message)
		assertEquals("method.isEmpty() == true", err { r.setMethod("", body) }.message)
		assertEquals("GET", r.loadingDialog)
		r.setMethod("DELETE", null); assertEquals("DELETE", r.loadingDialog)
		// The accepted body is kept in converters.
		r.setMethod("PUT", body); assertSame(body, r.converters)
	}

	@Test
	fun callAdapterSearchStartsAfterFirstNullAndFirstMatchWins() {
		val x = A()
		// The search starts after the first null entry, so the F(A()) at the head is skipped.
		// F(null) declines, F(x) is the first match, and the trailing F(A()) is never asked.
		assertSame(x, r5(listOf(), listOf(F(A()), null, F(null), F(x), F(A()))).nextCallAdapter(s, arrayOf()))
		// Only factories after the null are listed as tried, which is why the message names a
		// single F.
		assertEquals("Could not locate call adapter for class java.lang.String.\n  Tried:\n   * ${F::class.java.name}",
			err { r5(listOf(), listOf(F(A()), null, F(null))).nextCallAdapter(s, arrayOf()) }.message)
	}

	@Test
	fun converterSearchesAndValidation() {
		val bc = Converter<Any, Any> { it }
		val hit = C(bc)
		val r = r5(listOf(C(Converter { it }), null, C(null), hit, C(Converter { it })), listOf())
		assertSame(bc, r.nextRequestBodyConverter(s, arrayOf(), arrayOf()))
		// The converter search skips past the null in the same way, and the matching factory
		// received the builder itself.
		assertSame(bc, r.nextResponseBodyConverter(s, arrayOf())); assertSame(r, hit.by)
		val no = r5(listOf(C(null)), listOf())
		val tried = " converter for class java.lang.String.\n  Tried:\n   * ${C::class.java.name}"
		assertEquals("Could not locate RequestBody$tried", err { no.nextRequestBodyConverter(s, arrayOf(), arrayOf()) }.message)
		assertEquals("Could not locate ResponseBody$tried", err { no.nextResponseBodyConverter(s, arrayOf()) }.message)
		// A null methodAnnotations array is rejected by name before any factory is asked.
		assertEquals("methodAnnotations == null", err { no.nextRequestBodyConverter(s, arrayOf(), null) }.message)
		no.validateConverters(s, arrayOf())
		// A builder whose factories all decline passes validation, while the list with a null
		// entry in r is expected to fail with a NullPointerException.
		assertTrue(err { r.validateConverters(s, arrayOf()) } is NullPointerException)
	}

	@Test
	fun queueRestoresSeparatedItemsAndParserPeeksHead() {
		// The proxy's getter returns v for the key "topic_operation_queue", and every other call
		// answers null.
		fun q(v: String) = RetrofitBuilder.restoreQueue(Proxy.newProxyInstance(javaClass.classLoader,
			arrayOf(SharedPreferences::class.java)) { _, _, a -> if (a[0] == "topic_operation_queue") v else null } as SharedPreferences, null)
		// Entries are split on commas and blank entries are dropped, so "S!news,,U!sports," yields
		// two items.
		assertEquals(listOf("S!news", "U!sports"), (q("S!news,,U!sports,").converters as Collection<*>).toList())
		// A value with no comma restores an empty queue even though it holds text.
		assertTrue((q("S!news").converters as Collection<*>).isEmpty())
		val p = SessionParser().apply { queue = q("S!news,U!sports,") }
		val e = p.parseCurrent()
		// parseCurrent splits the head on "!" into operation and topic and leaves it in the queue,
		// which still has 2 entries.
		assertEquals(listOf("S", "news", 2), listOf(e.operation, e.topic, (p.queue.converters as Collection<*>).size))
		// An empty queue, a head with two "!" and a head with none all give null.
		for (v in listOf("", "a!b!c,", "ab,")) assertNull(SessionParser().apply { queue = q(v) }.parseCurrent())
	}

	@Suppress("UNCHECKED_CAST")
	@Test
	fun savedStateSetValueCopiesMapAndPushesToBothListenerMaps() {
		val src = hashMapOf<String, Any?>("k" to 1)
		// The constructor copies the map, so the later write of 9 into src does not reach context.
		val h = RetrofitBuilder(src as Map<*, *>)
		src["k"] = 9
		val ctx = h.context as Map<String, Any?>
		assertEquals(1, ctx["k"])
		val a = MutableStateFlow(0); val b = MutableStateFlow(0)
		(h.separator as MutableMap<String, Any>)["k"] = a; (h.converters as MutableMap<String, Any>)["k"] = b
		// setValue takes the value first and the key second. A null value for a new key is still
		// stored as a present key.
		h.setValue(5, "k"); h.setValue(null, "n")
		assertEquals(listOf(5, 5, 5, true), listOf(ctx["k"], a.value, b.value, ctx.containsKey("n")))
	}

	@Test
	fun factoriesBuildFromProvidersInSlotOrder() {
		val m = List(5) { M() }
		fun p(i: Int) = Provider { m[i] }
		// The last argument 3 selects SyncService, and the five providers fill its fields in slot
		// order.
		val s3 = RetrofitBuilder(p(0), p(1), p(2), p(3), p(4), 3).get() as SyncService
		assertEquals(m, listOf(s3.timeSource, s3.events, s3.config, s3.syncPolicy, s3.retryPolicy))
		val st = SessionStore()
		// Kind 7 builds a SessionService, and a Dagger InstanceFactory works in a slot like any
		// Provider.
		val d = RetrofitBuilder(InstanceFactory.create(m[0]), p(1), Provider { st }, p(3), p(4), 7).get() as SessionService
		assertEquals(listOf(m[0], m[1], st, m[3], m[4]), listOf(d.appContext, d.events, d.sessionStore, d.configStore, d.dispatcher))
		val v = listOf(Executor {}, EventStore { _, _ -> }, Provider { 0 }, WorkScheduler { _, _ -> }, WorkScheduler { _, _ -> })
		fun i(n: Int) = Provider { v[n] }
		// Kind 1 builds a TaskScheduler from an executor, an event store, the backends and two
		// work schedulers.
		val t = RetrofitBuilder(i(0), i(1), Provider { v[2] }, i(3), i(4), 1).get() as TaskScheduler
		assertEquals(v, listOf(t.executor, t.eventStore, t.backends, t.workScheduler, t.uploadScheduler))
	}

	@Test
	fun enqueueSchedulesEncodedEventWithItsPriorityAndClocks() {
		val got = ArrayList<Any?>()
		// The executor runs work inline and the event store appends each (context, request) pair
		// to got, so the callback's argument lands right after them.
		val sch = TaskScheduler({ it.run() }, { d, r -> got += d; got += r }, { 0 }, { _, _ -> }, { _, _ -> })
		val enc = Encoding.of("proto")
		// Kind 0 is a transport for backend "b" and event name "n". The transformer encodes the
		// payload's text, and the two clocks give event time 10 and uptime 20.
		val t = RetrofitBuilder(TransportContext.builder().setBackendName("b").build(), "n", enc,
			Transformer<Any, ByteArray> { "$it".toByteArray() }, RequestContext(sch, { 10L }, { 20L }), 0)
		t.enqueueRequest(QueuedEvent("p", Priority.HIGHEST, RequestOptions("o"))) { got += it }
		t.enqueueRequest(QueuedEvent("q", Priority.DEFAULT)) {}
		val r = got[1] as Request
		// got holds the context, the request and the callback argument for the first event, then
		// the second event's pair at indexes 3 and 4. The priority is copied onto the context, and
		// a successful store passes null to the callback.
		assertEquals(listOf(Priority.HIGHEST, "n", 10L, 20L, "o", enc, null), listOf((got[0] as TransportContext).priority,
			r.name, r.eventTime, r.uptime, r.options, r.content.encoding, got[2]))
		assertArrayEquals("p".toByteArray(), r.content.bytes)
		assertNull((got[4] as Request).options)
		// The transformer lives in converters, and enqueue refuses to run without it.
		t.converters = null
		assertEquals("Null transformer", err { t.enqueueRequest(QueuedEvent("p", Priority.DEFAULT)) {} }.message)
	}

	@Test
	fun kind2And10ConstructorsCheckArgumentsInOrder() {
		val reg = object : SourceRegistry {}
		val m = HashMap<Any, Any>()
		// A null host, a null registry or a null resolver each fails with NullPointerException.
		for (b in listOf({ RetrofitBuilder(null as Host?) }, { RetrofitBuilder(null, null, m) }, { RetrofitBuilder(reg, null, m) }))
			assertTrue(err { b() } is NullPointerException)
		// With every argument present, a resolver that overrides nothing fails a value check with
		// IllegalArgumentException instead.
		assertTrue(err { RetrofitBuilder(reg, object : KeyResolver {}, m) } is IllegalArgumentException)
	}
}
