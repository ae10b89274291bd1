/*
 * Renders one of four unrelated composable bodies from a single invoke, casting its three untyped
 * slots to whatever that branch expects. Kind 0 chooses between caller-supplied loading, success
 * and error slots and the default content for a subcomposed image. Kind 1 draws club, race and
 * live-tracking chips for a run, and kind 2 lays out a confirm sheet with Cancel and action
 * buttons. Every other kind emits dropdown menu items. A slot whose runtime type does not fit its
 * branch throws a ClassCastException, either at the cast or when first used.
 */
package app.weather.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.compose.helpers.SecondaryButton
import app.account2.AppColors as ColorPalette
import app.theme.AppFonts.text as AppFontFamily
import app.ui.Ask as AskData
import app.ui.AppType
import app.ui.RfEntry
import app.ui.RunPlan
import app.ui.InRun as RunRef
import app.ui.formatDuration
import app.clubs.ClubUiUtils
import coil3.compose.AsyncImagePainter.State.Empty as EmptyState
import coil3.compose.AsyncImagePainter.State.Error as ErrorState
import coil3.compose.AsyncImagePainter.State.Loading as LoadingState
import coil3.compose.AsyncImagePainter.State.Success as SuccessState
import coil3.compose.SubcomposeAsyncImageContent
import coil3.compose.SubcomposeAsyncImageScope as SubcomposeImageScope

/**
 * Content lambdas of several composables sharing one class; [kind] selects which content runs.
 */
