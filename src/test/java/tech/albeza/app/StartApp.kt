package tech.albeza.app

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import backend.HttpBackend
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Starts the app the way Android does (App, then MainActivity from the manifest) on the stand-ins,
 * optionally with a link as the starting intent, and prints what the screen shows:
 * `./build.sh test -Dtest=StartApp [-Dstart.link=https://app.example/c/club]`.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun start() {
        HttpBackend.start()
        val intent = Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java)
        System.getProperty("start.link")?.let { intent.action = Intent.ACTION_VIEW; intent.data = Uri.parse(it) }
        ActivityScenario.launch<MainActivity>(intent).use {
            compose.waitForIdle()
            println("---- screen ----")
            compose.onAllNodes(isRoot()).fetchSemanticsNodes().forEach { print(it, "") }
        }
    }

    private fun print(node: SemanticsNode, indent: String) {
        val text = node.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ")
            ?: node.config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" ")
        val next = if (text != null) { println(indent + text); "$indent  " } else indent
        node.children.forEach { print(it, next) }
    }
}
