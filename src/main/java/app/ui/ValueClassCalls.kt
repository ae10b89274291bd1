@file:JvmName("ValueClassCalls")

package app.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathNode
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp

// Compose calls that take or give value classes (Dp, Color, StrokeCap, IntSize), whose JVM names
// Java can't write; the Java files of app.ui reach them here.

/** An empty vector of [width] by [height] dp on a [viewportWidth] by [viewportHeight] viewport (Icons.buildIcon). */
fun vectorBuilder(width: Float, height: Float, viewportWidth: Float, viewportHeight: Float): ImageVector.Builder =
    ImageVector.Builder(defaultWidth = width.dp, defaultHeight = height.dp, viewportWidth = viewportWidth, viewportHeight = viewportHeight)

/** Adds [pathData] stroked black [strokeWidth] wide with round caps and joins, unfilled (Icons.buildIcon). */
fun addStrokedPath(builder: ImageVector.Builder, pathData: List<PathNode>, strokeWidth: Float): ImageVector.Builder =
    builder.addPath(pathData, stroke = SolidColor(Color.Black), strokeLineWidth = strokeWidth,
        strokeLineCap = StrokeCap.Round, strokeLineJoin = StrokeJoin.Round)

/** The height of a boxed [IntSize] (CounterAction). */
fun heightOf(size: Any): Int = (size as IntSize).height
