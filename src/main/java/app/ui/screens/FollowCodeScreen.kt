/*
 * Lets the user follow a runner from a code or a pasted link. With no code, the screen edits a
 * link field and turns it into a route through DeepLinkParser. With a code, it runs the follow
 * coroutines, which are given the runner, error and refreshing states that the page reads. Tapping
 * Follow runs FetchDataJob with the person state, and the effect watching person toasts and
 * navigates once it turns non-null. The error state is shared by both modes and shown at the foot.
 */
package app.ui.screens

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.account2.AppTheme
import app.components.Avatars
import app.components.PrimaryButton
import app.components.inputField
import app.ui.AppIcons
import app.ui.AppType
import app.ui.DeepLinkParser
import app.ui.FetchDataJob
import app.ui.FollowLinkCoroutine
import app.ui.FollowRunnerCoroutine
import app.ui.LiveRunner
import app.ui.PasteLinkCoroutine
import app.ui.Person
import kotlinx.coroutines.launch

/**
 * The follow routes: "follow/{code}" and "r/{id}" ([code] given) show whose link it is and follow
 * them; "follow-link" ([code] null) takes a pasted link, pre-filled from the clipboard, and opens
 * what it points at. [navigate] goes to a route ("following?pid=..." once followed).
 */
@Composable
fun FollowCodeScreen(code: String?, onBack: () -> Unit, navigate: (String) -> Unit) {
    val colors = AppTheme.currentAppColors()
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // These five are keyed on code, so another code starts them fresh; link and busy below are not
    // keyed and carry over.
    val runner = remember(code) { mutableStateOf<LiveRunner?>(null) }
    val error = remember(code) { mutableStateOf<String?>(null) }
    val autoFollow = remember(code) { mutableStateOf(false) }
    val refreshing = remember(code) { mutableStateOf(false) }
    val person = remember(code) { mutableStateOf<Person?>(null) }
    val link = remember { mutableStateOf<String?>(null) }
    val busy = remember { mutableStateOf(false) }

    if (code == null) {
        // Keyed on Unit, so it runs once while the screen stays in composition, not on each
        // recomposition.
        LaunchedEffect(Unit) { PasteLinkCoroutine(context, link).run() }
    } else {
        @Suppress("UNCHECKED_CAST")
        LaunchedEffect(code, block = FollowRunnerCoroutine(code, null) as suspend kotlinx.coroutines.CoroutineScope.() -> Unit)
        // Restarts whenever code changes, together with the effect above.
        LaunchedEffect(code) { FollowLinkCoroutine(code, false, runner, error, autoFollow, refreshing).run() }
    }
    // Once followed, the Live map opens on them.
    LaunchedEffect(person.value) {
        // A null person does nothing; a pid of "p1" navigates to "following?pid=p1".
        person.value?.let {
            Toast.makeText(context, "Following ${it.name}. They\u2019re in your Live tab.", Toast.LENGTH_SHORT).show()
            navigate("following?pid=" + it.pid)
        }
    }

    Column(Modifier.fillMaxSize().background(colors.background).statusBarsPadding().padding(bottom = 20.dp)) {
        Row(Modifier.padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onBack) { Icon(AppIcons.back, "Back", tint = colors.textPrimary) }
            Text("Follow a runner", color = colors.textPrimary, style = AppType.screenTitle)
        }
        Column(Modifier.padding(horizontal = 20.dp)) {
            if (code == null) {
                Text("Paste the link they sent you.", Modifier.padding(bottom = 10.dp), color = colors.textSecondary, style = AppType.body)
                // Editing the field clears any error, so an old message does not stay up while the
                // user types.
                inputField(link.value, { link.value = it; error.value = null }, "https://app.example/f/\u2026", false, 300, true)
                // The Boolean after the modifier is false while the field is null or blank.
                PrimaryButton(
                    "Open",
                    {
                        val route = link.value?.let { DeepLinkParser.parseLink(it) }
                        // A null field, or a link that parseLink turns into null, shows the error
                        // instead of navigating.
                        if (route != null) navigate(route) else error.value = "That isn\u2019t a follow link."
                    },
                    Modifier.fillMaxWidth().padding(top = 16.dp),
                    !link.value.isNullOrBlank(),
                    true,
                )
            } else {
                val r = runner.value
                // With no runner yet, the lookup text shows only while refreshing is true;
                // otherwise only an error, if any, appears.
                if (r != null) {
                    Row(Modifier.padding(vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
                        Avatars.avatar(r.name, r.photo, 56.dp)
                        Column(Modifier.padding(start = 14.dp)) {
                            Text(r.name, color = colors.textPrimary, style = AppType.headline)
                            // A live runner shows "Live now" whatever their status label.
                            Text(
                                if (r.isActive) "Live now" else r.status.label,
                                color = colors.textSecondary, style = AppType.caption,
                            )
                        }
                    }
                    PrimaryButton(
                        if (busy.value) "Following\u2026" else "Follow " + r.firstName,
                        {
                            // Set synchronously in the click, before launch, so the label switches
                            // to "Following…" and the flag after the modifier turns false straight
                            // away.
                            busy.value = true
                            scope.launch {
                                FetchDataJob(error, context, code, person).run()
                                // Cleared once FetchDataJob.run returns, which restores the
                                // "Follow" label.
                                busy.value = false
                            }
                        },
                        Modifier.fillMaxWidth().padding(top = 12.dp),
                        !busy.value,
                        true,
                    )
                } else if (refreshing.value) {
                    Text("Looking up their link\u2026", color = colors.textSecondary, style = AppType.body)
                }
            }
            // Shown in both modes, below either the link field or the runner.
            error.value?.let {
                Text(it, Modifier.padding(top = 12.dp), color = colors.error, style = AppType.bodySmall)
            }
        }
    }
}
