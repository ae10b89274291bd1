/*
 * Drives the app from tests through a ComposeTestRule. Construction resets shared state: backend,
 * Firebase sign-in, pending deep link and the "runfast" prefs. start launches MainActivity and
 * settles it. tap and waitFor find nodes by text while moving main-looper time forward. Create the
 * driver first, then seed (onboarded, signUp, backend writes), then start, or the reset wipes the
 * seeds. A timed-out wait prints every text on screen before failing.
 */
package tests.follow

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.ui.DeepLinkParser
import backend.Backend
import backend.HttpBackend
import com.google.firebase.auth.FirebaseAuth
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import tech.albeza.app.App
import tech.albeza.app.MainActivity

/** Starts the app as a user would and reads its screen; a fresh backend and no one signed in for each test. */
class AppDriver(private val compose: ComposeTestRule) {
    val context: App = ApplicationProvider.getApplicationContext()

    init {
        HttpBackend.start()
        FirebaseAuth.getInstance().signOut()
        Backend.reset()
        DeepLinkParser.pendingLink.value = null
        // commit writes synchronously, so the cleared prefs are in place before the app reads
        // them.
        context.getSharedPreferences("runfast", Context.MODE_PRIVATE).edit().clear().commit()
    }

    /**
     * Sets only the onboarded flag; call it after construction and before start.
     */
    fun onboarded() = context.getSharedPreferences("runfast", Context.MODE_PRIVATE).edit().putBoolean("onboarded", true).commit()

    /** Signs up through Firebase Auth (e-mail and password), with a name; gives the uid. */
    fun signUp(email: String, name: String): String {
        // Every account made here has the password "password1"; the uid is read from currentUser
        // right after the call.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "password1")
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        // Sets name and verified directly on the backend's record. first throws when no account
        // has that uid.
        Backend.accounts.first { it.uid == uid }.apply { this.name = name; verified = true }
        return uid
    }

    /**
     * With a link, the intent is ACTION_VIEW on that URI, as Android sends a link; without one it
     * is a plain launch.
     */
    fun intent(link: String? = null): Intent = Intent(context, MainActivity::class.java).also {
        if (link != null) { it.action = Intent.ACTION_VIEW; it.data = Uri.parse(link) }
    }

    /**
     * Idles right after launch, so the first screen is composed before the test looks.
     */
    fun start(intent: Intent = intent()): ActivityScenario<MainActivity> = ActivityScenario.launch<MainActivity>(intent).also { idle() }

    /**
     * Runs every task due on the main looper, then waits for Compose to settle.
     */
    fun idle() { shadowOf(Looper.getMainLooper()).idle(); compose.waitForIdle() }

    /** Waits (real time, for the stand-in servers) until [text] shows; prints the screen when it doesn't. */
    fun waitFor(text: String, substring: Boolean = false, timeout: Long = 15_000): SemanticsNodeInteraction {
        try {
            // Each poll moves looper time on 50 ms before looking, so delayed work can put the
            // text on screen; the timeout is in real milliseconds.
            compose.waitUntil(timeout) {
                step()
                compose.onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty()
            }
        } catch (e: Throwable) {
            // Prints the screen, then rethrows so the test still fails.
            println("---- screen without \"$text\" ----"); screen().forEach(::println); throw e
        }
        // When several nodes match, the first one in tree order is used.
        return compose.onAllNodes(hasText(text, substring)).onFirst()
    }

    /** Waits until [check] holds, idling the app between looks. */
    fun waitUntil(timeout: Long = 15_000, check: () -> Boolean) {
        try {
            compose.waitUntil(timeout) { step(); check() }
        } catch (e: Throwable) {
            println("---- screen ----"); screen().forEach(::println); throw e
        }
    }

    /** Lets the main looper's clock on a little, so delayed work (retries, polls) runs too. */
    private fun step() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    /**
     * Waiting first lets a tap target appear late. The click is followed by idle, so its effects
     * have run before the next step.
     */
    fun tap(text: String, substring: Boolean = false) {
        val node = waitFor(text, substring)
        runCatching { node.performScrollTo() }
        node.performClick()
        idle()
    }

    /**
     * Looks once without waiting, so it can be false before slow content shows; use it after a
     * waitFor.
     */
    fun shows(text: String, substring: Boolean = false) = compose.onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty()

    /**
     * Flattens the tree depth first into one line per node that has text or a content description.
     */
    fun screen(): List<String> = mutableListOf<String>().also { out ->
        compose.onAllNodes(isRoot()).fetchSemanticsNodes().forEach { collect(it, out) }
    }

    /**
     * A node's Text items are joined by spaces; the content description is used only when the node
     * has no Text.
     */
    private fun collect(node: SemanticsNode, out: MutableList<String>) {
        (node.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ")
            ?: node.config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" "))?.let { out += it }
        node.children.forEach { collect(it, out) }
    }
}
