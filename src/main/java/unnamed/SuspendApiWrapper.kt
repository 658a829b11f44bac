package unnamed

import kotlin.coroutines.cancellation.CancellationException
import okhttp3.internal.readBomAsCharset

/**
 * Each call returns the response data on success or an ApiFailure otherwise, typed as Any, so
 * callers must type-check the result. Thrown exceptions are caught rather than propagated, but
 * for cancellation.
 */
class SuspendApiWrapper(val service: ApiService) {

    suspend fun invokeRequestA(arg: String): Any {
        return try {
            val result = service.invokeRequestA(arg)
            if (result.head.isSuccessful) {
                // A successful status with a null body still counts as a failure, and the generic
                // message does not carry the status code.
                result.data ?: ApiFailure(Exception("Failed"))
            } else {
                ApiFailure(Exception("Failed"))
            }
        } catch (e: Exception) {
            // CancellationException is an Exception too, so it is rethrown: a cancelled coroutine
            // stops instead of going on with an ApiFailure.
            if (e is CancellationException) throw e else ApiFailure(e)
        }
    }

    suspend fun invokeRequestB(arg: String): Any {
        return try {
            val result = service.invokeRequestB(arg)
            if (result.head.isSuccessful) {
                result.data ?: ApiFailure(Exception("Failed"))
            } else {
                ApiFailure(Exception("Failed"))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e else ApiFailure(e)
        }
    }

    suspend fun invokeRequestC(arg: String): Any {
        return try {
            val result = service.invokeRequestC(arg)
            if (result.head.isSuccessful) {
                result.data ?: ApiFailure(Exception("Failed"))
            } else {
                ApiFailure(Exception("Failed"))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e else ApiFailure(e)
        }
    }

    suspend fun invokeRequestD(arg: String): Any {
        return try {
            val result = service.invokeRequestD(arg)
            if (result.head.isSuccessful) {
                result.data ?: ApiFailure(Exception("Failed"))
            } else {
                ApiFailure(Exception("Failed"))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e else ApiFailure(e)
        }
    }

    suspend fun invokeRequestE(arg: String, count: Int): Any {
        return try {
            val result = service.invokeRequestE(arg, count)
            if (result.head.isSuccessful) {
                result.data ?: ApiFailure(Exception("Failed"))
            } else {
                ApiFailure(Exception("Failed"))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e else ApiFailure(e)
        }
    }

    suspend fun invokeRequestF(arg: String): Any {
        return try {
            val result = service.invokeRequestF(arg)
            if (result.head.isSuccessful) {
                result.data ?: ApiFailure(Exception("Failed"))
            } else {
                ApiFailure(Exception("Failed"))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e else ApiFailure(e)
        }
    }

    suspend fun invokeRequestG(arg: String, param: String): Any {
        return try {
            val result = service.invokeRequestG(arg, param)
            if (result.head.isSuccessful) {
                result.data ?: ApiFailure(Exception("Failed"))
            } else {
                ApiFailure(Exception("Failed"))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e else ApiFailure(e)
        }
    }

    suspend fun invokeRequestH(arg: String): Any {
        return try {
            val result = service.invokeRequestH(arg)
            if (result.head.isSuccessful) {
                result.data ?: ApiFailure(Exception("Failed"))
            } else {
                ApiFailure(Exception("Failed"))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e else ApiFailure(e)
        }
    }

    suspend fun submitDeposit(
        arg: String,
        param1: Deposit,
        param2: Deposit,
        param3: Deposit,
        param4: DepositDetails,
        param5: DepositDetails
    ): Any {
        return try {
            val result = service.submitDeposit(arg, param1, param2, param3, param4, param5)
            // Unlike the other calls, a success status with null data falls through to the status
            // and error-body handling below.
            if (result.head.isSuccessful && result.data != null) {
                result.data!!
            } else {
                val responseCode = result.head.statusCode
                // Only 301 and 302 get the redirect message; 303, 307 and 308 take the error-body
                // path.
                if (responseCode in 301..302) {
                    ApiFailure(Exception("Server redirect detected. Check API endpoint URL."))
                } else {
                    var errorMessage = "Failed to submit deposit"
                    try {
                        // The charset comes from a byte-order mark if present, then the content
                        // type, then UTF-8. The source is closed after reading, so the body cannot
                        // be read again.
                        result.errorBody?.let { body ->
                            val parsed = body.source().use { source ->
                                source.readString(source.readBomAsCharset(body.contentType()?.charset() ?: Charsets.UTF_8))
                            }
                            if (parsed != null) {
                                // An empty error body yields an empty message, replacing the
                                // default text.
                                errorMessage = parsed
                            }
                        }
                    } catch (e: Exception) {
                        // Ignore parsing errors
                    }
                    // If the body is absent or reading it throws, the default message is kept.
                    ApiFailure(Exception(errorMessage))
                }
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e else ApiFailure(e)
        }
    }

    suspend fun invokeRequestJ(arg: String, param: String): Any {
        return try {
            val result = service.invokeRequestJ(arg, param)
            if (result.head.isSuccessful) {
                result.data ?: ApiFailure(Exception("Failed"))
            } else {
                ApiFailure(Exception("Failed"))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e else ApiFailure(e)
        }
    }

    suspend fun invokeRequestK(arg: String, param: String): Any {
        return try {
            val result = service.invokeRequestK(arg, param)
            if (result.head.isSuccessful) {
                result.data ?: ApiFailure(Exception("Failed"))
            } else {
                ApiFailure(Exception("Failed"))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e else ApiFailure(e)
        }
    }

    suspend fun invokeRequestL(arg: String, param1: String, param2: String): Any {
        return try {
            val result = service.invokeRequestL(arg, param1, param2)
            if (result.head.isSuccessful) {
                result.data ?: ApiFailure(Exception("Failed"))
            } else {
                ApiFailure(Exception("Failed"))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e else ApiFailure(e)
        }
    }
}