class TrackingContentLambda(
    private val firstContent: Any?,
    private val secondContent: Any?,
    private val thirdContent: Any?,
    private val kind: Int,
) {
    /**
     * receiver is read only in kind 0, where it must be the Coil image scope; the other kinds
     * ignore it.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke(receiver: Any?) {
        when (kind) {
            0 -> {
                val scope = receiver as SubcomposeImageScope
                // Stays true unless the slot for the current painter state was supplied and drew
                // instead, so the default image content acts as the fallback.
                var drawContent = true
                when (val state = scope.painter.state.value) {
                    is LoadingState -> {
                        val loading = firstContent as (@Composable SubcomposeImageScope.(LoadingState) -> Unit)?
                        if (loading != null) {
                            scope.loading(state)
                            drawContent = false
                        }
                    }
                    is SuccessState -> {
                        val success = secondContent as (@Composable SubcomposeImageScope.(SuccessState) -> Unit)?
                        if (success != null) {
                            scope.success(state)
                            drawContent = false
                        }
                    }
                    is ErrorState -> {
                        val error = thirdContent as (@Composable SubcomposeImageScope.(ErrorState) -> Unit)?
                        if (error != null) {
                            scope.error(state)
                            drawContent = false
                        }
                    }
                    is EmptyState -> Unit
                }
                // Empty, or any state whose slot is null, arrives here with drawContent still
                // true; for example, Success with a null success slot draws the default image.
                if (drawContent) {
                    scope.SubcomposeAsyncImageContent()
                }
            }
            1 -> {
                // One style shared by all three chips keeps their text size and line height
                // identical.
                val style = TextStyle(
                    fontSize = 11.5.sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = AppFontFamily,
                    lineHeight = 15.sp,
                )
                // The run is optional: a null run skips the club chip entirely.
                val run = firstContent as RunRef?
                if (run != null) {
                    // Shows clubName and falls back to club when it is null; the background passes
                    // clubColour, or the string #0E1B26 when it is null, to ClubUiUtils.parseColor
                    // together with a Color of the same value.
                    Text(
                        run.clubName ?: run.club,
                        Modifier
                            .clip(CircleShape)
                            .background(ClubUiUtils.parseColor(Color(0xFF0E1B26), run.clubColour ?: "#0E1B26"))
                            .padding(horizontal = 9.dp, vertical = 4.dp),
                        color = Color.White,
                        maxLines = 1,
                        style = style,
                    )
                }
                // Unlike run and entry, the plan is cast without a question mark, so a null second
                // slot throws here.
                val plan = secondContent as RunPlan
                val isRace = plan.isRace
                val entry = thirdContent as RfEntry?
                if (isRace) {
                    // The label is "Race", followed by the goal when the entry has one; for
                    // example, a goal of 1800 gives "Race · goal " plus whatever
                    // formatDuration(1800) returns, and a null entry or goal gives just "Race".
                    Text(
                        "Race" + (entry?.goal?.let { " · goal " + formatDuration(it.toInt()) } ?: ""),
                        Modifier
                            .clip(CircleShape)
                            .background(Color(0x297F98FF))
                            .padding(horizontal = 9.dp, vertical = 4.dp),
                        color = Color(0xFFAFC0FF),
                        maxLines = 1,
                        style = style,
                    )
                }
                // The live chip needs all three conditions: a race plan, a non-null entry and
                // entry.live true, so a live entry on a non-race plan shows nothing.
                if (plan.isRace && entry != null && entry.live) {
                    Row(
                        Modifier
                            .clip(CircleShape)
                            .background(Color(0x2ED3344A))
                            .padding(horizontal = 9.dp, vertical = 4.dp),
                        horizontalArrangement = Arrangement.spacedBy(5.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // A small solid dot placed before the label as the live indicator.
                        Box(
                            Modifier
                                .size(6.dp)
                                .clip(CircleShape)
                                .background(Color(0xFFFF5D73))
                        )
                        Text("Live tracking", color = Color(0xFFFF9AA8), maxLines = 1, style = style)
                    }
                }
            }
            2 -> {
                // navigationBarsPadding keeps the buttons above the system navigation bar, and the
                // 18.dp bottom padding is added on top of that inset.
                Column(
                    Modifier
                        .fillMaxWidth()
                        .navigationBarsPadding()
                        .padding(horizontal = 20.dp)
                        .padding(bottom = 18.dp)
                ) {
                    // Both casts are non-null, so kind 2 requires an Ask in the first slot and a
                    // colour palette in the second.
                    val data = firstContent as AskData
                    val colors = secondContent as ColorPalette
                    Text(
                        data.title,
                        color = colors.textPrimary,
                        style = AppType.display.copy(fontSize = 30.sp),
                    )
                    Text(
                        data.body,
                        Modifier.padding(top = 8.dp),
                        color = colors.textSecondary,
                        style = AppType.body,
                    )
                    // Two weight(1f) children split the row evenly, with 10.dp between them.
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .padding(top = 18.dp),
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                    ) {
                        // The third slot is the dismiss callback, and Cancel calls it directly.
                        val onCancel = thirdContent as () -> Unit
                        SecondaryButton("Cancel", onCancel, Modifier.weight(1f))
                        // Confirm first dismisses through onCancel and then runs data.yes().
                        // Keying remember on onCancel and data keeps the same lambda across
                        // recompositions until either changes.
                        val onConfirm = remember(onCancel, data) {
                            {
                                onCancel()
                                data.yes()
                            }
                        }
                        // The confirm action is a clickable Box with an accent background, 52.dp
                        // tall with 16.dp corners, rather than the shared button helper.
                        Box(
                            Modifier
                                .weight(1f)
                                .height(52.dp)
                                .clip(RoundedCornerShape(16.dp))
                                .background(colors.accent)
                                .clickable(onClick = onConfirm),
                            contentAlignment = Alignment.Center,
                        ) {
                            Text(data.action, color = Color.White, style = AppType.label)
                        }
                    }
                }
            }
            else -> {
                // Fallback for any kind other than 0, 1 and 2: the first slot is a list of key and
                // label pairs, the second is the selection callback and the third is the menu's
                // expanded flag.
                val onSelect = secondContent as (String) -> Unit
                val expanded = thirdContent as MutableState<Boolean>
                // Emits one item per pair in list order; duplicate keys produce separate items
                // that report the same key.
                for ((key, label) in firstContent as List<Pair<String, String>>) {
                    // A click reports the key and then sets expanded to false, closing the menu.
                    // The handler is remembered on onSelect and key, so it is rebuilt only when
                    // one of those changes.
                    DropdownMenuItem(
                        text = { Text(label) },
                        onClick = remember(onSelect, key) {
                            {
                                onSelect(key)
                                expanded.value = false
                            }
                        },
                    )
                }
            }
        }
    }
}
