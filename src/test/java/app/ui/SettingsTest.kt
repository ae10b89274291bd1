package app.ui

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import app.account.Appearance
import app.account.Units
import backend.Backend
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tests.follow.AppDriver

/** The You tab from the app's start: followers and follow link, settings (A10) and Strava (A11): appearance, units, connect and disconnect. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @OptIn(ExperimentalTestApi::class)
    @get:Rule val compose = createEmptyComposeRule(Dispatchers.Main)

    @Test
    fun unitsAppearanceAndStrava() {
        val app = AppDriver(compose)
        app.onboarded()
        val uid = app.signUp("di@example.com", "Di Vo")
        val prefs = app.context.getSharedPreferences("runfast", 0)
        app.start().use { scenario ->
            app.tap("You")
            // Signed in, the followers row and the follow link load above the settings (F5's way in).
            app.waitFor("0 people")
            app.waitFor("app.example/f/", substring = true)
            app.tap("Dark")
            compose.onNodeWithText("Dark").assertIsSelected()
            assertEquals("dark", Appearance.mode.value)
            assertEquals("dark", prefs.getString("appearance", null))
            app.tap("mi · °F")
            assertEquals("mi", prefs.getString("units.distance", null))
            assertTrue(Units.milesState.value)
            app.tap("km \u00B7 \u00B0C")
            compose.onNodeWithText("km \u00B7 \u00B0C").assertIsSelected()
            // Allowed from the Notifications row, the row says so at once.
            app.waitFor("Off \u00B7 tap to turn on", substring = true)
            app.tap("Notifications")
            scenario.onActivity { activity ->
                val asked = shadowOf(activity).lastRequestedPermission
                shadowOf(app.context).grantPermissions(*asked.requestedPermissions)
                activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(1))
            }
            app.waitFor("Race day, and the people you follow")
            // The row shows the connection the server reports, then opens Strava's consent page.
            app.waitFor("Connect · your runs get their weather")
            app.tap("Strava")
            app.waitUntil { shadowOf(app.context).peekNextStartedActivity() != null }
            val opened = shadowOf(app.context).nextStartedActivity.data.toString()
            assertTrue(opened, opened.startsWith("https://backend.example/strava/authorize?state=$uid"))
            java.net.URL(opened).readText()
        }
        app.start().use {
            app.tap("You")
            app.waitFor("Connected · your runs get their weather")
            app.tap("Strava")
            app.waitFor("Connect · your runs get their weather")
            assertEquals(false, (Backend.read("users/$uid")!!["strava"] as Map<*, *>)["connected"])
        }
    }
}
