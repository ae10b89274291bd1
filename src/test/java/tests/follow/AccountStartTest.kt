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

/** A2 and A3 from the app's start: the sign-in screen's errors, then the password-reset mail. */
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
}
