/*
 * Builds a RunFast 200 finisher banner, a full-screen card viewer and an update status card in
 * Compose. showFinisherDialog fetches the card status from RunRepository on each resume and
 * whenever the profile or saved card changes. It hides the banner when no status comes back or the
 * user dismissed that card. Otherwise the banner action goes to ConnectActionHandler, opens an
 * existing saved card, or renders a new card and passes its path to open. drawFinisherHeader shows
 * such a card with share and save actions, and showFinisherStatus reruns UpdateChecker.check on
 * each resume, showing UpdatePanel unless the state is IdleState.
 */
package app.ui

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import app.account.AuthManager
import app.account2.AppTheme
import app.components.appButton
import app.components.appCard
import app.components.iconButton
import app.theme.AppFonts
import app.ui.AppIcons
import app.images.cardImage
import app.util.CardExport
import kotlinx.coroutines.launch
import update.IdleState
import update.UpdateChecker
import app.ui.RunCard as RunCardState

val defaultCount = 0
val backgroundColor = Color(0xFFC9D3DD)

@Composable
fun showFinisherDialog(open: (String) -> Unit) {
    val colors = AppTheme.currentAppColors()
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    val profile by AuthManager.profileFlow.collectAsState()
    // The profile collected above is wrapped so ConnectActionHandler can read the latest value
    // from callbacks created in an earlier composition.
    val user = rememberUpdatedState(profile)
    // Holds the fetched status and is read and written through visible; the same State object goes
    // to ConnectActionHandler together with busy.
    val card = remember { mutableStateOf<RunCardState?>(null) }
    var visible by card
    // True while a card render runs; through showFinisher it blocks a second render tap and makes
    // the primary button show an ellipsis.
    val busy = remember { mutableStateOf(false) }
    var showFinisher by busy
    var clicks by remember { mutableIntStateOf(0) }
    // Id of the card the user dismissed last
    var bgColor by remember {
        // Read from the "runfast" preferences only on first composition; null until some card has
        // been dismissed.
        mutableStateOf(ctx.getSharedPreferences("runfast", Context.MODE_PRIVATE).getString("r200Dismissed", null))
    }
    // A non-null value is used as the path of an already saved card: the primary button reads View
    // and opens it without rendering.
    val mutateState = RunRepository.statusState.value
    val lifecycleOwner = LocalLifecycleOwner.current
    // Count resumes so the status is fetched again whenever the screen comes back
    DisposableEffect(lifecycleOwner) {
        // Adding an observer to an already resumed lifecycle replays ON_RESUME, so clicks goes
        // from 0 to 1 right after the first composition and the first fetch is restarted.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) clicks++
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // Removing the observer on dispose, or when lifecycleOwner changes, keeps it from
        // outliving this composable or staying attached to an old owner.
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
    // Fetch status whenever the screen resumes or profile/status changes
    LaunchedEffect(clicks, profile?.uid, profile?.verified, mutateState) {
        // A null result hides the whole card. A key change cancels the running fetch and starts a
        // new one. A failed fetch (offline) hides it too, as loadClubCoroutine does.
        visible = runCatching { RunRepository.fetchStatus(mutateState) }.getOrNull()
    }

    // While loading, on a null result or after a failure, nothing is drawn.
    val unlocked = visible ?: return
    // Hide a dismissed card until a saved card exists
    if (mutateState == null && bgColor == unlocked.name) return
    RunBannerContent(
        false,
        unlocked,
        showFinisher,
        {
            // Joining and connecting Strava: ConnectActionHandler (sign-in first unless verified).
            if (unlocked.actionKind == "join" || unlocked.actionKind == "connect") {
                // Join and connect actions are handled there whether or not a saved card exists.
                ConnectActionHandler(unlocked, mutateState, open, scope, ctx, user, busy, card).invoke()
            } else
            if (mutateState != null) {
                // A saved card is opened directly; no render starts.
                open(mutateState)
            } else if (!showFinisher) {
                // Set before launching so a quick second tap finds it true and does nothing.
                showFinisher = true
                scope.launch {
                    // Uses the profile captured in this composition; a null path clears busy and
                    // opens nothing.
                    val path = RunRepository.renderCard(ctx, unlocked, profile)
                    showFinisher = false
                    if (path != null) open(path)
                }
            }
        },
        mutateState,
        {
            // apply writes in the background; updating bgColor right after hides the banner at
            // once without reading the preferences again.
            ctx.getSharedPreferences("runfast", Context.MODE_PRIVATE).edit().putString("r200Dismissed", unlocked.name).apply()
            bgColor = unlocked.name
        },
    )
}

@Composable
fun drawActionButton(label: String, enabled: Boolean, modifier: Modifier, onClick: () -> Unit, padding: Color = Color(0x997F98FF)) {
    // One source feeds both the clickable and the pressed state, so the pressed flag follows real
    // touches on this box.
    val interactionSource = remember { MutableInteractionSource() }
    val cool by interactionSource.collectIsPressedAsState()
    val shape = RoundedCornerShape(12.dp)
    // indication is null, so this colour swap is the only press feedback.
    val disabledColor = if (cool) Color(0xFFEEF2FF) else Color.White
    Box(
        modifier = modifier
            .shadow(10.dp, shape, ambientColor = padding, spotColor = padding)
            .clip(shape)
            .background(disabledColor)
            .clickable(interactionSource = interactionSource, indication = null, enabled = !enabled, onClick = onClick)
            .padding(horizontal = 18.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = if (enabled) "\u2026" else label,
            color = ColorPalette.Text,
            maxLines = 1,
            style = TextStyle(fontSize = 15.sp, fontWeight = FontWeight.SemiBold, fontFamily = AppFonts.heading),
        )
    }
}

@Composable
fun showResultCard(visible: RunCardState, unlocked: Boolean, mutateState: String?, open: () -> Unit, onDismiss: () -> Unit) {
    val isDark = AppTheme.currentAppColors().isDark
    BoxWithConstraints(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp).padding(top = 12.dp),
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            drawProgressBars()
            Text(
                text = "Your RunFast 200 finisher card",
                modifier = Modifier.weight(1f),
                color = if (isDark) Color.White else ColorPalette.Text,
            )
            // unlocked is passed as the busy flag, so View or Share is disabled while a render
            // runs.
            drawActionButton(if (mutateState != null) "View" else "Share", unlocked, Modifier, open)
            // Dismiss never receives a busy flag, so it stays clickable during a render.
            drawActionButton("Dismiss", false, Modifier, onDismiss)
        }
    }
}

