/*
 * Composable pieces for a menu and an image header. A menu entry hands its item to a handler and
 * then closes the menu. A full-size bitmap is scaled and shifted through shared float states and
 * covered by a gradient that darkens toward the bottom.
 */
package app.ui

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import app.data.ItemInfo

@Composable
private fun ColumnScope.DropdownMenuContent(
    stateHolder: MutableState<Boolean>,
    handler: (ViewAnnotation) -> Unit,
    item: ViewAnnotation,
    info: ItemInfo,
) {
    // The handler runs before the menu is closed by writing false to stateHolder.
    DropdownMenuItem(
        text = { MenuItemLabel(item, info) },
        onClick = {
            handler(item)
            stateHolder.value = false
        },
    )
}

@Composable
private fun BoxWithConstraintsScope.BitmapLayerContent(
    bitmap: Bitmap,
    widthState: MutableFloatState,
    offsetState: MutableFloatState,
    scaleState: MutableState<Float>,
) {
    // Publishes the box's maximum width in pixels on every composition, so callers can measure
    // offsets against it.
    widthState.floatValue = constraints.maxWidth.toFloat()
    Image(
        bitmap = bitmap.asImageBitmap(),
        contentDescription = null,
        modifier = Modifier.fillMaxSize().graphicsLayer {
            // These reads happen inside the layer block, so scale and offset changes redraw the
            // image without recomposing it.
            scaleX = scaleState.value
            scaleY = scaleState.value
            translationX = offsetState.floatValue
        },
        contentScale = ContentScale.Crop,
    )
    // The box has no content, so only the transparent-to-black gradient is drawn over the image.
    Box(
        Modifier
            .fillMaxSize()
            .graphicsLayer(compositingStrategy = CompositingStrategy.Offscreen)
            .drawWithContent {
                drawContent()
                drawRect(Brush.verticalGradient(listOf(Color.Transparent, Color.Black)))
            }
    )
}
