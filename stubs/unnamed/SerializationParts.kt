// Stands in for firebase-sessions' Time (internal, not served), which TimeSerializer writes and reads.
package unnamed

import kotlinx.serialization.MissingFieldException

/** firebase-sessions' Time: us and seconds default to ms * 1000 and ms / 1000. */
data class SessionTime(@JvmField val ms: Long, @JvmField val us: Long = ms * 1000, @JvmField val seconds: Long = ms / 1000) {
    /** The deserializer's form: bit 1 = ms, 2 = us, 4 = seconds were read; ms is required, the others take their defaults. */
    constructor(presentMask: Int, ms: Long, us: Long, seconds: Long) : this(
        if (presentMask and 1 == 0) throw MissingFieldException("ms", TimeSerializer.INSTANCE.descriptor.serialName) else ms,
        if (presentMask and 2 == 0) ms * 1000 else us,
        if (presentMask and 4 == 0) ms / 1000 else seconds,
    )
}
