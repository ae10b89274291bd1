/*
 * Starts MainActivity through createAndroidComposeRule, so App and the activity are both up before
 * the test body runs. The test then checks the notification channels made at start and the first
 * screen a signed-out user sees.
 */
package tech.albeza.app

import android.app.NotificationManager
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun startMakesTheChannelsAndWelcomesANewUser() {
        val notifications = ApplicationProvider.getApplicationContext<App>().getSystemService(NotificationManager::class.java)
        // The ids are sorted so the check doesn't depend on the order the channels were made in.
        assertEquals(
            listOf("following", "live", "live-alerts", "race-day"),
            notifications.notificationChannels.map { it.id }.sorted(),
        )
        compose.onNodeWithText("Sign in").assertIsDisplayed()
        compose.onNodeWithText("Follow a runner").assertIsDisplayed()
    }
}
