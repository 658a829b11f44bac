// Stands in for the androidx.datastore 1.1.1 internals that StateEmitCoroutine, RetryResultLambda, CheckedResultLambda,
// MigrationRunCoroutine and UiEventCollector (cases 9 and 10) call. The real State/Data/ReadException/Final/UnInitialized,
// DataStoreInMemoryCache and DataStoreImpl are Kotlin-internal, and SharedPreferencesMigration/SharedPreferencesView live in
// androidx.datastore:datastore, which is not on the class path. The public pieces (InterProcessCoordinator, WriteScope,
// DataMigration) come from datastore-core itself.
package unnamed

import android.content.SharedPreferences
import androidx.datastore.core.DataMigration
import androidx.datastore.core.InterProcessCoordinator
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.updateAndGet
import java.io.IOException

/** State: what the store holds, with the version it was read or written at. */
sealed class DataStoreState(val version: Int)

/** Data: a value read or written, with its hash code. */
class DataState(val hashCode: Int, version: Int, val value: Any?) : DataStoreState(version)

/** ReadException: the read failed. */
class ReadExceptionState(val readException: Throwable, version: Int) : DataStoreState(version)

/** Final: the store is closed. */
class FinalState(val finalException: Throwable) : DataStoreState(Int.MAX_VALUE)

/** UnInitialized. */
object UnInitializedState : DataStoreState(-1)

/** DataStoreInMemoryCache. */
class DataCache {
    private val state = MutableStateFlow<DataStoreState>(UnInitializedState)

    fun currentState(): DataStoreState = state.value

    // A failed or missing state is always replaced, Data only by a newer version, Final never.
    fun tryUpdate(newState: DataStoreState): DataStoreState = state.updateAndGet { cached ->
        when (cached) {
            is ReadExceptionState, UnInitializedState -> newState
            is DataState -> if (newState.version > cached.version) newState else cached
            is FinalState -> cached
        }
    }
}

/** DataStoreImpl's reading side. */
open class DataStoreReader(val coordinator: InterProcessCoordinator, private val readData: suspend () -> Any?) {
    val cache = DataCache()

    open suspend fun readDataFromFileOrDefault(): Any? = readData()

    open suspend fun readDataOrHandleCorruption(hasWriteFileLock: Boolean): DataStoreState {
        if (hasWriteFileLock) return CheckedResultLambda(1, this, 0)(true) as DataStoreState
        val preLockVersion = coordinator.getVersion()
        return coordinator.tryLock { locked -> CheckedResultLambda(1, this, preLockVersion)(locked) as DataStoreState }
    }

    companion object {
        @Suppress("UNCHECKED_CAST")
        suspend fun readDataAndUpdateCache(store: DataStoreReader, requireLock: Boolean): DataStoreState {
            val current = store.cache.currentState()
            // No read before the store is initialized; a Final store is still read.
            check(current !is UnInitializedState) { "This is a bug in DataStore." }
            val cachedVersion = if (current is DataState) current.version else -1
            if (current is DataState && store.coordinator.getVersion() == cachedVersion) return current
            val (state, locked) = if (requireLock) {
                store.coordinator.lock { RetryResultLambda(store)() as Pair<DataStoreState, Boolean> }
            } else {
                store.coordinator.tryLock { l ->
                    CheckedResultLambda(0, store, cachedVersion)(l) as Pair<DataStoreState, Boolean>
                }
            }
            if (locked) store.cache.tryUpdate(state)
            return state
        }
    }
}

/**
 * SharedPreferencesMigration: migrateView = the caller's migrate, sharedPrefs = the preferences (lazy),
 * keySet = the keys to migrate (null = all of them).
 */
class SharedPreferencesMigration(
    produceSharedPreferences: () -> SharedPreferences,
    keysToMigrate: Set<String>?,
    private val shouldRunMigration: suspend (Any?) -> Boolean,
    val migrateView: suspend (SharedPreferencesView, Any?) -> Any?,
) : DataMigration<Any?> {
    val sharedPrefs: Lazy<SharedPreferences> = lazy(produceSharedPreferences)
    val keySet: MutableSet<String>? = keysToMigrate?.toMutableSet()

    override suspend fun shouldMigrate(currentData: Any?): Boolean {
        if (!shouldRunMigration(currentData)) return false
        return keySet?.any(sharedPrefs.value::contains) ?: sharedPrefs.value.all.isNotEmpty()
    }

    override suspend fun migrate(currentData: Any?): Any? =
        migrateView(SharedPreferencesView(sharedPrefs.value, keySet), currentData)

    override suspend fun cleanUp() {
        val editor = sharedPrefs.value.edit()
        if (keySet == null) editor.clear() else keySet.forEach { editor.remove(it) }
        if (!editor.commit()) throw IOException("Unable to delete migrated keys from SharedPreferences.")
        // When the datastore class is built with a context and a name, it also deletes the
        // preferences file once it is empty; this stub has neither, so it never deletes the file.
        keySet?.clear()
    }
}

/** SharedPreferencesView: the preferences a migration may read (only the migrated keys). */
class SharedPreferencesView(private val prefs: SharedPreferences, private val keySet: Set<String>?) {
    /**
     * This stub offers only getAll, whereas the datastore view also has typed getters, and those
     * throw for a key outside the migrated set.
     */
    fun getAll(): Map<String, Any?> = prefs.all.filterKeys { keySet == null || it in keySet }
}

/** The clean-up step recorded for a migration (a suspend lambda { migration.cleanUp() }). */
class MigrationCleanUp(
    private val migration: SharedPreferencesMigration,
    completion: Any?,
    kind: Int,
) : suspend () -> Unit {
    override suspend fun invoke() = migration.cleanUp()
}
