package app.account

import android.app.Activity
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import backend.Backend
import backend.SignInServices
import android.os.Looper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowServiceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The account flows on the stand-ins: Google through Credential Manager, sign-up with the e-mail code, deletion. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountFlowsTest {
    @Test
    fun googleSignInSignUpWithCodeAndDelete() = drive {
        // This device has Play Services' credential provider (the stand-in) and no framework
        // credential service, so Credential Manager takes the Play Services path.
        ShadowServiceManager.setServiceAvailability("credential", false)
        AuthManager.appContext = ApplicationProvider.getApplicationContext()
        Backend.reset()
        SignInServices.deviceAccounts["google.com"] = SignInServices.Identity("ann@example.com", "Ann Lee", emptyMap())
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        AuthManager.runCallable(GoogleSignIn(activity))
        assertEquals("ann@example.com", AuthManager.auth.currentUser?.email)
        assertTrue(AuthManager.isNewUser)
        AuthManager.signOut()

        // Apple through the provider's web sign-in; then Google linked to it and Apple unlinked.
        SignInServices.deviceAccounts["apple.com"] = SignInServices.Identity("cy@example.com", null, mapOf("firstName" to "Cy", "lastName" to "Lo"))
        SignInServices.deviceAccounts["google.com"] = SignInServices.Identity("cy@example.com", "Cy Lo", emptyMap())
        AuthManager.runCallable(AppleSignInFlow(activity))
        assertEquals("Cy Lo", AuthManager.auth.currentUser?.displayName)
        assertTrue(AuthManager.runCallable(LinkGoogleAccount(activity)))
        assertEquals(setOf("apple.com", "google.com"), AuthManager.providerIds.value)
        AuthManager.runCallable(SiteCheck("apple.com"))
        assertEquals(setOf("google.com"), AuthManager.providerIds.value)
        AuthManager.signOut()

        AuthManager.runCallable(SignUpFlow("bob@example.com", "password1", "Bob", "Ray"))
        assertEquals("Bob Ray", AuthManager.auth.currentUser?.displayName)
        val code = Regex("\\d{6}").find(Backend.mail.last().second)!!.value
        AuthManager.verifyCode(code)
        assertTrue(AuthManager.auth.currentUser!!.isEmailVerified)

        val uid = AuthManager.auth.currentUser!!.uid
        Backend.write("runs/r1", mapOf("owner" to uid, "name" to "Long run"), merge = false)
        Backend.write("clubs/hill", mapOf("name" to "Hill Runners", "members" to 2), merge = false)
        Backend.write("clubs/hill/members/$uid", mapOf("uid" to uid, "role" to "member", "status" to "member"), merge = false)
        Backend.write("clubs/hill/members/m1", mapOf("uid" to "m1", "role" to "manager", "status" to "member"), merge = false)
        AuthManager.profileState.value = User(AuthManager.auth.currentUser!!.uid, "Bob Ray", "bob@example.com", true, ProviderType.Email)
        val preview = AuthManager.previewAccountDeletion()
        assertEquals(1, preview.runs)
        assertEquals(listOf("Hill Runners"), preview.clubs)
        assertTrue(preview.onlyManagerOf.isEmpty())
        assertTrue(AuthManager.runCallable(ReauthAndDeleteAccount("password1", activity, "bob@example.com")))
        assertNull(Backend.account("bob@example.com"))
        assertNull(Backend.read("runs/r1"))
        assertNull(Backend.read("clubs/hill/members/$uid"))
        assertEquals(1, Backend.read("clubs/hill")?.get("members"))
    }

    /** Runs [block] on the main thread, idling the main looper until it ends. */
    private fun drive(block: suspend CoroutineScope.() -> Unit) {
        var failure: Throwable? = null
        var done = false
        CoroutineScope(Dispatchers.Unconfined).launch {
            try { block() } catch (e: Throwable) { failure = e } finally { done = true }
        }
        val deadline = System.currentTimeMillis() + 60_000
        while (!done && System.currentTimeMillis() < deadline) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        failure?.let { throw it }
        assertTrue("the flows finished", done)
    }
}
