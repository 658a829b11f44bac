package unnamed

class RetryResultLambda(private val source: j30) {
    suspend operator fun invoke(): Any? = invokeSuspend()

    private suspend fun invokeSuspend(): Any? {
        val wireResult: ly1 = try {
            // Always retries; a throw is wrapped with a fresh count from source.h().b().
            source.g(true)
        } catch (e: Throwable) {
            zj1(e, source.h().b())
        }
        return ne1(wireResult, true)
    }
}
