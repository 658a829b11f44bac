/*
 * Wraps each ApiService call in a suspend function that forwards its arguments unchanged to the
 * service method of the same name and turns the outcome into one result value. Every method except
 * submitDeposit follows the same path: a successful response with a body gives that body, and a
 * null body, an unsuccessful status or a thrown exception gives an ApiFailure. submitDeposit also
 * inspects the status code and the error body to build a more specific failure message. The only
 * state is the service reference, and the class imposes no order on calls.
 */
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

    /**
     * A successful status with no body also becomes ApiFailure, so callers never receive null. Any
     * unsuccessful status, such as 401 or 500, gives the same "Failed" message, and the status
     * code is not kept.
     */
    suspend fun fetchStart(token: String): Any {
        return try {
            val result = service.fetchStart(token)
            if (result.isSuccessful) {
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

    suspend fun login(idToken: String): Any {
        return try {
            val result = service.login(idToken)
            if (result.isSuccessful) {
                result.body() ?: ApiFailure(Exception("Failed"))
            } else {
                ApiFailure(Exception("Failed"))
            }
        } catch (e: Exception) {
            // Non-cancellation exceptions, such as I/O errors from the call, are kept inside the
            // ApiFailure, so the original cause stays available to callers.
            if (e is CancellationException) throw e else ApiFailure(e)
        }
    }

    suspend fun onboard(token: String): Any {
        return try {
            val result = service.onboard(token)
            if (result.isSuccessful) {
                result.body() ?: ApiFailure(Exception("Failed"))
            } else {
                ApiFailure(Exception("Failed"))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e else ApiFailure(e)
        }
    }

    suspend fun whatsappLink(token: String): Any {
        return try {
            val result = service.whatsappLink(token)
            if (result.isSuccessful) {
                result.body() ?: ApiFailure(Exception("Failed"))
            } else {
                ApiFailure(Exception("Failed"))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e else ApiFailure(e)
        }
    }

    /**
     * enabled is passed through as an Int without any range check.
     */
    suspend fun setNotification(token: String, enabled: Int): Any {
        return try {
            val result = service.setNotification(token, enabled)
            if (result.isSuccessful) {
                result.body() ?: ApiFailure(Exception("Failed"))
            } else {
                ApiFailure(Exception("Failed"))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e else ApiFailure(e)
        }
    }

    suspend fun whatsappVerify(token: String): Any {
        return try {
            val result = service.whatsappVerify(token)
            if (result.isSuccessful) {
                result.body() ?: ApiFailure(Exception("Failed"))
            } else {
                ApiFailure(Exception("Failed"))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e else ApiFailure(e)
        }
    }

    /**
     * The pin is forwarded as given; no format or length check happens here.
     */
    suspend fun pinLogin(token: String, pin: String): Any {
        return try {
            val result = service.pinLogin(token, pin)
            if (result.isSuccessful) {
                result.body() ?: ApiFailure(Exception("Failed"))
            } else {
                ApiFailure(Exception("Failed"))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e else ApiFailure(e)
        }
    }

    suspend fun forgotPin(token: String): Any {
        return try {
            val result = service.forgotPin(token)
            if (result.isSuccessful) {
                result.body() ?: ApiFailure(Exception("Failed"))
            } else {
                ApiFailure(Exception("Failed"))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e else ApiFailure(e)
        }
    }

    /**
     * Unlike the other methods, a failed response here keeps some detail: redirects get their own
     * message, and other failures carry the server's error body text.
     */
    suspend fun submitDeposit(
        token: String,
        name: RequestBody,
        dob: RequestBody,
        cnic: RequestBody,
        frontImage: MultipartBody.Part,
        backImage: MultipartBody.Part
    ): Any {
        return try {
            val result = service.submitDeposit(token, name, dob, cnic, frontImage, backImage)
            // Both conditions are needed: the null check in this condition is what keeps the !! on
            // the next line from throwing on a successful but empty response.
            if (result.isSuccessful && result.body() != null) {
                result.body()!!
            } else {
                val responseCode = result.code()
                // Only 301 and 302 take this branch. A 307 or 308, for example, falls through to
                // error-body reading like any other failure.
                if (responseCode in 301..302) {
                    ApiFailure(Exception("Server redirect detected. Check API endpoint URL."))
                } else {
                    // This default remains the message when there is no error body or when reading
                    // it throws.
                    var errorMessage = "Failed to submit deposit"
                    try {
                        // The body is read as raw text. A byte-order mark decides the charset if
                        // one is present; otherwise the charset is taken from Content-Type, then
                        // UTF-8. use closes the source even if reading fails.
                        result.errorBody()?.let { body ->
                            val parsed = body.source().use { source ->
                                source.readString(source.readBomAsCharset(body.contentType()?.charset() ?: Charsets.UTF_8))
                            }
                            if (parsed != null) {
                                // An empty error body yields an empty string, which still replaces
                                // the default message.
                                errorMessage = parsed
                            }
                        }
                    } catch (e: Exception) {
                        // Ignore parsing errors
                    }
                    // The message is the raw response text, for example a whole JSON document, not
                    // a parsed field.
                    ApiFailure(Exception(errorMessage))
                }
            }
        } catch (e: Exception) {
            // Exceptions from the call itself land here, while errors from reading the error body
            // are already absorbed by the inner try.
            if (e is CancellationException) throw e else ApiFailure(e)
        }
    }

    suspend fun resetPin(token: String, pin: String): Any {
        return try {
            val result = service.resetPin(token, pin)
            if (result.isSuccessful) {
                result.body() ?: ApiFailure(Exception("Failed"))
            } else {
                ApiFailure(Exception("Failed"))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e else ApiFailure(e)
        }
    }

    suspend fun updateToken(token: String, fcmToken: String): Any {
        return try {
            val result = service.updateToken(token, fcmToken)
            if (result.isSuccessful) {
                result.body() ?: ApiFailure(Exception("Failed"))
            } else {
                ApiFailure(Exception("Failed"))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e else ApiFailure(e)
        }
    }

    /**
     * pin and confirmPin are sent separately; whether they match is not checked in this method.
     */
    suspend fun setPin(token: String, pin: String, confirmPin: String): Any {
        return try {
            val result = service.setPin(token, pin, confirmPin)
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
