package app.ui

import android.content.Context
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import android.content.Intent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.io.File
import java.time.Instant

// The share sheet's parts (app/ui/ShareSheetContent.kt).

/** The dark backdrop behind a picture's preview, the colour the pictures are drawn on. */
val previewBackground = Color(0xFF0E1B26)

/** The sheet's main button. */
@Composable
fun SheetButton(text: String, onClick: () -> Unit, modifier: Modifier = Modifier, enabled: Boolean = true) {
    Button(onClick, modifier, enabled) { Text(text) }
}

/** The sheet's other buttons. */
@Composable
fun SecondarySheetButton(text: String, onClick: () -> Unit, modifier: Modifier = Modifier) {
    OutlinedButton(onClick, modifier) { Text(text) }
}

/** Saves the picture in [saved] to the phone's pictures. */
fun savePicture(scope: CoroutineScope, saved: MutableState<File?>, context: Context) {
    val file = saved.value ?: return
    scope.launch { SavePictureCoroutine(context, file) }
}

/** Saves [file] to the phone's pictures (GalleryImageSaver); true when it is there. */
@Suppress("UNCHECKED_CAST")
suspend fun savePicture(context: Context, file: File): Boolean =
    kotlinx.coroutines.coroutineScope { (GalleryImageSaver(context, file, null) as suspend CoroutineScope.() -> Boolean)(this) }

/** Shares the picture in [saved] with a line naming the run and its start. */
fun sharePicture(saved: MutableState<File?>, context: Context, run: RunPlan, time: Instant, forecast: RunWeather) {
    val file = saved.value ?: return
    RouteRepository.shareTrackFile(context, file, forecastCaption(run, time, forecast))
}

/** Shares the run's forecast as a link, for when the picture can't be made. */
fun shareForecastLink(context: Context, run: RunPlan, time: Instant, forecast: RunWeather) {
    val send = Intent(Intent.ACTION_SEND).setType("text/plain")
        .putExtra(Intent.EXTRA_TEXT, forecastCaption(run, time, forecast) + "\nhttps://app.example/r/" + run.id)
    context.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

private fun forecastCaption(run: RunPlan, time: Instant, forecast: RunWeather): String =
    run.name + ", " + app.events.DateFormats.formatDay(time, run.zoneId) + " " + app.events.DateFormats.formatTime(time, run.zoneId) +
        (forecast.why.takeIf { it.isNotEmpty() }?.let { ": $it" } ?: "")
