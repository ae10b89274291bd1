/*
 * Shared setup and waiting for the run screen tests. signedInWithOneRun must run before any
 * activity launches. It starts and empties the backend, creates and signs in a fresh account,
 * writes one run under the given id, marks onboarding done and clears a pending deep link left by
 * an earlier test.
 */
package tests.runs

import android.content.Context
import android.os.Looper
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.test.core.app.ApplicationProvider
import app.ui.DeepLinkParser
import backend.Backend
import backend.HttpBackend
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.robolectric.Shadows.shadowOf

/** Where the run screens' tests start: Ann signed in and welcomed, with one daily run; and a wait for text on the screen. */
internal object RunsFixture {
    /** Ann's uid; her run [id] is "Park run", every day at 07:00. */
    fun signedInWithOneRun(id: String): String {
        HttpBackend.start()
        Backend.reset()
        // Signing out first keeps a Firebase user from an earlier test from carrying over.
        FirebaseAuth.getInstance().signOut()
        val uid = Backend.newAccount("ann@example.com", "secret1", "Ann Runner", true, "password").uid
        runBlocking { FirebaseAuth.getInstance().signInWithEmailAndPassword("ann@example.com", "secret1").await() }
        Backend.write("runs/$id", mapOf("owner" to uid, "name" to "Park run", "p" to listOf(-33.9, 18.4, null, -33.9, 18.41, null),
            "km" to 0.93, "tz" to "Africa/Johannesburg", "pace" to 360,
            "schedule" to mapOf("days" to (0..6).toList(), "time" to "07:00")), merge = false)
        ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("runfast", 0).edit().putBoolean("onboarded", true).commit()
        DeepLinkParser.pendingLink.value = null
        return uid
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))

    fun waitFor(compose: ComposeTestRule, text: String, substring: Boolean): SemanticsNodeInteraction {
        // Polls for up to 20 s, advancing the main looper 100 ms per check, then returns the first
        // match, so several matches do not fail the call.
        compose.waitUntil(20_000) { idle(); compose.onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty() }
        return compose.onAllNodes(hasText(text, substring))[0]
    }
}
