/*
 * Drives sign-up end to end with AppDriver's taps and waits. The local type helper fills the
 * form's text fields by their order on screen. The verification code is read from the last mail
 * the backend recorded. The test ends by checking the signed-in Firebase user's display name and
 * verified flag.
 */
package app.ui

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import app.account.AuthManager
import backend.Backend
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowServiceManager
import tests.follow.AppDriver

/** A1 from the app's start: create an account on the sign-in screen, type the e-mailed code, leave verified on the tabs. */
@RunWith(RobolectricTestRunner::class)
class AuthScreenTest {
    @OptIn(ExperimentalTestApi::class)
    @get:Rule val compose = createEmptyComposeRule(Dispatchers.Main)

    /**
     * Picks the field-th node that accepts text, in tree order, so 0 is the topmost field on the
     * current screen. A failed scroll is ignored, because a node outside a scrollable container
     * can't scroll.
     */
    private fun type(field: Int, text: String) =
        compose.onAllNodes(hasSetTextAction())[field].also { runCatching { it.performScrollTo() } }.performTextInput(text)

    @Test
    fun signUpWithCodeThenSignIn() {
        ShadowServiceManager.setServiceAvailability("credential", false)
        val app = AppDriver(compose)
        app.start().use {
            app.tap("Sign in")
            app.tap("New? Create an account")
            app.waitFor("Create your account")
            type(0, "Ann")
            type(1, "Lee")
            type(2, "ann@example.com")
            type(3, "password1")
            app.tap("Create account")
            app.waitFor("Check your email")
            // Takes the first run of six digits in the second part of the last mail; a body
            // holding "123456" types "123456". The !! fails the test when no code is found.
            type(0, Regex("\\d{6}").find(Backend.mail.last().second)!!.value)
            app.waitFor("+ New")
            val u = AuthManager.auth.currentUser!!
            // The display name is the first and last fields joined by a space: "Ann" and "Lee"
            // give "Ann Lee".
            assertTrue(u.displayName == "Ann Lee" && u.isEmailVerified)
        }
    }
}
