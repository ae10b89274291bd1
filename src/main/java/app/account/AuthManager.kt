package app.account

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.exceptions.GetCredentialCancellationException
import androidx.credentials.exceptions.GetCredentialException
import app.analytics.Analytics
import com.google.firebase.functions.FirebaseFunctionsException as ApiStatusException
import com.google.firebase.functions.FirebaseFunctionsException.Code as StatusCode
import app.clubs.ClubRepository
import com.google.firebase.FirebaseNetworkException as NetworkException
import com.google.firebase.FirebaseTooManyRequestsException as RateLimitException
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.firebase.Firebase
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthException
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.functions.functions
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import java.io.IOException
import java.util.UUID

/**
 * Firebase Auth sign-in, the signed-in [Profile], the server-owned session view
 * and the account callables, with their errors mapped to user-facing messages.
 */
object AuthManager {
    var launchHandled = false
    var resumeHandled = false

    var sessionListener: ListenerRegistration? = null
    var firestoreListener: ListenerRegistration? = null

    /** Set once the signed-in user's sync has started in this process. */
    var pendingDelete = false

    /** Whether the last sign-in created the account ("signup" rather than "signin"). */
    var isNewUser = false

    const val RESEND_COOLDOWN_SECONDS = 60

    /**
     * Must be set before any prefs access; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var appContext: Context

    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    // Latest signed-in user as a UI-friendly [Profile].
    val profileState = MutableStateFlow<User?>(null)
    val profileFlow: StateFlow<User?> = profileState

    // Loading flag.
    val busyState = MutableStateFlow(false)

    // Server-owned session view (name/photo).
    val sessionState = MutableStateFlow(Profile("", null, null, false))
    val sessionFlow: StateFlow<Profile> = sessionState

    // Linked sign-in provider ids, without "firebase".
    val providerIds = MutableStateFlow<Set<String>>(emptySet())

    val auth: FirebaseAuth get() = FirebaseAuth.getInstance()

    /**
     * Looked up on every access, so it always uses the current appContext.
     */
    private val prefs: SharedPreferences
        get() = appContext.getSharedPreferences(
            "runfast.names",
            Context.MODE_PRIVATE
        )

    // ---- Google sign-in ------------------------------------------------------

    /** Asks Credential Manager for a Google ID token; null when the user cancels. */
    suspend fun requestGoogleIdToken(activity: Activity): String? {
        // Server client id string resource.
        val clientId = activity.getString(2131689534)
        val option = GetSignInWithGoogleOption.Builder(clientId).build()
        val response = try {
            val request = GetCredentialRequest.Builder().addCredentialOption(option).build()
            CredentialManager.create(activity).getCredential(activity, request)
        } catch (e: GetCredentialCancellationException) {
            return null
        } catch (e: GetCredentialException) {
            throw AuthException("Google didn\u2019t confirm it\u2019s you. Please try again.")
        }
        val credential = response.credential
        // Only a Google ID token credential can be parsed below; any other credential type is
        // rejected before createFrom.
        if (credential !is CustomCredential ||
            credential.type != "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL"
        )
            throw AuthException("Google didn\u2019t send a sign-in. Please try again.")
        return GoogleIdTokenCredential.createFrom(credential.data).idToken
    }

    /**
     * Takes the first and last name the provider sent with the sign-in and stores
     * them, unless the user already has a full name.
     */
    suspend fun saveNameFromProvider(result: AuthResult): Result<Unit> = runCatching {
        val user = result.user
        // Returns Unit inside runCatching, so an existing full name still gives a successful
        // Result.
        if (user == null || isFullName(user.displayName)) return@runCatching
        val profile = result.additionalUserInfo?.profile ?: emptyMap()
        val nameMap = profile["name"] as? Map<*, *>
        // The provider may send the names at the top level or nested under "name". The top-level
        // value wins when both exist.
        val firstName = ((profile["firstName"] ?: nameMap?.get("firstName")) as? String)?.trim().orEmpty()
        val lastName = ((profile["lastName"] ?: nameMap?.get("lastName")) as? String)?.trim().orEmpty()
        // Both parts are needed; a lone first or last name is not stored.
        if (firstName.isNotEmpty() && lastName.isNotEmpty()) {
            updateDisplayName(firstName, lastName)
        }
    }

    fun recordSignInTime() {
        val user = auth.currentUser ?: return
        // Keyed by uid so shouldAskForName compares this time with the last ask for the same
        // account.
        prefs.edit().putLong("signedIn." + user.uid, System.currentTimeMillis()).apply()
    }

    /** Reloads the user; signs out when the account is gone, disabled or its token is invalid. */
    suspend fun reloadUser(user: FirebaseUser) {
        try {
            user.reload().await()
        } catch (e: FirebaseAuthException) {
            // Only these codes sign the user out; any other failure, such as being offline, keeps
            // the current session.
            if (e.errorCode in listOf(
                    "ERROR_USER_NOT_FOUND",
                    "ERROR_USER_DISABLED",
                    "ERROR_USER_TOKEN_EXPIRED",
                    "ERROR_INVALID_USER_TOKEN"
                )
            ) {
                signOut()
            }
        } catch (e: Exception) {
            // Other reload failures are ignored.
        }
    }

