/*
 * Bundles the values a subcomposed async image draws with, and forwards every BoxScope member to
 * parentScope through delegation, so content lambdas can still align children in the enclosing
 * box. Equality, hashing and toString are written by hand over the seven constructor properties.
 */
package app.weather.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale

class SubcomposeImageScope(
    val parentScope: BoxScope,
    val painter: AsyncImagePainter,
    val alignment: Alignment,
    val contentScale: ContentScale,
    val alpha: Float,
    val colorFilter: ColorFilter?,
    val clipToBounds: Boolean,
) : BoxScope by parentScope {

    /**
     * Equal only to another SubcomposeImageScope whose seven properties all match; reference
     * equality short-circuits first.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SubcomposeImageScope) return false
        return parentScope == other.parentScope &&
            painter == other.painter &&
            alignment == other.alignment &&
            contentScale == other.contentScale &&
            alpha.compareTo(other.alpha) == 0 &&
            colorFilter == other.colorFilter &&
            clipToBounds == other.clipToBounds
    }

    /**
     * Folds properties in declaration order, multiplying by 31 between steps; a null colorFilter
     * counts as 0, and clipToBounds is added without a final multiply.
     */
    override fun hashCode(): Int {
        var result = parentScope.hashCode() * 31
        // 961 = 31 * 31: the content description is always null and adds nothing but a factor.
        result = (painter.hashCode() + result) * 961
        result = (alignment.hashCode() + result) * 31
        result = (contentScale.hashCode() + result) * 31
        result = (alpha.hashCode() + result) * 31
        result = ((colorFilter?.hashCode() ?: 0) + result) * 31
        return clipToBounds.hashCode() + result
    }

    /**
     * Prints contentDescription=null as a fixed slot, in line with the gap left in hashCode.
     */
    override fun toString(): String =
        "RealSubcomposeAsyncImageScope(parentScope=$parentScope, painter=$painter, " +
            "contentDescription=null, alignment=$alignment, contentScale=$contentScale, " +
            "alpha=$alpha, colorFilter=$colorFilter, clipToBounds=$clipToBounds)"
}
