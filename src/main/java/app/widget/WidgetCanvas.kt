package app.widget

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Typeface
import android.text.TextPaint
import android.text.TextUtils
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import app.ui.HeatLevel
import kotlin.math.cos
import nextrun.WidgetSnapshot

/** Canvas helpers for the next-run widget card (app/ui/NextRunWidget.kt). Sizes are in dp. */

/** Anti-aliased text paint of [sizeDp] at [density] pixels per dp. */
fun textPaint(density: Float, typeface: Typeface, sizeDp: Float, color: Int): TextPaint =
    TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        this.typeface = typeface
        textSize = sizeDp * density
        this.color = color
    }

/** Draws [text] on the baseline [y] from [x], cut with an ellipsis to [maxWidth] pixels. */
fun drawTextFitted(canvas: Canvas, text: String, x: Float, y: Float, paint: Paint, maxWidth: Float) {
    if (maxWidth <= 0f) return
    val fitted = TextUtils.ellipsize(text, TextPaint(paint), maxWidth, TextUtils.TruncateAt.END)
    canvas.drawText(fitted, 0, fitted.length, x, y, paint)
}

private fun levelColor(level: HeatLevel): Int = Color(level.chip.toULong()).toArgb()

/**
 * The heat pill: a white dot and the level's words on the level's colour, with its top at [top].
 * [alignRight] puts its right edge at [x], otherwise its left edge. Returns its width in pixels.
 */
fun drawHeatBadge(canvas: Canvas, level: HeatLevel, x: Float, top: Float, density: Float, font: Typeface, alignRight: Boolean): Float {
    val label = textPaint(density, font, 12f, 0xFFFFFFFF.toInt())
    val padH = 10f * density; val padV = 5f * density
    val dot = 7f * density; val gap = 6f * density
    val height = 15f * density + 2 * padV
    val width = padH + dot + gap + label.measureText(level.words) + padH
    val left = if (alignRight) x - width else x
    val p = Paint(Paint.ANTI_ALIAS_FLAG)
    p.color = levelColor(level)
    canvas.drawRoundRect(RectF(left, top, left + width, top + height), height / 2, height / 2, p)
    p.color = 0xE6FFFFFF.toInt()
    val cy = top + height / 2
    canvas.drawCircle(left + padH + dot / 2, cy, dot / 2, p)
    // Baseline at the middle plus about a third of the text size centres the label.
    canvas.drawText(level.words, left + padH + dot + gap, cy + label.textSize * .35f, label)
    return width
}

/**
 * The route of [item] fitted into [rect]: a dark casing under a line coloured by each point's heat
 * level (white while the weather isn't known), with a start dot. Nothing is drawn for fewer than
 * two points.
 */
fun drawMap(canvas: Canvas, item: WidgetSnapshot, rect: RectF, density: Float) {
    val route = item.route
    if (route.size < 2) return
    val pad = 10f * density
    val minLat = route.minOf { it.first }; val maxLat = route.maxOf { it.first }
    val minLon = route.minOf { it.second }; val maxLon = route.maxOf { it.second }
    // Longitude degrees shrink with the cosine of the latitude.
    val lonScale = cos(Math.toRadians((minLat + maxLat) / 2))
    val spanX = (maxLon - minLon) * lonScale; val spanY = maxLat - minLat
    val innerW = rect.width() - 2 * pad; val innerH = rect.height() - 2 * pad
    if (innerW <= 0f || innerH <= 0f) return
    val scale = if (spanX <= 0.0 && spanY <= 0.0) 0.0 else minOf(
        if (spanX > 0.0) innerW / spanX else Double.MAX_VALUE,
        if (spanY > 0.0) innerH / spanY else Double.MAX_VALUE,
    )
    // Centre the drawn route in the rectangle.
    val left = rect.left + pad + (innerW - spanX * scale) / 2
    val top = rect.top + pad + (innerH - spanY * scale) / 2
    fun px(i: Int) = ((route[i].second - minLon) * lonScale * scale + left).toFloat()
    fun py(i: Int) = ((maxLat - route[i].first) * scale + top).toFloat()
    val path = Path().apply {
        moveTo(px(0), py(0))
        for (i in 1 until route.size) lineTo(px(i), py(i))
    }
    val stroke = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE; strokeCap = Paint.Cap.ROUND; strokeJoin = Paint.Join.ROUND
    }
    stroke.color = 0x66000000; stroke.strokeWidth = 6f * density
    canvas.drawPath(path, stroke)
    stroke.strokeWidth = 3f * density
    val levels = item.routeLevels
    if (levels.size == route.size) {
        // Each leg takes the level of the point it starts from.
        for (i in 1 until route.size) {
            stroke.color = HeatLevel.entries.getOrNull(levels[i - 1])?.let { levelColor(it) } ?: 0xFFFFFFFF.toInt()
            canvas.drawLine(px(i - 1), py(i - 1), px(i), py(i), stroke)
        }
    } else {
        stroke.color = 0xE6FFFFFF.toInt()
        canvas.drawPath(path, stroke)
    }
    val dot = Paint(Paint.ANTI_ALIAS_FLAG)
    dot.color = 0xFFFFFFFF.toInt()
    canvas.drawCircle(px(0), py(0), 4.5f * density, dot)
    dot.color = 0xFF4FD3A6.toInt()
    canvas.drawCircle(px(0), py(0), 3f * density, dot)
}