    // ---- profile update ------------------------------------------------

    /** Updates the display name. */
    suspend fun updateDisplayName(firstName: String, lastName: String) {
        runCallable {
            Firebase.functions.getHttpsCallable("updateUserName")
                .call(mapOf("firstName" to firstName, "lastName" to lastName))
                .await()
        }
    }

    // ---- error mapping ---------------------------------------------------

    fun errorMessage(e: Throwable): String {
        // Order matters: an AuthException already carries a user-facing message, so it is returned
        // unchanged, including when runCallable wraps it again.
        if (e is AuthException) return e.message.orEmpty()
        if (e is NetworkException) return "No connection. Check your internet and try again."
        if (e is RateLimitException) return "Too many tries. Wait a minute and try again."
        val chain = generateSequence(e) { it.cause }
        // Checked across the cause chain so a wrapped IOException still maps to the connection message.
        if (chain.any { it is IOException })
            return "No connection. Check your internet and try again."
        // Matching on message text catches connection failures whose exception type is not an
        // IOException.
        if (Regex("network|failed to connect|unable to resolve host|timeout|unreachable", RegexOption.IGNORE_CASE)
                .containsMatchIn(e.message.orEmpty())
        )
            return "No connection. Check your internet and try again."
        when (e) {
            is FirebaseAuthException -> when (e.errorCode) {
                "ERROR_USER_NOT_FOUND" -> return "There\u2019s no account with that email."
                "ERROR_INVALID_CREDENTIAL", "ERROR_WRONG_PASSWORD", "ERROR_INVALID_LOGIN_CREDENTIALS" ->
                    return "That email and password don\u2019t match."
                "ERROR_EMAIL_ALREADY_IN_USE" ->
                    return "There\u2019s already an account with that email. Sign in instead."
                "ERROR_INVALID_EMAIL" -> return "That email address doesn\u2019t look right."
                "ERROR_WEAK_PASSWORD" -> return "Use at least 8 characters for your password."
                "ERROR_REQUIRES_RECENT_LOGIN" ->
                    return "For your safety, sign in again and then try once more."
                "ERROR_ACCOUNT_EXISTS_WITH_DIFFERENT_CREDENTIAL" ->
                    return "You already have a Stridewell account with this email. Sign in the way you did before."
            }

            is ApiStatusException -> {
                // An unavailable service, an IO cause, or a deadline without any detail
                // all read as a connection problem.
                if (
                    e.code == StatusCode.UNAVAILABLE ||
                    e.cause is IOException ||
                    (e.code == StatusCode.DEADLINE_EXCEEDED && e.message.isNullOrEmpty())
                )
                    return "No connection. Check your internet and try again."
                val raw = e.message.orEmpty()
                // Mixed-case messages are human-readable; pass them through.
                if (e.code != StatusCode.INTERNAL && e.code != StatusCode.UNKNOWN && raw != raw.uppercase())
                    return raw
                return "Something went wrong on our side. Please try again in a moment, " +
                    "or email support@app.example."
            }

            is FirebaseFirestoreException -> when (e.code) {
                FirebaseFirestoreException.Code.PERMISSION_DENIED ->
                    return "You don\u2019t have access to that."
                FirebaseFirestoreException.Code.UNAVAILABLE,
                FirebaseFirestoreException.Code.DEADLINE_EXCEEDED ->
                    return "No connection. Check your internet and try again."

                else -> Unit
            }

            is IOException -> return "No connection. Check your internet and try again."
        }
        // Fallback for anything unmapped is the raw message, then a generic line when there is
        // none.
        return e.message ?: "Something went wrong. Please try again."
    }

    // ---- provider state --------------------------------------------------

    /** Provider ids linked to the current user, without "firebase". */
    fun linkedProviders(): Set<String> =
        auth.currentUser?.providerData
            ?.map { it.providerId }
            ?.filter { it != "firebase" }
            ?.toSet()
            ?: emptySet()

    fun refreshProviderState() {
        providerIds.value = linkedProviders()
        val user = auth.currentUser ?: return
        val ids = user.providerData.map { it.providerId }
        // With no profile yet, copy is skipped and the state stays null.
        profileState.value = profileState.value?.copy(
            via = if ("apple.com" in ids) ProviderType.Apple
            else if ("google.com" in ids) ProviderType.Google
            else ProviderType.Email
        )
    }

    // ---- name prompt ------------------------------------------------------

    fun markNameAsked() {
        val profile = profileState.value ?: return
        prefs.edit().putLong("asked." + profile.uid, System.currentTimeMillis()).apply()
    }

