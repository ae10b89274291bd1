/*
 * Draws the share sheet for a run forecast: a story or post format picker, a preview, and save and
 * share buttons. The picker writes picked, which also sets the preview's aspect ratio. The preview
 * shows the picture if there is one, otherwise the error message, otherwise a spinner. Share stays
 * disabled until savedPicture holds a file, and savePicture is given that same state.
 */
package app.ui

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import app.account2.AppColors
import java.io.File
import java.time.Instant
import kotlinx.coroutines.CoroutineScope
import app.ui.RunWeather as ForecastSummary

/**
 * A ColumnScope extension, so it is placed inside the caller's column; it writes picked and only
 * reads picture and error.
 */
@Composable
fun ColumnScope.ShareSheetContent(
    colors: AppColors,
    picked: MutableState<Boolean>,
    picture: ImageBitmap?,
    error: MutableState<String?>,
    run: RunPlan,
    context: Context,
    time: Instant,
    forecast: ForecastSummary,
    scope: CoroutineScope,
    savedPicture: MutableState<File?>,
) {
    Column(
        modifier = Modifier.fillMaxWidth().navigationBarsPadding().padding(horizontal = 16.dp).padding(bottom = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(text = "Share the forecast", color = colors.textPrimary, style = AppType.title)

        // Format picker: false is the story format, true the post format.
        Row(modifier = Modifier.padding(top = 12.dp).width(240.dp).clip(RoundedCornerShape(12.dp)).background(colors.card).padding(3.dp)) {
            // There are two fixed entries, and tapping one stores its Boolean in picked, which
            // drives both the highlight and the preview ratio.
            for ((value, label) in listOf(false to "Story", true to "Post")) {
                val selected = picked.value == value
                // The selected tile uses a fixed colour in the dark theme and the accent colour
                // otherwise, while unselected tiles match the card.
                val background = if (selected) { if (colors.isDark) Color(0xFF26394B) else colors.accent } else colors.card
                // Weight 1f splits the row evenly: 240dp less 3dp of padding on each side leaves
                // 117dp per tile.
                Box(
                    modifier = Modifier.weight(1f).height(38.dp).clip(RoundedCornerShape(10.dp)).background(background).clickable { picked.value = value },
                    contentAlignment = Alignment.Center
                ) {
                    Text(text = label, color = if (selected) colors.textPrimary else colors.textSecondary, style = AppType.bodySmall)
                }
            }
        }

        // The ratio is width over height, 0.8 for post and 0.5625 (9:16) for story; when the
        // height reaches the 460dp cap, the width is 460 × 0.8 = 368dp or 460 × 0.5625 = 258.75dp.
        Box(
            modifier = Modifier.padding(top = 12.dp).heightIn(max = 460.dp).aspectRatio(if (picked.value) 0.8f else 0.5625f).clip(RoundedCornerShape(18.dp)).background(previewBackground),
            contentAlignment = Alignment.Center
        ) {
            // Branch order matters: a ready picture hides any error, and the spinner shows only
            // when there is neither.
            if (picture != null) {
                Image(bitmap = picture, contentDescription = "Your run’s forecast as a picture", contentScale = ContentScale.Crop)
            } else if (error.value != null) {
                Column(modifier = Modifier.padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                    // This branch is reached only when error.value was non-null in the test above.
                    Text(text = error.value!!, color = Color.White, style = AppType.body)
                    // Private runs get no link fallback, only the error text.
                    if (!run.isPrivate) {
                        SecondarySheetButton(text = "Share the link", onClick = { shareForecastLink(context, run, time, forecast) }, modifier = Modifier.padding(top = 12.dp))
                    }
                }
            } else {
                CircularProgressIndicator(color = Color.White)
            }
        }

        Row(modifier = Modifier.fillMaxWidth().padding(top = 14.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            SecondarySheetButton(text = "Save the picture", onClick = { savePicture(scope, savedPicture, context) }, modifier = Modifier.weight(1f))
            // Share is disabled until savedPicture holds a file; the Save button beside it passes
            // that same state to savePicture.
            SheetButton(text = "Share", onClick = { sharePicture(savedPicture, context, run, time, forecast) }, modifier = Modifier.weight(1f), enabled = savedPicture.value != null)
        }
    }
}
