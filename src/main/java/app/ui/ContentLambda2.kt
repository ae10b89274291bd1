/*
 * Renders one of several small Compose UI fragments, chosen by an integer kind fixed when the
 * object is built: a run summary row, a link row, a list of found runners with follow buttons, an
 * update panel, a report action button, follow-request rows, a run action button, or password
 * entry fields. Each public constructor places its arguments into the same three untyped slots
 * (input, extra, stateHolder), and each render method casts those slots back to the types it
 * expects. So a slot's meaning depends entirely on the kind, and a constructor and its render
 * method must agree on slot order.
 */
package app.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.account.User
import app.account2.AppColors
import app.common.Avatar
import app.common.PrimaryButton
import app.common.badgeContentColor
import app.data.ReportRepository
import app.forms.inputField
import app.lists.ListDivider
import app.screens.ScreenAction
import update.UpdateDownloading
import update.UpdateFailed
import update.UpdateReady
import update.UpdateState
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * The three Any? slots are reused across kinds. The casts in each branch assume the matching
 * constructor filled them, and a mismatch fails with ClassCastException at composition time.
 */
internal class ContentLambda2 private constructor(
    private val kind: Int,
    private val colors: AppColors,
    private val input: Any?,
    private val extra: Any?,
    private val stateHolder: Any?,
) : Function2<Composer, Int, Unit> {

    /**
     * Kind 4: onDone goes to input, repository to extra, context to stateHolder, matching the
     * casts in ActionButton.
     */
    constructor(onDone: Function0<*>, repository: ReportRepository, context: Context, colors: AppColors) :
        this(4, colors, onDone, repository, context)

    /**
     * The caller supplies the kind directly, so the arguments must already be in the slot order
     * the chosen branch reads.
     */
    constructor(input: Any?, colors: AppColors, extra: Any?, stateHolder: Any?, kind: Int) :
        this(kind, colors, input, extra, stateHolder)

    /**
     * Kind 0: run goes to input, plan to extra, and the miles toggle to stateHolder.
     */
    constructor(run: Run, plan: RunPlan, colors: AppColors, useMiles: MutableState<*>) :
        this(0, colors, run, plan, useMiles)

    /**
     * Kind 7: the slots are filled in a different order from the parameters, with password in
     * input, error in extra and user in stateHolder, which is the layout PasswordFields reads.
     */
    constructor(colors: AppColors, user: MutableState<*>, password: MutableState<*>, error: MutableState<*>) :
        this(7, colors, password, error, user)

    /**
     * Same slot layout as the other generic constructor; only the position of colors in the
     * parameter list differs.
     */
    constructor(colors: AppColors, input: Any?, extra: Any?, stateHolder: Any?, kind: Int) :
        this(kind, colors, input, extra, stateHolder)

    /**
     * Kind 6: busy goes to stateHolder and target to extra, and RunActionButton passes them to
     * RunAction in that order.
     */
    constructor(repository: ReportRepository, busy: MutableState<*>, target: State<*>, colors: AppColors) :
        this(6, colors, repository, target, busy)

    // Composable lambdas compile to (Composer, Int) functions; invoke forwards to this one.
    private val content: @Composable () -> Unit = {
        when (kind) {
            // Any kind outside 0 to 6, not just 7, falls through to the password fields.
            0 -> RunRow()
            1 -> LinkRow()
            2 -> FoundRunnerList()
            // Receives the raw slots unchanged, so UpdatePanel does its own interpretation of
            // them.
            3 -> UpdatePanel(colors, input, extra, stateHolder)
            4 -> ActionButton()
            5 -> FollowRequestRows()
            6 -> RunActionButton()
            else -> PasswordFields()
        }
    }

    /**
     * The change flags are forwarded untouched, so the lambda's own skipping logic decides whether
     * to recompose.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changed: Int) {
        (content as (Composer, Int) -> Unit).invoke(composer, changed)
    }

    @Composable
    private fun RunRow() {
        val run = input as Run
        val plan = extra as RunPlan
        val useMiles = stateHolder as MutableState<*>
        Row(
            modifier = Modifier.padding(10.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Dims the route thumbnail to 45% opacity so the text beside it stands out.
            Box(Modifier.alpha(0.45f)) {
                RunFormatters.RouteThumbnail(run.route, Modifier.size(76.dp, 56.dp))
            }
            Column(Modifier.weight(1f)) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // weight with fill = false lets the title shrink and ellipsize when space runs
                    // out, so a Race badge after it stays visible, without forcing short titles to
                    // stretch.
                    Text(
                        run.title,
                        Modifier.weight(1f, fill = false),
                        color = colors.textPrimary,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = AppType.title,
                    )
                    if (run.isRace()) {
                        Text(
                            "Race",
                            Modifier
                                .clip(CircleShape)
                                .background(colors.accent)
                                .padding(horizontal = 8.dp, vertical = 3.dp),
                            color = badgeContentColor(),
                            style = AppType.caption.copy(fontSize = 11.sp, fontWeight = FontWeight.SemiBold),
                        )
                    }
                }
                // A plan date that is missing or not ISO yyyy-MM-dd makes parse throw. runCatching
                // turns that into null, so the date is dropped instead of crashing the row. A
                // valid date renders as abbreviated weekday, unpadded day, short month and
                // four-digit year in UK English.
                val date = runCatching {
                    DateTimeFormatter.ofPattern("EEE d MMM yyyy", Locale.UK)
                        .format(LocalDate.parse(plan.date))
                }.getOrNull()
                // A count of zero or less yields null and is omitted. A count of 3 becomes "3
                // ran".
                val ran = plan.ran.takeIf { it > 0 }?.let { "$it ran" }
                // Nulls are filtered before joining, so absent parts leave no stray separators.
                // With no date, summary S and ran 3, the line is "S · 3 ran". A null miles state
                // is passed through as null rather than false.
                Text(
                    listOf(date, RunFormatters.formatSummary(useMiles.value as Boolean?, run.extra), ran)
                        .filterNotNull()
                        .joinToString(" \u00b7 "),
                    Modifier.padding(top = 2.dp),
                    color = colors.textSecondary,
                    style = AppType.caption,
                )
            }
        }
    }

    @Composable
    private fun LinkRow() {
        Row(
            modifier = Modifier.padding(16.dp),
            horizontalArrangement = Arrangement.spacedBy(14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                Modifier
                    .size(44.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .background(colors.accent),
                contentAlignment = Alignment.Center,
            ) {
                // The icon gets a null content description, so accessibility services skip it and
                // read the title and subtitle text instead.
                Icon(input as ImageVector, null, Modifier.size(22.dp), tint = badgeContentColor())
            }
            Column(Modifier.weight(1f)) {
                Text(extra as String, color = colors.textPrimary, style = AppType.title)
                Text(stateHolder as String, color = colors.textSecondary, style = AppType.subtitle)
            }
            // A trailing chevron in the muted color marks the row as navigable; the row itself
            // sets no click handler here.
            Icon(AppIcons.chevron, null, Modifier.size(18.dp), tint = colors.textMuted)
        }
    }

    @Composable
    private fun FoundRunnerList() {
        val context = extra as Context
        // The follow callback is passed through to ScreenAction untyped; this method never calls
        // it directly.
        val onFollow = stateHolder as Function1<*, *>
        Column {
            (input as List<*>).forEachIndexed { index, item ->
                val runner = item as FoundRunner
                // Dividers go only before rows after the first, so n runners produce n − 1
                // dividers.
                if (index > 0) {
                    Box(
                        Modifier
                            .fillMaxWidth()
                            .height(1.dp)
                            .background(colors.divider)
                    )
                }
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 12.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Avatar(runner.name, runner.photoUrl, 44)
                    val live = runner.isLive
                    Column(Modifier.weight(1f)) {
                        // Strips the " (demo)" marker from the displayed name; the unmodified
                        // runner is still what the follow action receives.
                        Text(
                            runner.name.replace(" (demo)", ""),
                            color = colors.textPrimary,
                            maxLines = 1,
                            style = AppType.title,
                        )
                        // An empty detail becomes null and is dropped. A live runner with no
                        // detail shows just "Live now", and a runner that is neither live nor has
                        // detail shows an empty caption.
                        Text(
                            listOf(if (live) "Live now" else null, runner.detail.ifEmpty { null })
                                .filterNotNull()
                                .joinToString(" \u00b7 "),
                            color = colors.textSecondary,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = AppType.caption,
                        )
                    }
                    if (live) {
                        Box(
                            Modifier
                                .size(8.dp)
                                .clip(CircleShape)
                                .background(Palette.live)
                        )
                    }
                    // Keyed on context, runner and onFollow, so the click handler is rebuilt only
                    // when one of them changes, not on every recomposition.
                    val onClick = remember(context, runner, onFollow) {
                        ScreenAction(context, runner, onFollow, 10)
                    }
                    // clickable comes after clip and before padding, so the whole pill, padding
                    // included, responds to taps and the ripple is clipped to the circle.
                    Text(
                        "Follow",
                        Modifier
                            .clip(CircleShape)
                            .background(Palette.accent)
                            .clickable(onClick = onClick)
                            .padding(horizontal = 14.dp, vertical = 8.dp),
                        color = Color.White,
                        style = AppType.button.copy(fontWeight = FontWeight.SemiBold),
                    )
                }
            }
        }
    }

    @Composable
    private fun ActionButton() {
        val onDone = input as Function0<*>
        val repository = extra as ReportRepository
        val context = stateHolder as Context
        // Remembered with all three captured values as keys, so a new callback, repository or
        // context produces a fresh handler.
        val onClick = remember(onDone, repository, context) {
            ScreenAction(onDone, repository, context, 13)
        }
        TextButton(onClick = onClick) {
            ButtonLabel(colors, 4)
        }
    }

    @Composable
    private fun FollowRequestRows() {
        val repository = extra as ReportRepository
        val busy = stateHolder as State<*>
        // The input slot must hold a FollowRequestList; its requests are laid out in list order
        // with ListDivider between consecutive rows.
        Column {
            (input as FollowRequestList).requests.forEachIndexed { index, request ->
                if (index > 0) {
                    ListDivider()
                }
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 13.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Avatar(request.name, request.photoUrl, 44)
                    // weight(1f) makes the name take the leftover width, pushing the Accept and
                    // Decline pills to the row's end.
                    Text(
                        request.name,
                        Modifier.weight(1f),
                        color = colors.textPrimary,
                        maxLines = 1,
                        style = AppType.title,
                    )
                    // Accept and Decline build the same FollowRequestAction type over the same
                    // repository, request and busy state, differing only in the final argument (0
                    // or 1). Each handler is keyed on repository and request.
                    val onAccept = remember(repository, request) {
                        FollowRequestAction(repository, request, busy, 0)
                    }
                    Text(
                        "Accept",
                        Modifier
                            .clip(CircleShape)
                            .background(Palette.accent)
                            .clickable(onClick = onAccept)
                            .padding(horizontal = 14.dp, vertical = 9.dp),
                        color = Color.White,
                        style = AppType.button.copy(fontSize = 13.5.sp, fontWeight = FontWeight.SemiBold),
                    )
                    val onDecline = remember(repository, request) {
                        FollowRequestAction(repository, request, busy, 1)
                    }
                    // Decline uses the surface color with primary text so it reads as the
                    // secondary choice next to the accent-filled Accept.
                    Text(
                        "Decline",
                        Modifier
                            .clip(CircleShape)
                            .background(colors.surfaceLow)
                            .clickable(onClick = onDecline)
                            .padding(horizontal = 12.dp, vertical = 9.dp),
                        color = colors.textPrimary,
                        style = AppType.button.copy(fontSize = 13.5.sp, fontWeight = FontWeight.SemiBold),
                    )
                }
            }
        }
    }

    @Composable
    private fun RunActionButton() {
        val repository = input as ReportRepository
        // Keyed only on repository, so the busy and target states captured on first composition
        // stay bound to this handler until the repository changes.
        val onClick = remember(repository) {
            RunAction(repository, stateHolder as MutableState<*>, extra as State<*>, 1)
        }
        TextButton(onClick = onClick) {
            ButtonLabel(colors, 9)
        }
    }

    @Composable
    private fun PasswordFields() {
        Column {
            // With no signed-in user, or a user without an email, the sentence shows an empty
            // string where the email would be.
            val email = ((stateHolder as MutableState<*>).value as User?)?.email
            Text(
                "Then you can sign in with ${email.orEmpty()} and this password, as well as the ways you have now.",
                color = colors.textSecondary,
                style = AppType.body,
            )
            Spacer(Modifier.size(10.dp))
            val passwordState = input as MutableState<*>
            val password = passwordState.value as String?
            val setPassword = remember { StateSetter(passwordState, 6) }
            // The field shows the current password, which may be null, and writes edits back
            // through the setter into the shared password state.
            inputField(
                password,
                setPassword,
                "At least 8 characters",
                keyboardType = KeyboardType.Password,
                isPassword = true,
            )
            // A null message hides the error line entirely, so clearing the error state removes it
            // from the layout.
            val validationMessage = (extra as MutableState<*>).value as String?
            if (validationMessage != null) {
                Text(
                    validationMessage,
                    Modifier.padding(top = 6.dp),
                    color = colors.error,
                    style = AppType.subtitle,
                )
            }
        }
    }
}
