// Stands in for the androidx.datastore 1.1.1 internals that StateEmitCoroutine, RetryResultLambda, CheckedResultLambda,
// MigrationRunCoroutine and UiEventCollector (cases 9 and 10) call. The real State/Data/ReadException/Final/UnInitialized,
// DataStoreInMemoryCache and DataStoreImpl are Kotlin-internal, and SharedPreferencesMigration/SharedPreferencesView live in
// androidx.datastore:datastore, which is not on the class path. The public pieces are joined: InterProcessCoordinator,
// WriteScope, DataMigration, kotlin.Pair, Ref.IntRef.
package unnamed

import android.content.SharedPreferences
import androidx.datastore.core.DataMigration
import androidx.datastore.core.InterProcessCoordinator
import androidx.datastore.core.WriteScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.updateAndGet
import java.io.IOException
import kotlin.jvm.internal.Ref

typealias ne1<A, B> = Pair<A, B>
typealias rl1 = Ref.IntRef
typealias pg0 = WriteScope<Any?>

var Ref.IntRef.m: Int
    get() = element
    set(value) { element = value }

suspend fun WriteScope<Any?>.b(value: Any?) = writeData(value)

/** getVersion */
suspend fun InterProcessCoordinator.b(): Int = getVersion()

/** incrementAndGetVersion */
suspend fun InterProcessCoordinator.c(): Int = incrementAndGetVersion()

/** State: what the store holds, with the version it was read or written at. */
sealed class ly1(val version: Int)

/** Data(value, hashCode, version); b = value. */
class u10(val hashCode: Int, version: Int, val b: Any?) : ly1(version)

/** ReadException; b = the failure. */
class zj1(val b: Throwable, version: Int) : ly1(version)

/** Final: the store is closed. */
class qg0(val finalException: Throwable) : ly1(Int.MAX_VALUE)

/** UnInitialized. */
object m62 : ly1(-1)

/** DataStoreInMemoryCache: x() = currentState, B = tryUpdate. */
class DataCache {
    private val state = MutableStateFlow<ly1>(m62)

    fun x(): ly1 = state.value

    // A failed or missing state is always replaced, Data only by a newer version, Final never.
    fun B(newState: ly1): ly1 = state.updateAndGet { cached ->
        when (cached) {
            is zj1, m62 -> newState
            is u10 -> if (newState.version > cached.version) newState else cached
            is qg0 -> cached
        }
    }
}

/**
 * DataStoreImpl's reading side: h = in-memory cache, h() = coordinator, j() = readDataFromFileOrDefault,
 * g = readDataOrHandleCorruption, f = readDataAndUpdateCache.
 */
open class j30(private val coordinator: InterProcessCoordinator, private val readData: suspend () -> Any?) {
    val h = DataCache()

    fun h(): InterProcessCoordinator = coordinator

    open suspend fun j(): Any? = readData()

    open suspend fun g(hasWriteFileLock: Boolean): ly1 {
        if (hasWriteFileLock) return CheckedResultLambda(1, this, 0)(true) as ly1
        val preLockVersion = coordinator.b()
        return coordinator.tryLock { locked -> CheckedResultLambda(1, this, preLockVersion)(locked) as ly1 }
    }

    companion object {
        @Suppress("UNCHECKED_CAST")
        suspend fun f(store: j30, requireLock: Boolean): ly1 {
            val current = store.h.x()
            // Like readDataAndUpdateCache: no read before the store is initialized; a Final store is still read.
            check(current !is m62) { "This is a bug in DataStore." }
            val cachedVersion = if (current is u10) current.version else -1
            if (current is u10 && store.coordinator.b() == cachedVersion) return current
            val (state, locked) = if (requireLock) {
                store.coordinator.lock { RetryResultLambda(store)() as Pair<ly1, Boolean> }
            } else {
                store.coordinator.tryLock { l -> CheckedResultLambda(0, store, cachedVersion)(l) as Pair<ly1, Boolean> }
            }
            if (locked) store.h.B(state)
            return state
        }
    }
}

/**
 * SharedPreferencesMigration: a = shouldMigrate, b = the caller's migrate, e = the preferences (lazy),
 * f = the keys to migrate (null = all of them).
 */
class vu1(
    produceSharedPreferences: () -> SharedPreferences,
    keysToMigrate: Set<String>?,
    private val shouldRunMigration: suspend (Any?) -> Boolean,
    val b: suspend (zu1, Any?) -> Any?,
) : DataMigration<Any?> {
    val e: Lazy<SharedPreferences> = lazy(produceSharedPreferences)
    val f: MutableSet<String>? = keysToMigrate?.toMutableSet()

    suspend fun a(currentData: Any?): Boolean = shouldMigrate(currentData)

    override suspend fun shouldMigrate(currentData: Any?): Boolean {
        if (!shouldRunMigration(currentData)) return false
        return f?.any(e.value::contains) ?: e.value.all.isNotEmpty()
    }

    override suspend fun migrate(currentData: Any?): Any? = b(zu1(e.value, f), currentData)

    override suspend fun cleanUp() {
        val editor = e.value.edit()
        if (f == null) editor.clear() else f.forEach { editor.remove(it) }
        if (!editor.commit()) throw IOException("Unable to delete migrated keys from SharedPreferences.")
        f?.clear()
    }
}

/** SharedPreferencesView: the preferences a migration may read (only the migrated keys). */
class zu1(private val prefs: SharedPreferences, private val keySet: Set<String>?) {
    fun getAll(): Map<String, Any?> = prefs.all.filterKeys { keySet == null || it in keySet }
}

/** The clean-up step recorded for a migration (a suspend lambda { migration.cleanUp() }; kind = R8 merge index). */
class h20(private val migration: vu1, completion: Any?, kind: Int) : suspend () -> Unit {
    override suspend fun invoke() = migration.cleanUp()
}
