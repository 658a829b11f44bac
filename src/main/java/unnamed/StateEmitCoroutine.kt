package unnamed

internal class StateEmitCoroutine(
    private val version: rl1,
    private val owner: j30,
    private val value: Any?,
    private val notify: Boolean
) {

    suspend fun invoke(collector: pg0) {
        version.m = owner.h().c()
        collector.b(value)
        if (notify) {
            // A null value is reported with hash 0 alongside the version.
            owner.h.B(u10(value?.hashCode() ?: 0, version.m, value))
        }
    }
}
