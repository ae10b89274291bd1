/*
 * Shows the update panel: a title, then a body chosen by the current update state. Ready shows the
 * release notes when there are any, a hint when the app can't yet request package installs, and a
 * button that runs ScreenAction kind 12 for that state. Downloading shows a bar filled to the
 * percent and the percent as text. Failed shows its message in the error colour. Any other state,
 * null included, leaves only the title.
 */
package app.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import app.account2.AppColors
import app.components.PrimaryButton
import app.screens.ScreenAction
import kotlinx.coroutines.CoroutineScope as ReportRepository
import update.UpdateDownloading
import update.UpdateFailed
import update.UpdateReady
import update.UpdateState

// The update panel, kind 3 of ContentLambda2 (app/ui/ContentLambda2.kt), which showFinisherStatus shows in its
// card: context as input, the scope as extra, the update state as stateHolder.
@Composable
internal fun UpdatePanel(colors: AppColors, input: Any?, extra: Any?, stateHolder: Any?) {
    // These casts throw when the caller passes other types, so input must be a Context and extra a
    // CoroutineScope.
    val context = input as Context
    val repository = extra as ReportRepository
    Column(Modifier.padding(16.dp)) {
        Text("A new version of RunFast is ready", color = colors.textPrimary, style = AppType.title)
        // The state is read from its holder during composition, so setting a new value recomposes
        // the panel and switches the branch.
        when (val state = (stateHolder as MutableState<*>).value as UpdateState?) {
            is UpdateReady -> {
                val release = state.release
                // Empty notes add nothing, so no blank padded line shows under the title.
                if (release.notes.length > 0) {
                    Text(
                        release.notes,
                        Modifier.padding(top = 4.dp),
                        color = colors.textSecondary,
                        style = AppType.subtitle,
                    )
                }
                // This is read again at each composition, so the hint is gone once the panel
                // redraws after installs are allowed.
                val canRequestPackageInstalls = context.packageManager.canRequestPackageInstalls()
                if (!canRequestPackageInstalls) {
                    Text(
                        "Android will ask you to allow installs from RunFast, once. Tap Allow, then come back.",
                        Modifier.padding(top = 4.dp),
                        color = colors.textSecondary,
                        style = AppType.caption,
                    )
                }
                // Keyed on context, scope and state, a new action is built only when one of them
                // changes, not on every recomposition.
                val onUpdate = remember(context, repository, state) {
                    ScreenAction(context, repository, state, 12)
                }
                PrimaryButton(
                    "Update to " + release.version,
                    onUpdate,
                    Modifier
                        .fillMaxWidth()
                        .padding(top = 12.dp),
                )
            }
            is UpdateDownloading -> {
                Box(
                    Modifier
                        .padding(top = 10.dp)
                        .fillMaxWidth()
                        .height(6.dp)
                        .clip(RoundedCornerShape(3.dp))
                        .background(colors.surfaceLow)
                ) {
                    // The fill is a fraction of the track's width; for example, 40 percent gives
                    // 40 / 100f = 0.4f, so the accent bar covers 40% of the grey track.
                    Box(
                        Modifier
                            .fillMaxWidth(state.percent / 100f)
                            .height(6.dp)
                            .clip(RoundedCornerShape(3.dp))
                            .background(colors.accent)
                    )
                }
                Text(
                    "Downloading\u2026 ${state.percent}%",
                    Modifier.padding(top = 6.dp),
                    color = colors.textSecondary,
                    style = AppType.caption,
                )
            }
            is UpdateFailed -> {
                // The failure's own message is shown as given, with no retry button in this
                // branch.
                Text(
                    state.message,
                    Modifier.padding(top = 4.dp),
                    color = colors.error,
                    style = AppType.subtitle,
                )
            }
            else -> {}
        }
    }
}
