/*
 * Tests pin down the observable contracts of several small helpers: the JSON form of SessionTime,
 * index windows over a shared backing array, per-side insets arithmetic, a parsed double setting,
 * a task wrapper's run and toString, a byte reader that must close its source, and a two-step
 * continuation. Each test builds its inputs by hand, often as anonymous objects, so every expected
 * value can be traced from the literals in the test itself.
 */
package unnamed

import android.graphics.Insets
import android.os.RemoteException
import kotlinx.serialization.*
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.AbstractDecoder
import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.EmptySerializersModule
import okio.*
import org.junit.Assert.*
import org.junit.Test
import unnamed.InsetsCompat.*
import java.io.File
import java.io.IOException
import java.util.concurrent.FutureTask
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext

class LibPartsTest {
	@Test
	fun timeWritesMsAndOnlyNonDefaultDerivedFieldsAndReadsWithDefaults() {
		val s = TimeSerializer.INSTANCE
		// SessionTime(1500) derives us = 1500 * 1000 = 1500000 and seconds = 1500 / 1000 = 1. A
		// field is written only when it differs from that derived value, so the plain form holds
		// ms alone.
		assertEquals("""{"ms":1500}""", Json.encodeToString(s, SessionTime(1500)))
		assertEquals("""{"ms":1500,"us":7}""", Json.encodeToString(s, SessionTime(1500, 7)))
		assertEquals("""{"ms":1500,"seconds":9}""", Json.encodeToString(s, SessionTime(1500, seconds = 9)))
		// With encodeDefaults on, the derived us and seconds appear even though they were never
		// passed.
		assertEquals("""{"ms":1500,"us":1500000,"seconds":1}""", Json { encodeDefaults = true }.encodeToString(s, SessionTime(1500)))
		// Input key order is free. The missing seconds is derived from ms 2000 as 2, while the
		// given us 5 is kept.
		assertEquals(SessionTime(2000, 5, 2), Json.decodeFromString(s, """{"us":5,"ms":2000}"""))
		assertThrows(MissingFieldException::class.java) { Json.decodeFromString(s, """{"us":5}""") }
		// This decoder answers index 3 on every call, past the three fields the JSON shows, so the
		// serializer must reject an index it has no field for.
		val odd = object : AbstractDecoder() {
			override val serializersModule = EmptySerializersModule()
			override fun decodeElementIndex(descriptor: SerialDescriptor) = 3
		}
		assertThrows(SerializationException::class.java) { s.deserialize(odd) }
	}

	@Test
	fun subListIsAWindowCheckedByItsOwnSizeAndNestsOnTheParent() {
		val arr = arrayOf<Any?>("x", "y", "a", "b", "c", "d", "e", "f", "g", "h", "i")
		// The parent shows arr from offset 2 with nine elements, so its index 0 is "a" and its
		// backing start is 2.
		val p = object : ReadOnlyList() {
			override fun get(index: Int) = arr[index + 2]
			override val size get() = 9
			override fun isPartialView() = false
			override fun internalArray() = arr
			override fun internalArrayStart() = 2
		}
		// Offset 3 into the parent ("d") with length 4 gives d..g. In the backing array that is
		// start 2 + 3 = 5 and end 5 + 4 = 9.
		val w = ImmutableSubList(p, 3, 4)
		assertEquals(listOf("d", "e", "f", "g"), w.toList())
		assertEquals(listOf(5, 9), listOf(w.internalArrayStart(), w.internalArrayEnd()))
		// The parent still has an element at 3 + 4 = 7, but the window's bounds come from its own
		// size of 4.
		assertThrows(IndexOutOfBoundsException::class.java) { w[4] }
		assertThrows(IndexOutOfBoundsException::class.java) { w.subList(2, 5) }
		// A sub-list of a window is built on the original parent at offset 3 + 1 = 4, not as a
		// window of a window.
		val n = w.subList(1, 3) as ImmutableSubList
		assertEquals(listOf("e", "f"), n.toList()); assertSame(p, n.parentList)
	}

	@Test
	fun insetsUnionIntersectionNoneAndPlatformRoundTrip() {
		// Each side takes the larger value: left max(1,0)=1, top max(0,3)=3, right max(2,1)=2,
		// bottom 0, in the order left, top, right, bottom.
		assertEquals(InsetsCompat(1, 3, 2, 0), union(of(1, 0, 2, 0), of(0, 3, 1, 0)))
		// Every per-side minimum is 0, and the result must be the shared NONE instance, not an
		// equal new object.
		assertSame(NONE, intersection(of(1, 0, 0, 0), of(0, 3, 0, 0)))
		val p = Insets.of(4, 5, 6, 7)
		assertEquals(InsetsCompat(4, 5, 6, 7), fromInsets(p))
		assertEquals(p, fromInsets(p).toPlatformInsets())
	}

