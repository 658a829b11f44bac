/*
 * Tests DataStore coroutine pieces against a DataStoreReader built on a single-process
 * coordinator. The helper store builds a reader whose read returns the given value, and failing
 * makes the read throw. at(v) bumps the coordinator version v times, so every result has a known
 * version. err runs a suspend block and returns what it threw. l() flattens a DataState to
 * hashCode, version and value, and a ReadExceptionState to exception and version, so whole states
 * compare as lists.
 */
package unnamed

import android.content.SharedPreferences
import androidx.datastore.core.*
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Test
import java.io.IOException
import java.lang.reflect.Proxy
import kotlin.jvm.internal.Ref

class DataStoreFragmentsTest {
	fun store(read: suspend () -> Any? = { "abc" }) = DataStoreReader(createSingleProcessCoordinator("f"), read)
	fun failing(e: Throwable) = object : DataStoreReader(createSingleProcessCoordinator("f"), { null }) {
		override suspend fun readDataOrHandleCorruption(hasWriteFileLock: Boolean) = throw e
	}
	suspend fun DataStoreReader.at(v: Int) = apply { repeat(v) { coordinator.incrementAndGetVersion() } }
	fun err(b: suspend () -> Any?) = runCatching { runBlocking { b() } }.exceptionOrNull()
	fun Any?.l() = if (this is DataState) listOf(hashCode, version, value) else listOf((this as ReadExceptionState).readException, version)

	@Test
	fun stateEmitBumpsVersionWritesAndCachesOnlyWhenNotified() = runBlocking {
		// Starting at version 4, a notified emit gives version 5, writes "x" and caches
		// DataState(120, 5, "x"), where 120 is "x".hashCode(). An emit without notice gives
		// version 6 and writes "y" but leaves the cache unchanged. A null value caches hash 0 at
		// version 7.
		val s = store().at(4)
		val v = Ref.IntRef()
		val w = object : WriteScope<Any?> {
			var d: Any? = 0
			override suspend fun writeData(value: Any?) { d = value }
			override suspend fun readData() = d
			override fun close() {}
		}
		StateEmitCoroutine(v, s, "x", true).invoke(w)
		val c = s.cache.currentState()
		assertEquals(listOf(5, "x", listOf(120, 5, "x")), listOf(v.element, w.d, c.l()))
		StateEmitCoroutine(v, s, "y", false).invoke(w)
		assertEquals(listOf(6, "y", c), listOf(v.element, w.d, s.cache.currentState()))
		StateEmitCoroutine(v, s, null, true).invoke(w)
		assertEquals(listOf(0, 7, null), s.cache.currentState().l())
	}

	@Test
	fun retryReadGivesStateOrReadExceptionAtCurrentVersion() = runBlocking {
		// 96354 is "abc".hashCode(). A successful read is paired with true, and a failing read
		// becomes a ReadExceptionState at the coordinator's version 5.
		val ok = RetryResultLambda(store().at(1))() as Pair<*, *>
		assertEquals(listOf(listOf(96354, 1, "abc"), true), listOf(ok.first.l(), ok.second))
		val e = IOException()
		val r = RetryResultLambda(failing(e).at(5))() as Pair<*, *>
		assertEquals(listOf(listOf(e, 5), true), listOf(r.first.l(), r.second))
	}

	@Test
	fun checkedReadUsesCallerVersionUnlessRetrying() = runBlocking {
		val e = IOException()
		val f = failing(e).at(5)
		val s = store().at(5)
		// Without retry, the caller's version 3 is used; with retry, the coordinator's version 5.
		// Mode 0 returns a Pair and mode 1 returns the bare state.
		for ((retry, ver) in listOf(false to 3, true to 5)) {
			val r = CheckedResultLambda(0, f, 3)(retry) as Pair<*, *>
			assertEquals(listOf(listOf(e, ver), retry), listOf(r.first.l(), r.second))
			assertEquals(listOf(96354, ver, "abc"), CheckedResultLambda(1, s, 3)(retry).l())
		}
		assertEquals("abc", ((CheckedResultLambda(0, store(), 3)(false) as Pair<*, *>).first as DataState).value)
		assertEquals(0, (CheckedResultLambda(1, store { null }, 3)(false) as DataState).hashCode)
	}

