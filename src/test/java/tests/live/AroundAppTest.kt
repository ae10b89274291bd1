/*
 * Robolectric tests of four features around the main screens: the alert scheduler's alarms and the
 * notification its show alarm posts, the Live tab's announcement banners, the sponsor cache's
 * fetch at start, and the update checker. Each test starts from LiveFixtures.runner() and ends
 * with LiveFixtures.cleanUp(). Each test seeds data straight into the backend through Backend and
 * Misc, then drives the app code directly or through MainActivity launched with
 * LiveFixtures.open(). UI checks poll with waitFor, which calls idle() between checks so that
 * posted main-thread work and request results land before the text is looked for.
 */
package tests.live

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import app.account2.SponsorCache
import app.alerts.AlertScheduler
import backend.Backend
import backend.Misc
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import tech.albeza.app.MainActivity
import tests.live.LiveFixtures.context
import tests.live.LiveFixtures.idle
import update.IdleState
import update.UpdateChecker
import update.UpdateReady

/** Around the app: the evening-before alert (B3), announcement banners (B4), the sponsor (B5), the update check (B7). */
@RunWith(RobolectricTestRunner::class)
class AroundAppTest {
    // Effects on the main thread, as in the app (the test dispatcher would resume them on the IO thread after a request).
    @OptIn(androidx.compose.ui.test.ExperimentalTestApi::class)
    @get:Rule val compose = createEmptyComposeRule(kotlinx.coroutines.Dispatchers.Main)

    /**
     * The account returned by runner(); liveTabBanners uses its uid in the follow it writes.
     */
    private lateinit var me: Backend.Account

    @org.junit.After fun tearDown() = LiveFixtures.cleanUp()

    @Before fun setUp() { me = LiveFixtures.runner() }

