package app.ui

import android.app.Application
import android.content.ComponentName
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.account.Appearance
import app.account.AuthManager
import app.account.Units
import app.account2.AppTheme
import backend.Backend
import backend.HttpBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The settings on the stand-ins: units, appearance, and Strava's consent link for a signed-in user. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SettingsTest {
    @get:Rule val compose = createEmptyComposeRule()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun unitsAppearanceAndStrava() {
        val ctx = ApplicationProvider.getApplicationContext<Application>()
        AuthManager.appContext = ctx
        HttpBackend.start()
        shadowOf(ctx.packageManager).addActivityIfNotPresent(ComponentName(ctx, ComponentActivity::class.java))
        Backend.reset()
        Backend.newAccount("di@example.com", "password1", "Di Vo", true, "password")
        AuthManager.auth.signInWithEmailAndPassword("di@example.com", "password1")
        val strava = mutableStateOf<ConnectionStatus?>(ConnectionStatus(false, ""))
        val source = mutableStateOf<Any?>(null)
        val scenario = ActivityScenario.launch(ComponentActivity::class.java)
        scenario.onActivity {
            it.setContent {
                val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {}
                val scope = rememberCoroutineScope()
                val units = remember { mutableStateOf(Units.unitsFor("km")) }
                val appearance = remember { mutableStateOf("system") }
                Column(Modifier.verticalScroll(rememberScrollState())) {
                    settingsContent(it, launcher, true, {}, scope, units, appearance, AppTheme.currentAppColors(), strava, source)()
                }
            }
        }
        compose.onNodeWithText("Dark").performScrollTo().performClick()
        idle()
        assertEquals("dark", Appearance.mode.value)
        assertEquals("dark", ctx.getSharedPreferences("runfast", 0).getString("appearance", null))
        compose.onNodeWithText("mi · °F").performScrollTo().performClick()
        idle()
        assertEquals("mi", ctx.getSharedPreferences("runfast", 0).getString("units.distance", null))
        assertTrue(Units.milesState.value)
        compose.onNodeWithText("Strava").performScrollTo().performClick()
        compose.waitUntil(10000) { idle(); shadowOf(ctx).peekNextStartedActivity() != null || source.value != null }
        val opened = shadowOf(ctx).nextStartedActivity?.data?.toString().orEmpty()
        assertTrue("opened $opened, error ${source.value}", opened.startsWith("https://backend.example/strava/authorize?state="))
    }
}
