package unnamed

/**
 * Case 0 calls source.g with the caller's retry flag; any other case builds a u10 from source.j().
 */
class CheckedResultLambda(
    private val caseIndex: Int,
    private val source: j30,
    private val maxAttempts: Int,
) {
    suspend operator fun invoke(retry: Boolean): Any? = invokeSuspend(retry)

    private suspend fun invokeSuspend(retry: Boolean): Any? = when (caseIndex) {
        0 -> {
            val r: ly1 = try {
                source.g(retry)
            } catch (e: Throwable) {
                // The current count is only fetched again when retry is set.
                val c = if (retry) {
                    source.h().b()
                } else {
                    maxAttempts
                }
                zj1(e, c)
            }
            ne1(r, retry)
        }
        else -> {
            val value = source.j()
            // Same count rule as case 0.
            val code = if (retry) {
                source.h().b()
            } else {
                maxAttempts
            }
            // A null value hashes to 0.
            u10(value?.hashCode() ?: 0, code, value)
        }
    }
}
