/*
 * Stands in for Google sign-in through androidx.credentials.CredentialManager (Play services'
 * Google ID provider), which cannot run here. getCredential answers with a Google ID-token
 * credential for the account the system property "signin.account" names (e.g. ali@example.com);
 * its ID token is "stand-in:" + base64url(email), the form the backend stand-in
 * (com.soltetia.network.backend.Backend) accepts. With no account set it throws
 * NoCredentialException, as Credential Manager does when the device has no Google account.
 */
package unnamed

import android.content.Context
import android.util.Base64
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.NoCredentialException
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential

/** [kind] picks nothing here. */
class CredentialManagerWrapper(@Suppress("UNUSED_PARAMETER") kind: Int) {

    @Suppress("UNUSED_PARAMETER")
    suspend fun getCredential(context: Context, request: GetCredentialRequest): GetCredentialResponse {
        val account = System.getProperty("signin.account").orEmpty().trim()
        if (account.isEmpty()) throw NoCredentialException("No Google account on this device.")
        if (request.credentialOptions.none { it is GetSignInWithGoogleOption || it is GetGoogleIdOption }) {
            throw NoCredentialException("No credential of the requested types.")
        }
        val flags = Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING
        // The token carries nothing from the request's option, such as its nonce or server client
        // ID, whereas a real Google ID token is a signed JWT whose audience is that server client
        // ID.
        val idToken = "stand-in:" + Base64.encodeToString(account.toByteArray(), flags)
        val google = GoogleIdTokenCredential.Builder()
            .setId(account)
            .setIdToken(idToken)
            .setDisplayName(account.substringBefore('@'))
            .build()
        // Credential Manager hands a provider's credential back as a CustomCredential of its type.
        return GetCredentialResponse(CustomCredential(google.type, google.data))
    }
}
