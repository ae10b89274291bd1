/*
 * Forwards every argument unchanged to Coil's AsyncImage, which loads the picture from url
 * asynchronously and draws it with the given scaling.
 */
package app.images

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import coil.compose.AsyncImage

/** A picture loaded from its https address. */
@Composable
fun cardImage(url: String?, contentDescription: String, modifier: Modifier, contentScale: ContentScale) {
    AsyncImage(model = url, contentDescription = contentDescription, modifier = modifier, contentScale = contentScale)
}