    /** True when a verified user has no full name yet and should be asked for one. */
    fun shouldAskForName(): Boolean {
        val profile = profileState.value?.takeIf { it.isVerified } ?: return false
        val session = sessionState.value
        // While the server session hasn't loaded, a user without a full name in the profile is not
        // asked yet, so a name the server already holds isn't asked for again.
        if (!session.loaded && !isFullName(profile.name)) return false
        if (!isFullName(session.name) && !isFullName(profile.name)) {
            // A missing key reads as 0, meaning never asked, so the first prompt needs no prior
            // sign-in record.
            val asked = prefs.getLong("asked." + profile.uid, 0L)
            if (asked == 0L) return true
            // Ask again only after a newer sign-in and at least a day after the last ask.
            return prefs.getLong("signedIn." + profile.uid, 0L) > asked &&
                System.currentTimeMillis() - asked > 86_400_000L
        }
        return false
    }

    /** At least two words with letters, no '@', at most 60 characters. */
    fun isFullName(name: String?): Boolean {
        val trimmed = name?.trim().orEmpty()
        val parts = trimmed.split(Regex("\\s+")).filter { it.isNotEmpty() }
        if (parts.size >= 2 && '@' !in trimmed && trimmed.length <= 60) {
            // The first word and the rest each need a letter. "Ann Lee" passes, "Ann 42" and "a@b
            // c" fail, and one word never passes.
            return parts[0].any { it.isLetter() } &&
                parts.drop(1).joinToString("").any { it.isLetter() }
        }
        return false
    }

    // ---- sign-out ---------------------------------------------------------

    fun signOut() {
        // Rotate the anonymous id.
        Analytics.appContext?.let {
            it.getSharedPreferences("runfast", Context.MODE_PRIVATE).edit()
                .putString("pulse.anon", UUID.randomUUID().toString()).apply()
        }
        // Club listener and cached club state are cleared so the next signed-in account starts
        // with none of this account's clubs.
        ClubRepository.listener?.remove()
        ClubRepository.listener = null
        ClubRepository.clubs.value = emptyList()
        ClubRepository.memberCounts.value = emptyMap()
        ClubRepository.roles.value = emptyMap()
        ClubRepository.appContext?.let {
            it.getSharedPreferences("runfast", Context.MODE_PRIVATE).edit()
                .remove("joined.local").remove("autoFollowed").apply()
        }
        // The session listener is removed and cleared before auth.signOut, so it no longer
        // delivers updates for the old account.
        sessionListener?.remove()
        sessionListener = null
        auth.signOut()
    }

    // ---- server callables --------------------------------------------------

    suspend fun callFunction(name: String, data: Any?): Any? = runCallable(ProviderTaskAwaiter(name, data))

    /** Bridges any suspend block onto the auth error mapping. */
    suspend fun <T> runCallable(block: suspend () -> T): T = try {
        block()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        // Every other failure, including one already mapped, leaves here as an AuthException with a
        // mapped message.
        throw AuthException(errorMessage(e))
    }

    /** Asks the server what deleting the account would remove. */
    @Throws(AuthException::class)
    suspend fun previewAccountDeletion(): DeletionPreview {
        val result = callFunction("deleteAccount", mapOf("preview" to true))
        val map = result as? Map<*, *> ?: emptyMap<Any?, Any?>()
        // The server must echo preview=true; any other reply is rejected instead of being shown as
        // an empty preview.
        if (map["preview"] != true) {
            throw AuthException("Couldn\u2019t check your account. Try again in a moment.")
        }
        val email = profileState.value?.email.orEmpty()
        // Missing fields default to zero or empty lists, and non-string list entries are dropped.
        val runs = (map["runs"] as? Number)?.toInt() ?: 0
        val clubs = (map["clubs"] as? List<*> ?: emptyList<Any?>()).filterIsInstance<String>()
        val onlyManagerOf = (map["onlyManagerOf"] as? List<*> ?: emptyList<Any?>()).filterIsInstance<String>()
        return DeletionPreview(email, runs, clubs, onlyManagerOf)
    }

    suspend fun setAvatar(jpeg: String) {
        val result = callFunction("setAvatar", mapOf("jpeg" to jpeg))
        val url = (result as? Map<*, *>)?.get("url") as? String
        // A reply without a url leaves the current photo unchanged.
        if (url != null) {
            sessionState.value = sessionState.value.copy(photo = url)
        }
    }

    /** Sends the verification code, then reloads the user and refreshes its token. */
    suspend fun verifyCode(code: String) {
        callFunction("verifyCode", mapOf("code" to code))
        val user = auth.currentUser ?: return
        user.reload().await()
        // The forced token refresh after reload makes the token reflect the new verification state
        // rather than the cached one.
        user.getIdToken(true).await()
        profileState.value = profileState.value?.copy(
            verified = auth.currentUser?.isEmailVerified == true
        )
        if (profileState.value?.isVerified == true) {
            scope.launch { refreshProviderState() }
        }
    }
}
