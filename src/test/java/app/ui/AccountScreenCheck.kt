package app.ui

import android.app.Application
import android.content.ComponentName
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.account.AuthManager
import app.account.ProviderType
import app.account.User
import app.screens.Collections2
import backend.Backend
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The account screen on the stand-ins: delete the account (preview, e-mail and password), then the deleted screen. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountScreenCheck {
    @get:Rule val compose = createEmptyComposeRule()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun deleteAccount() {
        val ctx = ApplicationProvider.getApplicationContext<Application>()
        AuthManager.appContext = ctx
        shadowOf(ctx.packageManager).addActivityIfNotPresent(ComponentName(ctx, ComponentActivity::class.java))
        Backend.reset()
        val account = Backend.newAccount("bo@example.com", "password1", "Bo Ray", true, "password")
        AuthManager.auth.signInWithEmailAndPassword("bo@example.com", "password1")
        Backend.write("runs/r1", mapOf("owner" to account.uid, "name" to "Hills"), merge = false)
        AuthManager.profileState.value = User(account.uid, "Bo Ray", "bo@example.com", true, ProviderType.Email)
        val scenario = ActivityScenario.launch(ComponentActivity::class.java)
        scenario.onActivity { it.setContent { Collections2.AccountScreen(back = {}, openWeb = {}) } }
        compose.onNodeWithText("Delete my account").performScrollTo().performClick()
        compose.waitUntil(5000) { idle(); compose.onAllNodesWithText("Your 1 run and your profile.").fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(hasSetTextAction())[0].performScrollTo().performTextInput("bo@example.com")
        compose.onAllNodes(hasSetTextAction())[1].performScrollTo().performTextInput("password1")
        compose.onNodeWithText("Delete my account").performScrollTo().performClick()
        compose.waitUntil(5000) { idle(); compose.onAllNodesWithText("Your account is deleted").fetchSemanticsNodes().isNotEmpty() }
        assertNull(Backend.account("bo@example.com"))
        assertNull(Backend.read("runs/r1"))
    }
}
