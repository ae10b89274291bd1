/*
 * Each test builds a new AppDriver, which resets the backend and signs everyone out. It then seeds
 * an account or a device identity and drives the sign-in screens by their visible text. Outcomes
 * are checked in FirebaseAuth and in the backend's records, not only on screen.
 */
package tests.follow

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import backend.Backend
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowServiceManager

/** A2, A3, A4 and A5 from the app's start: the sign-in screen's errors, the password-reset mail, Google sign-in, the Name step. */
@RunWith(RobolectricTestRunner::class)
class AccountStartTest {
    @OptIn(ExperimentalTestApi::class)
    @get:Rule val compose = createEmptyComposeRule(Dispatchers.Main)

    /**
     * Types into the field-th node that accepts text, in screen order. A scroll that fails on a
     * non-scrollable node is ignored.
     */
    private fun type(field: Int, text: String) =
        compose.onAllNodes(hasSetTextAction())[field].also { runCatching { it.performScrollTo() } }.performTextInput(text)

    @Test
    fun signInErrorsThenPasswordReset() {
        ShadowServiceManager.setServiceAvailability("credential", false)
        val app = AppDriver(compose)
        // Seeds an account whose password is "password1", so the "password2" typed below doesn't
        // match. It comes after the AppDriver, whose construction would otherwise wipe it.
        Backend.newAccount("ann@example.com", "password1", "Ann Runner", true, "password")
        app.start().use {
            app.tap("Sign in")
            type(0, "ann@example.com")
            type(1, "password2")
            app.tap("Continue")
            app.waitFor("That email and password don\u2019t match.")
            // A rejected password must leave no one signed in, not only show the error.
            assertNull(com.google.firebase.auth.FirebaseAuth.getInstance().currentUser)

            app.tap("Forgot your password?")
            // No address is typed again here, so the reset form must carry over the one typed at
            // sign-in. The first part of the mail is its recipient.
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
        // Offers this identity for "google.com"; no account with this address exists until the
        // sign-in below creates it.
        backend.SignInServices.deviceAccounts["google.com"] = backend.SignInServices.Identity("gus@example.com", "Gus Ode", emptyMap())
        app.start().use {
            app.tap("Sign in")
            app.tap("Continue with Google")
            // Sign-in completes asynchronously, so this polls until the Firebase user has the
            // offered address.
            app.waitUntil { com.google.firebase.auth.FirebaseAuth.getInstance().currentUser?.email == "gus@example.com" }
            // The new account must have google.com as its only provider.
            assertEquals(listOf("google.com"), Backend.account("gus@example.com")!!.providers.toList())
        }
    }

    // A5: Apple sign-in without a name asks for one; "Not now" isn't asked again at the next sign-in, Save stores the name.
    @Test
    fun nameStepAfterAppleSignIn() {
        ShadowServiceManager.setServiceAvailability("credential", false)
        val app = AppDriver(compose)
        // Marks onboarding done before launch, so the start screen has the You tab that
        // signInWithApple taps.
        app.onboarded()
        // Launches a fresh activity on each call and offers an Apple identity with no name, which
        // is what brings up the Name step. It returns the scenario so the caller's use closes it.
        fun signInWithApple(email: String) = app.start().also {
            backend.SignInServices.deviceAccounts["apple.com"] = backend.SignInServices.Identity(email, null, emptyMap())
            app.tap("You")
            app.tap("Sign in")
            app.tap("Continue with Apple")
        }
        signInWithApple("ada@example.com").use {
            app.waitFor("What\u2019s your name?")
            app.tap("Not now")
            app.waitFor("+ New")
        }
        // Signs out between launches, so the next one shows Sign in again on the You tab.
        com.google.firebase.auth.FirebaseAuth.getInstance().signOut()
        // Same address as before: the earlier "Not now" must keep the Name step from showing.
        signInWithApple("ada@example.com").use {
            app.waitFor("+ New")
            assertFalse(app.shows("What\u2019s your name?"))
        }
        com.google.firebase.auth.FirebaseAuth.getInstance().signOut()
        // A new address has never declined, so the Name step shows again.
        signInWithApple("cy@example.com").use {
            app.waitFor("What\u2019s your name?")
            type(0, "Cy")
            type(1, "Lo")
            app.tap("Save my name")
            app.tap("You")
            app.waitFor("Cy Lo")
            // Saving writes the joined name to users/<uid> on the backend.
            assertEquals("Cy Lo", Backend.read("users/${Backend.account("cy@example.com")!!.uid}")?.get("name"))
        }
    }
}
