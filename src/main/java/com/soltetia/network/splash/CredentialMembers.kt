package com.soltetia.network.splash

import android.os.Bundle
import androidx.credentials.Credential
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialResponse
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential

// The minified member names ActivityLogin uses (same package, so it needs no import):
// GetCredentialResponse.credential, CustomCredential.type/.data and GoogleIdTokenCredential.idToken.
val GetCredentialResponse.a: Credential get() = credential
val CustomCredential.m: String get() = type
val CustomCredential.n: Bundle get() = data
val GoogleIdTokenCredential.o: String get() = idToken
