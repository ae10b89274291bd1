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
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.account.AuthManager
import app.account.ProviderType
import app.account.User
import app.screens.Collections2
import backend.Backend
import backend.SignInServices
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The account screen on the stand-ins: the name, a password added, sign out, the photo, and deleting the account. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountScreenTest {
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

    @Test
    fun saveNameAddPasswordAndSignOut() {
        val ctx = ApplicationProvider.getApplicationContext<Application>()
        AuthManager.appContext = ctx
        shadowOf(ctx.packageManager).addActivityIfNotPresent(ComponentName(ctx, ComponentActivity::class.java))
        Backend.reset()
        val account = Backend.newAccount("cy@example.com", null, "Cy Lo", true, "google.com")
        AuthManager.auth.signInWithCredential(
            com.google.firebase.auth.GoogleAuthProvider.getCredential(
                backend.SignInServices.run { deviceAccounts["google.com"] = SignInServices.Identity("cy@example.com", "Cy Lo", emptyMap()); signIn("google.com") }, null
            )
        )
        AuthManager.profileState.value = User(account.uid, "Cy Lo", "cy@example.com", true, ProviderType.Google)
        val scenario = ActivityScenario.launch(ComponentActivity::class.java)
        var signedOut = false
        scenario.onActivity { it.setContent { Collections2.AccountScreen(back = { signedOut = true }, openWeb = {}) } }
        idle()
        compose.onAllNodes(hasSetTextAction())[1].performScrollTo().performTextReplacement("Lon")
        compose.onNodeWithText("Save").performScrollTo().performClick()
        compose.waitUntil(5000) { idle(); Backend.account("cy@example.com")?.name == "Cy Lon" }
        compose.onNodeWithText("Add a password").performScrollTo().performClick()
        compose.waitUntil(5000) { idle(); compose.onAllNodesWithText("Add the password").fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(hasSetTextAction() and androidx.compose.ui.test.isFocusable() and androidx.compose.ui.test.hasAnyAncestor(androidx.compose.ui.test.isDialog()))
            .performTextInput("password2")
        compose.onNodeWithText("Add the password").performClick()
        compose.waitUntil(5000) { idle(); Backend.account("cy@example.com")?.password == "password2" }
        org.junit.Assert.assertTrue("password" in Backend.account("cy@example.com")!!.providers)
        compose.onNodeWithText("Sign out").performScrollTo().performClick()
        compose.waitUntil(5000) { idle(); signedOut && AuthManager.auth.currentUser == null }
    }

    @Test
    fun photoPickCropAndSave() {
        val ctx = ApplicationProvider.getApplicationContext<Application>()
        AuthManager.appContext = ctx
        shadowOf(ctx.packageManager).addActivityIfNotPresent(ComponentName(ctx, ComponentActivity::class.java))
        Backend.reset()
        val account = Backend.newAccount("ed@example.com", "password1", "Ed Fox", true, "password")
        AuthManager.auth.signInWithEmailAndPassword("ed@example.com", "password1")
        AuthManager.profileState.value = User(account.uid, "Ed Fox", "ed@example.com", true, ProviderType.Email)
        // The picked photo: a JPEG behind a content URI.
        val jpeg = java.io.ByteArrayOutputStream().also {
            android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, it)
        }.toByteArray()
        val uri = android.net.Uri.parse("content://media/picked/1")
        shadowOf(ctx.contentResolver).registerInputStream(uri, java.io.ByteArrayInputStream(jpeg))
        val scenario = ActivityScenario.launch(ComponentActivity::class.java)
        scenario.onActivity { it.setContent { Collections2.AccountScreen(back = {}, openWeb = {}) } }
        idle()
        compose.onNodeWithText("Add a photo").performScrollTo().performClick()
        idle()
        scenario.onActivity {
            val started = shadowOf(it).nextStartedActivityForResult
            shadowOf(it).receiveResult(started.intent, android.app.Activity.RESULT_OK, android.content.Intent().setData(uri))
        }
        compose.waitUntil(5000) { idle(); compose.onAllNodesWithText("Save photo").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Save photo").performClick()
        compose.waitUntil(5000) { idle(); account.photo != null }
        org.junit.Assert.assertTrue(backend.AccountCallables.avatars[account.uid]!!.isNotEmpty())
    }
}
