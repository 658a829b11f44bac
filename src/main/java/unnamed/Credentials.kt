package unnamed

import android.os.Bundle
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.exceptions.GetCredentialException
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.android.libraries.identity.googleid.GoogleIdTokenParsingException

// The minified names ActivityLogin uses for androidx.credentials and googleid classes;
// their members (response.a, h10.m/.n, .o) are in com.soltetia.network.splash.CredentialMembers.kt.
typealias cn0 = GetCredentialException
typealias dn0 = GetCredentialRequest
typealias h10 = CustomCredential
typealias to0 = GoogleIdTokenParsingException

/** The "Sign in with Google" button option for [serverClientId]. */
fun fn0(serverClientId: String): GetSignInWithGoogleOption = GetSignInWithGoogleOption.Builder(serverClientId).build()

object j1 {
    fun a(data: Bundle): GoogleIdTokenCredential = GoogleIdTokenCredential.createFrom(data)
}
