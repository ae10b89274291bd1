/*
 * Draws the map view full size and overlays a circular avatar at each annotation's screen
 * coordinate that falls within the box. Each avatar has a white border and a shadow.
 */
package app.ui

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import app.components.Avatars.avatar as Avatar
import app.ui.LiveRunner as ViewAnnotation
import com.mapbox.maps.MapView
import com.mapbox.maps.ScreenCoordinate
import kotlin.math.roundToInt

@Composable
private fun BoxWithConstraintsScope.MapMarkersContent(mapView: MapView, bindings: List<Pair<ViewAnnotation, ScreenCoordinate>>, padding: Float) {
    // The factory returns the given view, so the same MapView instance is hosted.
    AndroidView(factory = { mapView }, modifier = Modifier.fillMaxSize())
    for ((annotation, coordinate) in bindings) {
        // Points left of or above the box are skipped; a point exactly on the right or bottom edge
        // still draws.
        if (coordinate.x < 0.0 || coordinate.y < 0.0) continue
        if (coordinate.x > constraints.maxWidth || coordinate.y > constraints.maxHeight) continue
        Box(
            Modifier
                .offset { IntOffset((coordinate.x - padding).roundToInt(), (coordinate.y - padding).roundToInt()) }
                .shadow(6.dp, CircleShape)
                .clip(CircleShape)
                .border(2.dp, Color.White, CircleShape)
        ) {
            Avatar(annotation.name, annotation.photoUrl, 34)
        }
    }
}