@Composable
fun drawFinisherHeader(title: String?, back: () -> Unit) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    // System back calls the same back callback as the icon.
    BackHandler(onBack = back)
    Column(
        modifier = Modifier.fillMaxSize().background(ColorPalette.Background).statusBarsPadding().navigationBarsPadding(),
    ) {
        Box(modifier = Modifier.padding(16.dp)) {
            iconButton(AppIcons.back, "Back", back, true)
        }
        Box(
            modifier = Modifier.weight(1f).fillMaxWidth().padding(horizontal = 16.dp),
            contentAlignment = Alignment.Center,
        ) {
            // title is passed to cardImage as the image to show, scaled to fit the remaining
            // height between the back button and the action row.
            cardImage(title, "Your RunFast 200 finisher card", Modifier.fillMaxSize(), ContentScale.Fit)
        }
        Row(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // The scope belongs to this composable, so leaving the screen cancels a share or save
            // that is still running.
            appButton("Share", { scope.launch { CardExport.share(ctx, title) } }, Modifier.weight(1f), icon = AppIcons.share)
            appButton("Save to Photos", { scope.launch { CardExport.saveToPhotos(ctx, title) } }, Modifier.weight(1f), true)
        }
    }
}

// Small badge with three rising bars
@Composable
fun drawProgressBars() {
    Box(
        modifier = Modifier
            .size(44.dp)
            .clip(RoundedCornerShape(13.dp))
            .background(Color(0x0FFFFFFF))
            .border(1.dp, Color(0x14FFFFFF), RoundedCornerShape(13.dp)),
        contentAlignment = Alignment.Center,
    ) {
        Row(
            modifier = Modifier.size(26.dp),
            horizontalArrangement = Arrangement.spacedBy(3.dp),
            verticalAlignment = Alignment.Bottom,
        ) {
            // Each fraction is a share of the 26dp row height; for example, 0.42 gives about
            // 10.9dp and 0.68 about 17.7dp, with all bars bottom-aligned.
            val stops = listOf(
                0.42f to Color(0xFF2FA884),
                0.68f to Color(0xFFE8B21E),
                1.0f to Color(0xFFD3344A),
            )
            for ((frac, color) in stops) {
                // Equal weights split the width left after two 3dp gaps, giving about 6.7dp per
                // bar.
                Box(
                    modifier = Modifier.weight(1f).fillMaxHeight(frac).clip(RoundedCornerShape(3.dp)).background(color)
                )
            }
        }
    }
}

@Composable
fun showFinisherStatus() {
    val colors = AppTheme.currentAppColors()
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    val states = UpdateChecker.updateStateRef.collectAsState()
    var ver by remember { mutableIntStateOf(0) }
    val lifecycleOwner = LocalLifecycleOwner.current
    // Count resumes so the check runs again whenever the screen comes back
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) ver++
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
    // The first run comes from composition; each later resume bumps ver, which cancels any running
    // check and starts a new one.
    LaunchedEffect(ver) {
        UpdateChecker.check(ctx)
    }
    // IdleState draws nothing; any other state shows the card.
    if (states.value == IdleState) return
    appCard(
        Modifier.fillMaxWidth().padding(horizontal = 16.dp).padding(top = 12.dp),
        18.dp,
    ) {
        // states is passed as a State so the panel follows later updates without this function
        // recomposing.
        UpdatePanel(colors, ctx, scope, states)
    }
}
