package tests.follow

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import backend.Backend
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowServiceManager

/** A2, A3 and A4 from the app's start: the sign-in screen's errors, the password-reset mail, Google sign-in. */
@RunWith(RobolectricTestRunner::class)
class AccountStartTest {
    @OptIn(ExperimentalTestApi::class)
    @get:Rule val compose = createEmptyComposeRule(Dispatchers.Main)

    private fun type(field: Int, text: String) =
        compose.onAllNodes(hasSetTextAction())[field].also { runCatching { it.performScrollTo() } }.performTextInput(text)

    @Test
    fun signInErrorsThenPasswordReset() {
        ShadowServiceManager.setServiceAvailability("credential", false)
        val app = AppDriver(compose)
        Backend.newAccount("ann@example.com", "password1", "Ann Runner", true, "password")
        app.start().use {
            app.tap("Sign in")
            type(0, "ann@example.com")
            type(1, "password2")
            app.tap("Continue")
            app.waitFor("That email and password don\u2019t match.")
            assertNull(com.google.firebase.auth.FirebaseAuth.getInstance().currentUser)

            app.tap("Forgot your password?")
            app.tap("Send the link")
            app.waitFor("Check your email for a link to set a new password.")
            assertEquals("ann@example.com", Backend.mail.last().first)
        }
    }

    // A4: "Continue with Google" through Credential Manager signs in the account the device offers.
    @Test
    fun continueWithGoogle() {
        ShadowServiceManager.setServiceAvailability("credential", false)
        val app = AppDriver(compose)
        backend.SignInServices.deviceAccounts["google.com"] = backend.SignInServices.Identity("gus@example.com", "Gus Ode", emptyMap())
        app.start().use {
            app.tap("Sign in")
            app.tap("Continue with Google")
            app.waitUntil { com.google.firebase.auth.FirebaseAuth.getInstance().currentUser?.email == "gus@example.com" }
            assertEquals(listOf("google.com"), Backend.account("gus@example.com")!!.providers.toList())
        }
    }
}