	@Test
	fun doubleSettingParsesStoresAndRejectsBadValues() {
		val d = DoubleSetting("measurement.test.double_flag", null)
		// The default is -3.0, and parsing is a plain decimal read.
		assertEquals(listOf(-3.0, 2.5), listOf(d.defaultValue(), d.parseValue("2.5")))
		d.setValue(1.25); assertEquals(1.25, d.getValue())
		assertThrows(NumberFormatException::class.java) { d.parseValue("x") }
		// A null value is refused rather than stored.
		assertThrows(NullPointerException::class.java) { d.setValue(null) }
	}

	@Test
	fun runnableTaskRunsAndDescribesItself() {
		val f = FutureTask<Int> { 1 }
		val r = RunnableTask(f, 1200, false)
		r.run()
		assertTrue(f.isDone)
		// The expected text uses the wrapped task's simple class name and its identity hash in
		// hex, not the task's own toString.
		val t = "Task[FutureTask@" + Integer.toHexString(System.identityHashCode(f))
		assertEquals("$t, 1200, Non-blocking]|$t, 7, Blocking]", "$r|${RunnableTask(f, 7, true)}")
	}

	@Test
	fun byteDeserializerReadsAllAndAlwaysCloses() {
		// The file holds 5000 bytes of 0..255 repeating and is removed when the JVM exits.
		val f = File.createTempFile("bin", null).apply { writeBytes(ByteArray(5000) { it.toByte() }); deleteOnExit() }
		// shouldLimit is copied into the result's limited flag on each call.
		val d = ByteArrayDeserializer().apply { shouldLimit = true }
		val c = d.deserialize(DataSource(f)) as ByteContent
		assertArrayEquals(f.readBytes(), c.bytes); assertTrue(c.limited)
		var closed = 0
		val e = IOException()
		// This source is either empty at once or throws e on the first read, and each close bumps
		// the counter.
		fun src(fail: Boolean) = DataSource(source = object : Source {
			override fun read(sink: Buffer, byteCount: Long) = if (fail) throw e else -1L
			override fun timeout() = Timeout.NONE
			override fun close() { closed++ }
		})
		d.shouldLimit = false
		assertFalse((d.deserialize(src(false)) as ByteContent).limited)
		// The read failure is rethrown as the same object, not wrapped.
		assertSame(e, assertThrows(IOException::class.java) { d.deserialize(src(true)) })
		// Both hand-made sources were closed, the failing one included.
		assertEquals(2, closed)
	}

	@Test
	fun runBlockStepsThroughLabelsAndRefusesAThirdStep() {
		var out: Result<Any?>? = null
		var runs = 0
		// Records whatever result the coroutine resumes it with.
		val c = object : Continuation<Any?> {
			override val context = EmptyCoroutineContext
			override fun resumeWith(result: Result<Any?>) { out = result }
		}
		val f = { _: Any?, _: Any? -> "done".also { runs++ } }
		val k = RunBlockContinuation(c, c, f)
		// The first resume runs f and passes its "done" straight on to c.
		k.resumeWith(Result.success(Unit))
		assertEquals(Result.success("done"), out)
		// A second step returns its argument unchanged without calling f, and a third finds no
		// step left and throws.
		assertEquals("x", k.invokeSuspend("x"))
		assertEquals("This coroutine had already completed", assertThrows(IllegalStateException::class.java) { k.invokeSuspend(null) }.message)
		val e = IOException()
		// A failed first resume skips f, so runs stays 1, and hands the same exception on to c.
		RunBlockContinuation(c, c, f).resumeWith(Result.failure(e))
		assertEquals(1, runs); assertSame(e, out!!.exceptionOrNull())
	}

	@Test
	fun thinWrappersForwardAndDeclareTheirContract() {
		assertEquals("abc", ProxyWrapper(Buffer().writeUtf8("abc")).buffer().readUtf8())
		assertEquals(7L, CounterValue(7).value)
		// Checked by reflection: onResult must declare RemoteException in its throws clause, which
		// in Kotlin takes @Throws.
		assertArrayEquals(arrayOf(RemoteException::class.java), RemoteCallback::class.java.getMethod("onResult", CallbackResult::class.java).exceptionTypes)
	}
}
