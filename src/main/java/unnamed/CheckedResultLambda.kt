package unnamed

/**
 * Case 0 calls source.readDataOrHandleCorruption with the caller's retry flag; any other case builds a DataState
 * from source.readDataFromFileOrDefault().
 */
class CheckedResultLambda(
    private val caseIndex: Int,
    private val source: DataStoreReader,
    private val maxAttempts: Int,
) {
    suspend operator fun invoke(retry: Boolean): Any? = invokeSuspend(retry)

    private suspend fun invokeSuspend(retry: Boolean): Any? = when (caseIndex) {
        0 -> {
            val r: DataStoreState = try {
                source.readDataOrHandleCorruption(retry)
            } catch (e: Throwable) {
                // The current count is only fetched again when retry is set.
                val c = if (retry) {
                    source.coordinator.getVersion()
                } else {
                    maxAttempts
                }
                ReadExceptionState(e, c)
            }
            Pair(r, retry)
        }
        else -> {
            val value = source.readDataFromFileOrDefault()
            // Same count rule as case 0.
            val code = if (retry) {
                source.coordinator.getVersion()
            } else {
                maxAttempts
            }
            // A null value hashes to 0.
            DataState(value?.hashCode() ?: 0, code, value)
        }
    }
}
