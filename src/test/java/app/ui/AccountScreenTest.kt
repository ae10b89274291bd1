package app.ui

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isFocusable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import app.account.AuthManager
import backend.Backend
import backend.SignInServices
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tests.follow.AppDriver

/** The account screen from the You tab's account card: the name, a password added, sign out, the photo, and deleting the account. */
@RunWith(RobolectricTestRunner::class)
class AccountScreenTest {
    @OptIn(ExperimentalTestApi::class)
    @get:Rule val compose = createEmptyComposeRule(Dispatchers.Main)

    private fun type(field: Int, text: String) =
        compose.onAllNodes(hasSetTextAction())[field].also { runCatching { it.performScrollTo() } }.performTextInput(text)

    /** Starts the app on the tabs, signed in with [email], and opens the account screen from the You tab. */
    private fun openAccount(app: AppDriver, name: String) = app.start().also {
        app.tap("You")
        app.tap(name)
    }

    @Test
    fun deleteAccount() {
        val app = AppDriver(compose)
        app.onboarded()
        val uid = app.signUp("bo@example.com", "Bo Ray")
        Backend.write("runs/r1", mapOf("owner" to uid, "name" to "Hills"), merge = false)
        openAccount(app, "Bo Ray").use {
            app.tap("Delete my account")
            app.waitFor("Your 1 run and your profile.")
            type(0, "bo@example.com")
            type(1, "password1")
            app.tap("Delete my account")
            app.waitFor("Your account is deleted")
            assertNull(Backend.account("bo@example.com"))
            assertNull(Backend.read("runs/r1"))
        }
    }

    @Test
    fun saveNameAddPasswordAndSignOut() {
        val app = AppDriver(compose)
        app.onboarded()
        Backend.newAccount("cy@example.com", null, "Cy Lo", true, "google.com")
        AuthManager.auth.signInWithCredential(
            com.google.firebase.auth.GoogleAuthProvider.getCredential(
                SignInServices.run { deviceAccounts["google.com"] = SignInServices.Identity("cy@example.com", "Cy Lo", emptyMap()); signIn("google.com") }, null
            )
        )
        openAccount(app, "Cy Lo").use {
            app.waitFor("Save")
            compose.onAllNodes(hasSetTextAction())[1].performScrollTo().performTextReplacement("Lon")
            app.tap("Save")
            app.waitUntil { Backend.account("cy@example.com")?.name == "Cy Lon" }
            app.tap("Add a password")
            app.waitFor("Add the password")
            compose.onNode(hasSetTextAction() and isFocusable() and hasAnyAncestor(isDialog())).performTextInput("password2")
            app.tap("Add the password")
            app.waitUntil { Backend.account("cy@example.com")?.password == "password2" }
            assertTrue("password" in Backend.account("cy@example.com")!!.providers)
            app.tap("Sign out")
            app.waitUntil { AuthManager.auth.currentUser == null }
        }
    }

    @Test
    fun photoPickCropAndSave() {
        val app = AppDriver(compose)
        app.onboarded()
        val uid = app.signUp("ed@example.com", "Ed Fox")
        // The picked photo: a JPEG behind a content URI.
        val jpeg = java.io.ByteArrayOutputStream().also {
            android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, it)
        }.toByteArray()
        val uri = android.net.Uri.parse("content://media/picked/1")
        shadowOf(app.context.contentResolver).registerInputStream(uri, java.io.ByteArrayInputStream(jpeg))
        openAccount(app, "Ed Fox").use { scenario ->
            app.tap("Add a photo")
            scenario.onActivity {
                val started = shadowOf(it).nextStartedActivityForResult
                shadowOf(it).receiveResult(started.intent, android.app.Activity.RESULT_OK, android.content.Intent().setData(uri))
            }
            app.tap("Save photo")
            app.waitUntil { Backend.accounts.first { it.uid == uid }.photo != null }
            assertTrue(backend.AccountCallables.avatars[uid]!!.isNotEmpty())
        }
    }
}
