package app.ui

import android.app.Application
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.activity.compose.setContent
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import android.content.ComponentName
import org.robolectric.Shadows.shadowOf
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import app.account.AuthManager
import backend.Backend
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowServiceManager

/** The sign-in screen on the stand-ins: create an account, type the e-mailed code, leave verified. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AuthScreenTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun signUpWithCodeThenSignIn() {
        ShadowServiceManager.setServiceAvailability("credential", false)
        val ctx = ApplicationProvider.getApplicationContext<Application>()
        AuthManager.appContext = ctx
        shadowOf(ctx.packageManager).addActivityIfNotPresent(ComponentName(ctx, ComponentActivity::class.java))
        Backend.reset()
        var done = 0
        val scenario = ActivityScenario.launch(ComponentActivity::class.java)
        scenario.onActivity { it.setContent { AuthScreen(back = {}, done = { done++ }, signedIn = false) } }
        compose.onNodeWithText("New? Create an account").performScrollTo().performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        compose.waitForIdle()
        compose.onNodeWithText("Create your account").assertExists()
        compose.onAllNodes(hasSetTextAction())[0].performScrollTo().performTextInput("Ann")
        compose.onAllNodes(hasSetTextAction())[1].performScrollTo().performTextInput("Lee")
        compose.onAllNodes(hasSetTextAction())[2].performScrollTo().performTextInput("ann@example.com")
        compose.onAllNodes(hasSetTextAction())[3].performScrollTo().performTextInput("password1")
        compose.onNodeWithText("Create account").performScrollTo().performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        compose.waitForIdle()
        compose.onNodeWithText("Check your email").assertExists()
        val code = Regex("\\d{6}").find(Backend.mail.last().second)!!.value
        compose.onAllNodes(hasSetTextAction())[0].performScrollTo().performTextInput(code)
        compose.waitUntil(5000) { shadowOf(android.os.Looper.getMainLooper()).idle(); AuthManager.auth.currentUser?.isEmailVerified == true }
        // App registers the auth listener (AuthStateHandler); under this plain Application the profile
        // is set as that listener would.
        val u = AuthManager.auth.currentUser!!
        AuthManager.profileState.value = app.account.User(u.uid, u.displayName.orEmpty(), u.email.orEmpty(), true, app.account.ProviderType.Email)
        compose.waitUntil(5000) { shadowOf(android.os.Looper.getMainLooper()).idle(); done > 0 }
        assertTrue(u.displayName == "Ann Lee" && u.isEmailVerified)
    }
}
