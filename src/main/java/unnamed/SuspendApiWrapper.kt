package unnamed

import kotlin.coroutines.cancellation.CancellationException
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.internal.readBomAsCharset

/**
 * Each call returns the response data on success or an ApiFailure otherwise, typed as Any, so
 * callers must type-check the result. Thrown exceptions are caught rather than propagated, but
 * for cancellation.
 */
class SuspendApiWrapper(val service: ApiService) {

    suspend fun fetchStart(arg: String): Any {
        return try {
            val result = service.fetchStart(arg)
            if (result.isSuccessful) {
                // A successful status with a null body still counts as a failure, and the generic
                // message does not carry the status code.
                result.body() ?: ApiFailure(Exception("Failed"))
            } else {
                ApiFailure(Exception("Failed"))
            }
        } catch (e: Exception) {
            // CancellationException is an Exception too, so it is rethrown: a cancelled coroutine
            // stops instead of going on with an ApiFailure.
            if (e is CancellationException) throw e else ApiFailure(e)
        }
    }

    suspend fun login(arg: String): Any {
        return try {
            val result = service.login(arg)
            if (result.isSuccessful) {
                result.body() ?: ApiFailure(Exception("Failed"))
            } else {
                ApiFailure(Exception("Failed"))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e else ApiFailure(e)
        }
    }

    suspend fun onboard(arg: String): Any {
        return try {
            val result = service.onboard(arg)
            if (result.isSuccessful) {
                result.body() ?: ApiFailure(Exception("Failed"))
            } else {
                ApiFailure(Exception("Failed"))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e else ApiFailure(e)
        }
    }

    suspend fun whatsappLink(arg: String): Any {
        return try {
            val result = service.whatsappLink(arg)
            if (result.isSuccessful) {
                result.body() ?: ApiFailure(Exception("Failed"))
            } else {
                ApiFailure(Exception("Failed"))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e else ApiFailure(e)
        }
    }

    suspend fun setNotification(arg: String, count: Int): Any {
        return try {
            val result = service.setNotification(arg, count)
            if (result.isSuccessful) {
                result.body() ?: ApiFailure(Exception("Failed"))
            } else {
                ApiFailure(Exception("Failed"))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e else ApiFailure(e)
        }
    }

    suspend fun whatsappVerify(arg: String): Any {
        return try {
            val result = service.whatsappVerify(arg)
            if (result.isSuccessful) {
                result.body() ?: ApiFailure(Exception("Failed"))
            } else {
                ApiFailure(Exception("Failed"))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e else ApiFailure(e)
        }
    }

    suspend fun pinLogin(arg: String, param: String): Any {
        return try {
            val result = service.pinLogin(arg, param)
            if (result.isSuccessful) {
                result.body() ?: ApiFailure(Exception("Failed"))
            } else {
                ApiFailure(Exception("Failed"))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e else ApiFailure(e)
        }
    }

    suspend fun forgotPin(arg: String): Any {
        return try {
            val result = service.forgotPin(arg)
            if (result.isSuccessful) {
                result.body() ?: ApiFailure(Exception("Failed"))
            } else {
                ApiFailure(Exception("Failed"))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e else ApiFailure(e)
        }
    }

    suspend fun submitDeposit(
        arg: String,
        param1: RequestBody,
        param2: RequestBody,
        param3: RequestBody,
        param4: MultipartBody.Part,
        param5: MultipartBody.Part
    ): Any {
        return try {
            val result = service.submitDeposit(arg, param1, param2, param3, param4, param5)
            // Unlike the other calls, a success status with null data falls through to the status
            // and error-body handling below.
            if (result.isSuccessful && result.body() != null) {
                result.body()!!
            } else {
                val responseCode = result.code()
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
                        result.errorBody()?.let { body ->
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

    suspend fun resetPin(arg: String, param: String): Any {
        return try {
            val result = service.resetPin(arg, param)
            if (result.isSuccessful) {
                result.body() ?: ApiFailure(Exception("Failed"))
            } else {
                ApiFailure(Exception("Failed"))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e else ApiFailure(e)
        }
    }

    suspend fun updateToken(arg: String, param: String): Any {
        return try {
            val result = service.updateToken(arg, param)
            if (result.isSuccessful) {
                result.body() ?: ApiFailure(Exception("Failed"))
            } else {
                ApiFailure(Exception("Failed"))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e else ApiFailure(e)
        }
    }

    suspend fun setPin(arg: String, param1: String, param2: String): Any {
        return try {
            val result = service.setPin(arg, param1, param2)
            if (result.isSuccessful) {
                result.body() ?: ApiFailure(Exception("Failed"))
            } else {
                ApiFailure(Exception("Failed"))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e else ApiFailure(e)
        }
    }
}
