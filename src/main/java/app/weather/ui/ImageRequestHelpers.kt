/*
 * Builds Coil ImageRequests for composables: a model that is already an ImageRequest passes
 * through, and anything else becomes a new request remembered against context and model, so
 * recomposition reuses it. The scaled variant also attaches a size resolver: original size for
 * ContentScale.None, otherwise a remembered ConstraintsSizeResolver.
 */
package app.weather.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import app.clubs.ClubUiUtils
import coil3.request.ImageRequest
import coil3.size.Size
import coil3.size.SizeResolver

object ImageRequestHelpers {
    val ZeroInsets = ClubUiUtils.createConstraints(0, 0, 0, 0)

    val defaultTransformer = SizeResolver(Size.ORIGINAL)

    @Composable
    fun rememberImageRequest(model: Any?): ImageRequest =
        if (model is ImageRequest) model
        else {
            val context = LocalContext.current
            remember(context, model) { ImageRequest.Builder(context).data(model).build() }
        }

    @Composable
    fun rememberImageRequestScaled(model: Any?, contentScale: ContentScale): ImageRequest {
        // A request that already defines its own size resolver is returned untouched, so the
        // caller's sizing wins over contentScale.
        if (model is ImageRequest && model.defined.sizeResolver != null) return model
        val sizeResolver =
            if (contentScale == ContentScale.None) defaultTransformer
            else remember { ConstraintsSizeResolver() }
        return if (model is ImageRequest) {
            remember(model, sizeResolver) { model.newBuilder().size(sizeResolver).build() }
        } else {
            val context = LocalContext.current
            remember(context, model, sizeResolver) {
                ImageRequest.Builder(context).data(model).size(sizeResolver).build()
            }
        }
    }
}
