/*
 * Draws one of two lists: followers, each with Remove and Block actions, or blocked people, each
 * with Unblock. The two secondary constructors differ only in the order of their last two
 * parameters, and that order fixes the variant that invoke branches on. Click handlers are action
 * objects built inside remember and cast to () -> Unit. Each receives some of the CoroutineScope
 * (imported as ReportRepository), the item, the state holder and the int state, plus a numeric
 * code, when it is built.
 */
package app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.account2.AppColors
import app.ui.AppType as AppTypography
import app.actions.PairAction
import app.actions.TripleAction
import app.components.Avatars
import app.compose.helpers.SectionDivider
import kotlinx.coroutines.CoroutineScope as ReportRepository
import app.handlers.QuadAction

/**
 * Variant 0 draws followers; any other value draws blocked people.
 */
internal class RequestsContent private constructor(
    private val variant: Int,
    private val people: People,
    private val palette: AppColors,
    private val actions: ReportRepository,
    private val stateHolder: MutableState<Any?>,
    private val callbacks: MutableIntState,
) {

    /**
     * The (stateHolder, callbacks) order selects variant 1, the blocked list, so swapping the last
     * two arguments at a call site switches lists.
     */
    constructor(
        people: People,
        palette: AppColors,
        actions: ReportRepository,
        stateHolder: MutableState<Any?>,
        callbacks: MutableIntState,
    ) : this(1, people, palette, actions, stateHolder, callbacks)

    /**
     * The (callbacks, stateHolder) order selects variant 0, the followers list.
     */
    constructor(
        people: People,
        palette: AppColors,
        actions: ReportRepository,
        callbacks: MutableIntState,
        stateHolder: MutableState<Any?>,
    ) : this(0, people, palette, actions, stateHolder, callbacks)

    @Composable
    operator fun invoke() {
        when (variant) {
            0 -> {
                val modifier = Modifier
                val top = Arrangement.Top
                val start = Alignment.Start
                // Outer column with one row per follower.
                Column(modifier, top, start) {
                    // A divider is drawn only between rows, never before the first; an empty list
                    // leaves the column empty.
                    people.followers.forEachIndexed { index, follower ->
                        if (index > 0) {
                            SectionDivider()
                        }
                        // Row: avatar, name and status, then the "Remove" and "Block" actions.
                        val rowModifier = modifier.fillMaxWidth(1.0f).padding(16.dp, 11.dp)
                        val center = Alignment.CenterVertically
                        Row(rowModifier, Arrangement.spacedBy(12.dp), center) {
                            // The follower wraps the person shown, whose name and photo feed a
                            // 40dp avatar.
                            val person = follower.p
                            Avatars.avatar(person.name, person.photo, 40.dp)
                            // Column with the name and the status line.
                            val textModifier = modifier.weight(1.0f)
                            val colors = palette
                            Column(textModifier, Arrangement.Top, start) {
                                val name = follower.p.name
                                val nameStyle = AppTypography.body.copy(fontWeight = FontWeight.Normal)
                                Text(name, color = colors.textPrimary, maxLines = 1, style = nameStyle)
                                // "Approved" shows only when via equals exactly "request"; every
                                // other value shows "With your link".
                                val status = if (follower.via == "request") "Approved" else "With your link"
                                val statusStyle = AppTypography.caption
                                Text(status, color = colors.textSecondary, style = statusStyle)
                            }
                            val labelStyle = AppTypography.label
                            val removeStyle = labelStyle.copy(fontSize = 14.sp)
                            val corner = 8f
                            val removeModifier = modifier.clip(RoundedCornerShape(corner.dp))
                            val repository = actions
                            // The remove action is rebuilt when the repository or this follower
                            // changed; otherwise the remembered one is reused.
                            val removeAction = remember(repository, follower) {
                                // Only the repository and follower are remember keys, so a
                                // different callbacks instance is not captured until one of those
                                // keys changes. The action is built with code 17.
                                TripleAction(repository, follower, callbacks, 17)
                            }
                            // The cast throws ClassCastException during composition if the
                            // remembered object is not a () -> Unit.
                            val onRemove = removeAction as () -> Unit
                            val removeClickable = removeModifier.clickable(onClick = onRemove)
                            val actionPadding = 6f
                            Text(
                                "Remove", removeClickable.padding(actionPadding.dp),
                                colors.textSecondary, style = removeStyle
                            )
                            val blockStyle = labelStyle.copy(fontSize = 14.sp)
                            val blockModifier = modifier.clip(RoundedCornerShape(corner.dp))
                            // Keyed only on follower, so stateHolder as it was at first build
                            // stays captured; the action is built with code 11.
                            val blockAction = remember(follower) {
                                PairAction(11, follower, stateHolder)
                            }
                            val onBlock = blockAction as () -> Unit
                            // Block is drawn in the palette's error colour, while Remove uses the
                            // secondary text colour.
                            Text(
                                "Block",
                                blockModifier.clickable(onClick = onBlock).padding(actionPadding.dp),
                                colors.error, style = blockStyle
                            )
                        }
                    }
                }
            }
            else -> {
                val modifier = Modifier
                // Outer column with one row per blocked person.
                Column(modifier, Arrangement.Top, Alignment.Start) {
                    // The same divider rule applies here: one divider between consecutive blocked
                    // people.
                    people.blocked.forEachIndexed { index, person ->
                        if (index > 0) {
                            SectionDivider()
                        }
                        // Row: avatar, name and the "Unblock" action.
                        val rowModifier = modifier.fillMaxWidth(1.0f).padding(16.dp, 11.dp)
                        val center = Alignment.CenterVertically
                        Row(rowModifier, Arrangement.spacedBy(12.dp), center) {
                            var avatarName = person.name
                            // An empty name gives the avatar "?" and no photo, because null is
                            // always passed here.
                            if (avatarName.isEmpty()) {
                                avatarName = "?"
                            }
                            Avatars.avatar(avatarName, null, 40.dp)
                            // The visible label falls back to "A runner" when the name is empty,
                            // while the avatar uses "?".
                            var displayName = person.name
                            if (displayName.isEmpty()) {
                                displayName = "A runner"
                            }
                            val nameStyle = AppTypography.body.copy(fontWeight = FontWeight.Normal)
                            val colors = palette
                            Text(
                                displayName, modifier.weight(1.0f), colors.textPrimary, maxLines = 1, style = nameStyle
                            )
                            val unblockStyle = AppTypography.label.copy(fontSize = 14.sp)
                            // Unblock takes the palette's accent colour instead of the text and error
                            // colours that Remove and Block use.
                            val unblockColor = palette.accent
                            val unblockModifier = modifier.clip(RoundedCornerShape(8.dp))
                            val repository = actions
                            // The action is rebuilt when the repository or the person changed. It
                            // receives repository, person,
                            // stateHolder and callbacks when it is built.
                            val unblockAction = remember(repository, person) {
                                // stateHolder and callbacks are not keys, so changing them alone
                                // keeps the earlier action; the action is built with code 8.
                                QuadAction(repository, person, stateHolder, callbacks, 8)
                            }
                            val onUnblock = unblockAction as () -> Unit
                            Text(
                                "Unblock",
                                unblockModifier.clickable(onClick = onUnblock).padding(6.dp),
                                unblockColor, style = unblockStyle
                            )
                        }
                    }
                }
            }
        }
        // The explicit return ends the composable with no further effect.
        return
    }
}