	@Test
	fun migrationsSeeMigratedDataAndRecordCleanUpBeforeRunning() = runBlocking {
		// Every call on this proxy returns the same map, so each migration reads k mapped to 1
		// from the preferences.
		val p = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SharedPreferences::class.java)) { _, _, _ -> mapOf("k" to 1) }
		fun m(check: (Int) -> Boolean, f: (Int) -> Int) =
			SharedPreferencesMigration({ p as SharedPreferences }, null, { check(it as Int) }, { _, d -> f(d as Int) })
		val done = ArrayList<Any?>()
		// Starting from 1, the first migration's check 1 < 10 passes and gives 6. The second
		// checks 6 < 5, which fails, so it is skipped and the result stays 6. This proves the
		// second migration sees migrated data.
		assertEquals(6, MigrationRunCoroutine(listOf(m({ it < 10 }) { it + 5 }, m({ it < 5 }) { it * 100 }), done).invoke(1))
		val boom = IllegalStateException()
		// A migration's exception comes out unchanged. done holds two entries after both runs,
		// including the one that threw.
		assertSame(boom, err { MigrationRunCoroutine(listOf(m({ true }) { throw boom }), done).invoke(1) })
		assertEquals(2, done.size)
	}

	@Test
	fun dataFlowForwardsValueRethrowsReadErrorAndRejectsFinalOrUninitialized() = runBlocking {
		val got = ArrayList<Any?>()
		// Mode 9 forwards a DataState's value and rethrows a read exception. Final and
		// uninitialized states fail with the DataStore bug message.
		val c = UiEventCollector<DataStoreState>(9, FlowCollector<Any?> { got += it })
		c.emit(DataState(0, 1, "v"))
		assertEquals(listOf("v"), got)
		val e = IOException()
		assertSame(e, err { c.emit(ReadExceptionState(e, 1)) })
		for (s in listOf(FinalState(e), UnInitializedState))
			assertTrue((err { c.emit(s) } as IllegalStateException).message!!.startsWith("This is a bug in DataStore."))
	}

	@Test
	fun updateNotificationRereadsUnlessFinal() = runBlocking {
		var reads = 0
		val s = store { reads++; "abc" }
		// A cached state at version -1 makes mode 10 reread, so the cache takes "abc". A
		// FinalState causes no read, so reads stays at the 1 from the first store.
		s.cache.tryUpdate(DataState(0, -1, 0))
		UiEventCollector<Any>(10, s).emit(Unit)
		assertEquals("abc", (s.cache.currentState() as DataState).value)
		val f = store { reads++ }
		f.cache.tryUpdate(FinalState(IOException()))
		UiEventCollector<Any>(10, f).emit(Unit)
		assertEquals(1, reads)
	}

	@Test
	fun sessionCollectorStoresStateFiresOneShotAndNotifiesGeneral() = runBlocking {
		var fired = 0
		// Mode 11 stores the session, clears the pending flag and fires the one-shot callback.
		// Both emits notify subscribers with GENERAL, yet fired stays 1. A non-session value in
		// mode 12 fails with ClassCastException.
		val o = SharedSessionRepositoryImpl { fired++ }
		val seen = ArrayList<Any>()
		o.subscribers += { id, t -> seen += id to t }
		o.hasPendingAction = true
		val s1 = SessionData(SessionDetails("s1"))
		UiEventCollector<SessionData>(11, o).emit(s1)
		assertSame(s1, o.localSessionData); assertFalse(o.hasPendingAction)
		UiEventCollector<SessionData>(-1, o).emit(SessionData(SessionDetails("s2")))
		assertEquals(listOf(1, "s1" to NotificationType.GENERAL, "s2" to NotificationType.GENERAL), listOf(fired) + seen)
		assertTrue(err { UiEventCollector<Any>(12, o).emit("x") } is ClassCastException)
	}

	@Test
	fun startupLookupFallsBackAndValueSourceIsReturned() = runBlocking {
		// A missing component, or one giving null, yields ComponentFallback.value. Mode 10 returns
		// the ValueSource's value and fails on anything else.
		suspend fun look(c: Component?) = StartupFlowLambda(9, ComponentLookup(ComponentHolder { ComponentSlot { c } }))(null)
		assertEquals(listOf(ComponentFallback.value, ComponentFallback.value, "X"), listOf(look(null), look(Component { null }), look(Component { "X" })))
		assertEquals(7, StartupFlowLambda(10, ValueLookup(object : ValueSource { override suspend fun value() = 7 }))(null))
		assertTrue(err { StartupFlowLambda(10, "x")(null) } is ClassCastException)
	}
}
