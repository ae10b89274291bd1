package app.ui

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.SwitchColors
import androidx.compose.material3.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import app.live.alerts.AppPalettes
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// The live tracking card's parts (app/ui/ShareCardContent.kt). Its state holders are named for the
// card; here they are named for what they hold: runId (the run's id once saved), goal and tagline
// (the fields on screen), signature (what the picture shows, kept in pictureFor), link (the
// follow link as (slug, url)).

/** The app's accent, as the light palette has it. */
val AccentColor = AppPalettes.light.accent

/** A switch in [color] when on. */
@Composable
fun switchColors(color: Color): SwitchColors = SwitchDefaults.colors(checkedTrackColor = color)

/** One of the card's buttons: the main one filled, the others outlined. */
@Composable
fun CaptionCard(text: String, primary: Boolean, onClick: () -> Unit) {
    if (primary) SheetButton(text, onClick, Modifier.fillMaxWidth()) else SecondarySheetButton(text, onClick, Modifier.fillMaxWidth())
}

/** The live switch: turns live tracking for the run on or off (ToggleActionHandler), one request at a time. */
fun toggleLiveTracking(
    enabled: Boolean, scope: CoroutineScope, busy: MutableState<Boolean>, message: MutableState<String?>,
    saveRun: suspend () -> Pair<String?, String?>, runId: MutableState<String?>, goal: () -> Int?, tagline: () -> String,
    onEntry: (RfEntry?) -> Unit, signature: String, link: MutableState<Pair<String, String?>?>,
    pictureFor: MutableState<String?>, context: Context, others: () -> List<*>, raceDay: MutableState<Boolean>, entry: RfEntry?,
) {
    ToggleActionHandler(
        scope, busy, message, saveRun as Function1<*, *>, runId, goal, tagline, onEntry, signature, link,
        pictureFor, context, others, raceDay, entry,
    ).invoke(enabled)
}

/** Share: the picture (brought up to date first) with the run's name, tagline and link (RefreshAction). */
fun shareStory(
    scope: CoroutineScope, context: Context, name: String, tagline: () -> String, link: Pair<String, String?>?, changed: Boolean,
    saveRun: suspend () -> Pair<String?, String?>, goal: () -> Int?, signature: String, entry: RfEntry?, runId: MutableState<String?>,
    message: MutableState<String?>, onEntry: (RfEntry?) -> Unit, pictureFor: MutableState<String?>, linkState: MutableState<Pair<String, String?>?>,
) {
    RefreshAction(
        scope, context, name, tagline, link, changed, saveRun as Function1<*, *>, goal, signature, entry, runId, message, onEntry,
        pictureFor, linkState,
    ).invoke()
}

/** Save the picture: brought up to date first, then into the phone's pictures (SavePictureCoroutine2). */
fun saveStory(
    scope: CoroutineScope, context: Context, changed: Boolean, saveRun: suspend () -> Pair<String?, String?>, goal: () -> Int?,
    tagline: () -> String, signature: String, entry: RfEntry?, runId: MutableState<String?>, message: MutableState<String?>,
    onEntry: (RfEntry?) -> Unit, pictureFor: MutableState<String?>, link: MutableState<Pair<String, String?>?>,
) {
    LaunchFlowAction(scope, context, changed, saveRun as (Any?) -> Any?, goal, tagline, signature, entry, runId, message, onEntry as (Any?) -> Any?, pictureFor, link).invoke()
}

/** WhatsApp: the run's name, tagline and link as a message, in WhatsApp when it is there, else any app. */
fun shareOnWhatsApp(name: String, tagline: () -> String, link: Pair<String, String?>?, context: Context) {
    val text = RouteRepository.buildShareText(name, tagline(), link?.second ?: "")
    val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    try {
        context.startActivity(Intent(send).setPackage("com.whatsapp"))
    } catch (e: ActivityNotFoundException) {
        context.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}

/** Copy: the follow link's url on the clipboard, through kind 1 of app/engine/DispatchLambda.kt. */
fun copyLink(context: Context, link: Pair<String, String?>?) {
    if (link?.second == null) return
    app.engine.DispatchLambda(1, context, link).invoke()
}

/** The findable switch (FindableToggle). */
fun setFindable(
    enabled: Boolean, scope: CoroutineScope, runId: MutableState<String?>, onEntry: (RfEntry?) -> Unit, entry: RfEntry?,
    context: Context, message: MutableState<String?>,
) = FindableToggle(scope, runId, onEntry, entry, context, message)(enabled)
