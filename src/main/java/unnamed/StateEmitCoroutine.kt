/*
 * Takes a new version from the coordinator, writes the value through the write scope and, when
 * notify is set, puts the value with that version into the cache.
 */
package unnamed

import androidx.datastore.core.WriteScope
import kotlin.jvm.internal.Ref

internal class StateEmitCoroutine(
    private val version: Ref.IntRef,
    private val owner: DataStoreReader,
    private val value: Any?,
    private val notify: Boolean
) {

    suspend fun invoke(collector: WriteScope<Any?>) {
        version.element = owner.coordinator.incrementAndGetVersion()
        collector.writeData(value)
        if (notify) {
            owner.cache.tryUpdate(DataState(value?.hashCode() ?: 0, version.element, value))
        }
    }
}
