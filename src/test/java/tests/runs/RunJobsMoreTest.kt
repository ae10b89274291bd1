package tests.runs

import android.app.Application
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.ui.DeepLinkParser
import backend.Backend
import backend.HttpBackend
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tech.albeza.app.MainActivity

/** The next-run card and the run's shares on the Runs tab, as a signed-in, welcomed runner reaches them from the app's start. */
@RunWith(RobolectricTestRunner::class)
class RunJobsMoreTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val ctx: Context = ApplicationProvider.getApplicationContext()
    private lateinit var uid: String

    @Before
    fun signedInWithOneRun() {
        HttpBackend.start()
        Backend.reset()
        FirebaseAuth.getInstance().signOut()
        uid = Backend.newAccount("ann@example.com", "secret1", "Ann Runner", true, "password").uid
        runBlocking { FirebaseAuth.getInstance().signInWithEmailAndPassword("ann@example.com", "secret1").await() }
        Backend.write("runs/parkrun1", mapOf("owner" to uid, "name" to "Park run", "p" to listOf(-33.9, 18.4, null, -33.9, 18.41, null),
            "km" to 0.93, "tz" to "Africa/Johannesburg", "pace" to 360,
            "schedule" to mapOf("days" to (0..6).toList(), "time" to "07:00")), merge = false)
        ctx.getSharedPreferences("runfast", 0).edit().putBoolean("onboarded", true).commit()
        DeepLinkParser.pendingLink.value = null
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))

    private fun waitFor(text: String, substring: Boolean = false): SemanticsNodeInteraction {
        compose.waitUntil(20_000) { idle(); compose.onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty() }
        return compose.onAllNodes(hasText(text, substring))[0]
    }

    @Test
    fun theNextRunGetsTheForecastCardThatOpensItsPage() {
        ActivityScenario.launch<MainActivity>(Intent(ctx, MainActivity::class.java)).use {
            waitFor("what the weather costs you")
            waitFor("Apple Weather", substring = true)
            compose.onNodeWithContentDescription("Park run, open the forecast").performClick()
            waitFor("Fly the route")
        }
    }

    @Test
    fun shareMyLiveTrackingSendsTheStoryPictureWithTheLinkAndCopyGivesALinkTheAppOpens() {
        Backend.write("entries/${uid}_parkrun1", mapOf("race" to mapOf("id" to "run:parkrun1"), "live" to true,
            "tagline" to "Sub 25 today", "updated" to 1L), merge = false)
        ActivityScenario.launch<MainActivity>(Intent(ctx, MainActivity::class.java)).use {
            waitFor("what the weather costs you")
            compose.onNodeWithText("\u22ef").performClick()
            waitFor("Share my live tracking").performClick()
            compose.waitUntil(20_000) { idle(); shadowOf(ctx as Application).peekNextStartedActivity() != null }
            val chooser = shadowOf(ctx as Application).nextStartedActivity
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals("image/jpeg", send.type)
            val slug = Backend.read("users/$uid")!!["link"]
            assertEquals("Park run\nSub 25 today\napp.example/f/$slug", send.getStringExtra(Intent.EXTRA_TEXT))

            compose.onNodeWithText("\u22ef").performClick()
            waitFor("Copy the link").performClick()
            val copied = ctx.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString()
            assertEquals("r/parkrun1", DeepLinkParser.resolvePath(Uri.parse(copied)))
        }
    }
}
