package unnamed

class RetryResultLambda(private val source: DataStoreReader) {
    suspend operator fun invoke(): Any? = invokeSuspend()

    private suspend fun invokeSuspend(): Any? {
        val wireResult: DataStoreState = try {
            // Always retries; a throw is wrapped with a fresh count from source.coordinator.getVersion().
            source.readDataOrHandleCorruption(true)
        } catch (e: Throwable) {
            ReadExceptionState(e, source.coordinator.getVersion())
        }
        return Pair(wireResult, true)
    }
}
