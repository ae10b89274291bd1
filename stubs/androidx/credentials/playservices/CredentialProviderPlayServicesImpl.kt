// Stand-in for the Play Services credential provider of androidx.credentials (credentials-play-services-auth,
// not served by Maven Central): the class that Credential Manager loads by name from the manifest's
// CREDENTIAL_PROVIDER_KEY. It answers a Google ID request with a token of the Google sign-in service stand-in
// (backend.SignInServices) for the account it offers on this device.
package androidx.credentials.playservices

import android.content.Context
import android.os.CancellationSignal
import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.CreateCredentialRequest
import androidx.credentials.CreateCredentialResponse
import androidx.credentials.CredentialManagerCallback
import androidx.credentials.CredentialProvider
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.ClearCredentialException
import androidx.credentials.exceptions.CreateCredentialException
import androidx.credentials.exceptions.CreateCredentialUnsupportedException
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.NoCredentialException
import backend.SignInServices
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import java.util.concurrent.Executor

class CredentialProviderPlayServicesImpl(private val context: Context) : CredentialProvider {
    /**
     * Always true in this stub, unlike the Play Services provider, which reports whether Google
     * Play services is available on the device.
     */
    override fun isAvailableOnDevice(): Boolean = true

    override fun onGetCredential(
        context: Context,
        request: GetCredentialRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: CredentialManagerCallback<GetCredentialResponse, GetCredentialException>,
    ) {
        val wantsGoogle = request.credentialOptions.any { it is GetGoogleIdOption || it is GetSignInWithGoogleOption }
        val identity = SignInServices.deviceAccounts["google.com"]
        val token = if (wantsGoogle) SignInServices.signIn("google.com") else null
        executor.execute {
            if (identity == null || token == null) {
                callback.onError(NoCredentialException("No Google account on this device."))
            } else {
                val credential = GoogleIdTokenCredential.Builder()
                    .setId(identity.email)
                    .setIdToken(token)
                    .setDisplayName(identity.name)
                    .build()
                callback.onResult(GetCredentialResponse(credential))
            }
        }
    }

    override fun onCreateCredential(
        context: Context,
        request: CreateCredentialRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: CredentialManagerCallback<CreateCredentialResponse, CreateCredentialException>,
    ) {
        // Every create request fails here, while the Play Services provider creates passwords and
        // passkeys.
        executor.execute { callback.onError(CreateCredentialUnsupportedException("Not offered here.")) }
    }

    override fun onClearCredential(
        request: ClearCredentialStateRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: CredentialManagerCallback<Void?, ClearCredentialException>,
    ) {
        executor.execute { callback.onResult(null) }
    }
}