    /**
     * Looks at every node whose text contains the given text and only asks whether any exist, so
     * unlike onNodeWithText it never fails on zero or several matches; this is what lets the tests
     * check that something is absent.
     */
    private fun shows(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    /**
     * Polls for up to 10 s, running idle() inside the condition so that pending work can finish
     * between checks; a screen that appears only after a request is still seen, and text that
     * never shows ends in a timeout.
     */
    private fun waitFor(text: String) = compose.waitUntil(10_000) { idle(); shows(text) }

    // B3: the alert's alarm at its time and its refresh 90 min before; the alarm posts "Tomorrow: ...".
    @Test
    fun eveningAlertAlarm() {
        // Shadow of the real AlarmManager, so scheduledAlarms lists what scheduleAlert set, with
        // trigger time, window and PendingIntent.
        val alarms = shadowOf(context.getSystemService(AlarmManager::class.java))
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        // Three hours ahead, so the refresh 90 min earlier is still in the future: now + 10 800
        // 000 ms gives a refresh at now + 5 400 000 ms.
        val at = System.currentTimeMillis() + 3 * 3_600_000L
        // The alert as scheduleAlert reads it: at is the show time in epoch ms, and title and body
        // are what the show alarm posts unchanged.
        val alert = JSONObject().put("id", "event:park:2026-12-17").put("at", at).put("type", "run").put("slug", "park")
            .put("outing", "park@2026-12-17").put("title", "Park run").put("body", "Tomorrow: 07:00 start, Harbour loop.")
        AlertScheduler.scheduleAlert(context, alert)
        // Sorted by trigger time, so the earlier refresh comes first and both lists below compare
        // in a fixed order.
        val set = alarms.scheduledAlarms.sortedBy { it.triggerAtTime }
        // at - 5 400 000 ms and at: the refresh fires 90 min before the show.
        assertEquals(listOf(at - 90 * 60_000L, at), set.map { it.triggerAtTime })
        // The actions of the saved intents tell the two PendingIntents apart; refresh pairs with
        // the earlier time.
        assertEquals(listOf("tech.albeza.alert.refresh", "tech.albeza.alert.show"), set.map { shadowOf(it.operation).savedIntent.action })

        // Scheduling again replaces; an alert under 90 min ahead gets no refresh; no exact alarms: a window.
        alarms.scheduledAlarms.forEach { context.getSystemService(AlarmManager::class.java).cancel(it.operation!!) }
        ShadowAlarmManager.setCanScheduleExactAlarms(false)
        // Copied through toString() so the first alert object is left as it was; at is only one
        // minute ahead, inside the 90 min, so no refresh is due.
        AlertScheduler.scheduleAlert(context, JSONObject(alert.toString()).put("at", System.currentTimeMillis() + 60_000))
        // single() fails if a refresh was set as well, which is how this proves none was.
        val late = alarms.scheduledAlarms.single()
        assertEquals("tech.albeza.alert.show", shadowOf(late.operation).savedIntent.action)
        // With exact alarms refused, the show alarm gets a 60 000 ms window instead of an exact
        // time.
        assertEquals(60_000L, late.windowLengthMs)

        // Fires the alarm by hand, delivering the saved show intent as the system would at trigger
        // time.
        late.operation!!.send()
        // Lets the delivered intent be handled on the main looper before the notifications are
        // read.
        idle()
        val posted = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("alerts", posted.channelId)
        // Title and text come straight from the alert's title and body.
        assertEquals("Park run", posted.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Tomorrow: 07:00 start, Harbour loop.", posted.extras.getString(Notification.EXTRA_TEXT))
        // A tap on the notification opens MainActivity.
        assertEquals(MainActivity::class.java.name, shadowOf(posted.contentIntent).savedIntent.component!!.className)
    }

    // B3: the refresh alarm, 90 min before, rewrites the alert from a fresh forecast of the outing and sets it again.
    @Test
    fun eveningAlertRefresh() {
        val alarms = shadowOf(context.getSystemService(AlarmManager::class.java))
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        // A start 16 h ahead cut to the whole hour, so it lies 15 to 16 h ahead; the show time 12
        // h before it is then 3 to 4 h ahead, and the refresh 90 min before that is still to come.
        val start = java.time.Instant.now().plus(java.time.Duration.ofHours(16)).truncatedTo(java.time.temporal.ChronoUnit.HOURS)
        // Three route points, each a three-number array; the refreshed forecast is worked out for
        // this route.
        val points = org.json.JSONArray(listOf(listOf(-33.92, 18.42, 10.0), listOf(-33.93, 18.43, 20.0), listOf(-33.94, 18.44, 15.0)).map { org.json.JSONArray(it) })
        // Writes the outing whole (merge = false); the alert's id and outing below point at this
        // event and its day d1.
        Backend.write("events/runclub:harbour", mapOf(
            "event" to mapOf("id" to "e1", "type" to "tour", "name" to "Harbour Ten", "slug" to "harbour", "tz" to "UTC"),
            "days" to listOf(mapOf("id" to "d1", "label" to "Harbour Ten", "from" to "Harbour", "to" to "harbour ",
                "start" to start.toString(), "pace" to 10.0, "km" to 2.6, "points" to points)),
        ), merge = false)
        // The show time is 12 h before the start.
        val at = start.minus(java.time.Duration.ofHours(12)).toEpochMilli()
        // outing joins the day id and the start in epoch ms with @, matching the day written
        // above.
        val alert = JSONObject().put("id", "runclub:harbour:d1").put("at", at).put("type", "runclub").put("slug", "harbour")
            .put("outing", "d1@${start.toEpochMilli()}").put("title", "Harbour Ten").put("body", "Tomorrow: Harbour Ten.")
        AlertScheduler.scheduleAlert(context, alert)
        val refresh = alarms.scheduledAlarms.single { shadowOf(it.operation).savedIntent.action == "tech.albeza.alert.refresh" }
        // Clears every alarm so that any alarm seen afterwards was set by the refresh; toList()
        // iterates over a copy while cancel changes the list.
        alarms.scheduledAlarms.toList().forEach { context.getSystemService(AlarmManager::class.java).cancel(it.operation!!) }
        // Fires the captured refresh by hand; it fetches a fresh forecast first, hence the 20 s
        // wait below.
        refresh.operation!!.send()
        compose.waitUntil(20_000) { idle(); alarms.scheduledAlarms.isNotEmpty() }
        val show = alarms.scheduledAlarms.single { shadowOf(it.operation).savedIntent.action == "tech.albeza.alert.show" }
        // The rewritten alert keeps its first show time.
        assertEquals(at, show.triggerAtTime)
        // The rewritten alert travels as JSON text in the show intent's alert extra.
        val body = JSONObject(shadowOf(show.operation).savedIntent.getStringExtra("alert")!!).getString("body")
        // The new body must still open with "Tomorrow: ", must differ from the old body and must
        // hold no doubled full stop; passing the body as the message shows it when the check
        // fails.
        assertTrue(body, body.startsWith("Tomorrow: ") && body != "Tomorrow: Harbour Ten." && ".." !in body)
    }

    // B4: the banners of the Live tab: a link to the app's own page opens it in the app, another site opens
    // in a Custom Tab, and a dismissed banner stays away.
    @Test
    fun liveTabBanners() {
        // The banners show over the runners I follow.
        val bo = Backend.newAccount("bo@example.com", "secret2", "Bo Tapper", true, "password")
        // An approved follow between Bo and this runner, so the Live tab has a followed runner to
        // show the banners over.
        Backend.write("follow/${bo.uid}/${me.uid}", mapOf("via" to "link", "state" to "approved"), merge = false)
        val cy = Backend.newAccount("cy@example.com", "secret3", "Cy Lane", true, "password")
        // Slug cylink1234 points at Cy's uid, so the Follow button's URL leads to Cy's follow
        // page.
        Backend.write("links/cylink1234", mapOf("uid" to cy.uid), merge = false)
        // b1 and b2 go to the Live tab only; b1's button links to the app's own site and b2's to
        // another site.
        Misc.addAnnouncement(JSONObject().put("id", "b1").put("kind", "news").put("title", "Follow Cy")
            .put("line", "Cy runs the harbour today").put("dismissible", true)
            .put("button", JSONObject().put("label", "Follow").put("url", "https://app.example/f/cylink1234")), setOf("live"))
        Misc.addAnnouncement(JSONObject().put("id", "b2").put("kind", "news").put("title", "Shoe sale")
            .put("line", "At the shop").put("dismissible", true)
            .put("button", JSONObject().put("label", "Shop").put("url", "https://shop.example/sale")), setOf("live"))
        // b3 goes to the runs tab only and has no button, so it must not show on Live.
        Misc.addAnnouncement(JSONObject().put("id", "b3").put("title", "Runs only"), setOf("runs"))
        ActivityScenario.launch<MainActivity>(LiveFixtures.open()).use {
            waitFor("Live")
            compose.onNodeWithText("Live").performClick()
            waitFor("Shoe sale")
            assertTrue(!shows("Runs only"))
            compose.onNodeWithText("Shop").performClick()
            idle()
            // A Custom Tab opens as a started activity; draining the queue and taking the last
            // gets the one this tap started, whose data is the button's URL.
            assertEquals("https://shop.example/sale", generateSequence { shadowOf(context).nextStartedActivity }.last().data.toString())
            compose.onNodeWithText("Follow").performClick()
            // The follow page looks the link up after a short pause: let the clock run.
            compose.waitUntil(10_000) { shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); shows("Cy Lane") }
        }
        ActivityScenario.launch<MainActivity>(LiveFixtures.open()).use {
            waitFor("Live")
            compose.onNodeWithText("Live").performClick()
            waitFor("Shoe sale")
            // Index 1 is the second close control, which the check below shows belongs to b2.
            compose.onAllNodesWithText("\u00D7")[1].performClick()
            compose.waitUntil(10_000) { idle(); !shows("Shoe sale") }
            // Dismissals are kept as a string set under banners.dismissed in prefs, which is why
            // they outlast the launch.
            assertEquals(setOf("b2"), context.getSharedPreferences("runfast", Context.MODE_PRIVATE).getStringSet("banners.dismissed", null))
        }
        // A fresh launch: b1 still shows, while the dismissed b2 stays away.
        ActivityScenario.launch<MainActivity>(LiveFixtures.open()).use {
            waitFor("Live")
            compose.onNodeWithText("Live").performClick()
            waitFor("Follow Cy")
            assertTrue(!shows("Shoe sale"))
        }
    }

    // B5: at start the app fetches the platform sponsor and keeps a copy for the next start.
    @Test
    fun sponsorFetchedAtStart() {
        Misc.setSponsor("Acme Shoes", "https://app.example/acme.png", "https://acme.example")
        // Puts fetched back to false and lastFetchTime back to 0 by reflection on SponsorCacheKt,
        // the class that holds the file's top-level properties; being static, they keep their
        // values from earlier tests in the same JVM.
        for (name in listOf("fetched", "lastFetchTime")) {
            Class.forName("app.account2.SponsorCacheKt").getDeclaredField(name).apply { isAccessible = true }
                .set(null, if (name == "fetched") false else 0L)
        }
        // Cleared so that the wait below can only be met by a value this initSponsor publishes.
        SponsorCache.sponsorState.value = null
        // As App.onCreate does.
        SponsorCache.initSponsor(context)
        val prefs = context.getSharedPreferences("runfast", Context.MODE_PRIVATE)
        // The state is published, then the copy written: wait for both.
        compose.waitUntil(10_000) { SponsorCache.sponsorState.value != null && prefs.contains("platformSponsor") }
        assertEquals("Acme Shoes", SponsorCache.sponsorState.value!!.name)
        val kept = prefs.getString("platformSponsor", null)
        // The kept copy is JSON and carries the sponsor's url.
        assertEquals("https://acme.example", JSONObject(kept!!).getString("url"))
    }

    // B7: a newer release is offered, downloaded, and handed to Android's installer; the same version is not offered.
    @Test
    fun updateCheckAndDownload() {
        // The installed version code is set to 7, the value each release is compared with.
        shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).longVersionCode = 7
        // A release with the same code 7 is not newer, so check leaves the state at IdleState.
        Misc.publishRelease("1.0.7", 7, "Same", ByteArray(10))
        runBlocking { UpdateChecker.check(context) }
        assertEquals(IdleState, UpdateChecker.updateStateRef.value)
        // Code 8 is above 7, so the next check offers it; the 200 000-byte file lets the
        // downloaded size be checked.
        Misc.publishRelease("1.0.8", 8, "Faster maps", ByteArray(200_000) { it.toByte() })
        runBlocking { UpdateChecker.check(context) }
        // The cast fails the test if check did not move the state to UpdateReady.
        val ready = UpdateChecker.updateStateRef.value as UpdateReady
        runBlocking { UpdateChecker.downloadUpdate(context, ready.info) }
        val install = shadowOf(context).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        // The installer gets a content URI for cache/updates/update-8.apk, named after version
        // code 8.
        assertEquals("content://tech.albeza.app.files/cache/updates/update-8.apk", install.data.toString())
        assertEquals(200_000L, java.io.File(context.cacheDir, "updates/update-8.apk").length())
        // The download leaves the state at the same UpdateReady.
        assertEquals(ready, UpdateChecker.updateStateRef.value)
        // updateStateRef outlives the test, so it is put back to idle for the tests after it.
        UpdateChecker.updateStateRef.value = IdleState
    }
}
