/*
 * Renders the next-run home-screen widget as one bitmap and wraps it in a tappable Glance image,
 * alongside three small helpers that return composable content lambdas. NextRunWidget reads the
 * tile size and context from Glance locals, paints a layered background, then picks one of three
 * layouts by tile size (compact, wide, or tall "gate") and draws the header, chips, map, title,
 * verdict, stat cells, heat bars and footer in sequence. A single `ty` cursor carries the current
 * baseline downward through those sections, so their order matters. When the snapshot is null or
 * carries an empty message, a fixed headline and the message are drawn instead.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.net.Uri
import android.text.Layout
import android.text.StaticLayout
import android.text.TextUtils
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.toArgb
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.PathParser
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.LocalContext
import androidx.glance.LocalSize
import androidx.glance.action.clickable
import androidx.glance.appwidget.action.actionStartActivity
import androidx.glance.layout.ContentScale
import androidx.glance.layout.fillMaxSize
import androidx.glance.semantics.contentDescription
import androidx.glance.semantics.semantics
import app.components.SettingsDivider
import app.components.SettingsLinkRow
import app.main.AppContent
import nextrun.WidgetSnapshot
import app.theme.BodyLarge
import app.theme.BodyMedium
import app.widget.drawHeatBadge
import app.widget.drawMap
import app.widget.drawTextFitted
import app.widget.textPaint
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import kotlin.jvm.internal.Ref
import kotlin.math.sin
import tech.albeza.app.MainActivity
import tech.albeza.app.R

/** Content lambda that shows [ScreenContent] for [state]. */
fun screenContent(state: ScreenState): @Composable () -> Unit = {
    ScreenContent(state)
}

/** Content lambda listing the help, contact and privacy links. */
fun supportLinks(context: Context): @Composable () -> Unit = {
    Column {
        // The three rows are separated by dividers placed between them, so no divider follows the
        // last row; each row's action is built from the context and an integer code passed through
        // unchanged.
        SettingsLinkRow("Help centre", OnboardingActionLambda(context, 4))
        SettingsDivider()
        SettingsLinkRow("Contact us", OnboardingActionLambda(context, 5))
        SettingsDivider()
        SettingsLinkRow("Privacy", OnboardingActionLambda(context, 1))
    }
}

/** Content lambda that applies [colorScheme] and the app's body text styles. */
fun themedContent(colorScheme: ColorScheme): @Composable () -> Unit = {
    MaterialTheme(
        colorScheme = colorScheme,
        typography = Typography(bodyLarge = BodyLarge, bodyMedium = BodyMedium),
        content = { AppContent() },
    )
}

/**
 * The next-run home-screen widget. The card is drawn into a bitmap sized to the tile and shown
 * as a single image that opens the app (or the run itself when it has an id) on tap.
 */
@Composable
fun NextRunWidget(item: WidgetSnapshot?) {
    // Glance supplies the tile size in dp; every dp measure below is multiplied by renderDensity
    // to get bitmap pixels.
    val size = LocalSize.current
    val context = LocalContext.current
    // The bitmap is rasterised at up to 2x density; tiles below 110 dp are drawn at 110 dp.
    val renderDensity = minOf(context.resources.displayMetrics.density, 2f)
    val w = size.width.value.coerceAtLeast(110f)
    val h = size.height.value.coerceAtLeast(110f)
    // Example: a 100 x 300 dp tile on a density-3 screen gives w = 110 and h = 300, and at the
    // capped density of 2 a 220 x 600 px bitmap.
    val bitmap = Bitmap.createBitmap((w * renderDensity).toInt(), (h * renderDensity).toInt(), Bitmap.Config.ARGB_8888).apply {
        val canvas = Canvas(this)
        // W and H are bitmap pixels, while w and h stay in dp for the layout thresholds.
        val W = width.toFloat(); val H = height.toFloat()
        val rect = RectF(0f, 0f, W, H)
        // The 24 dp corner radius is reused for the clip, the hairline edge and the fallback
        // headline's baseline.
        val r = 24f * renderDensity
        // Clip the background to the rounded card so the corners stay transparent.
        canvas.save(); canvas.clipPath(Path().apply { addRoundRect(rect, r, r, Path.Direction.CW) })
        val p = Paint(Paint.ANTI_ALIAS_FLAG)
        // Base: dark diagonal gradient.
        p.shader = LinearGradient(W * .33f, 0f, W * .67f, H,
            intArrayOf(0xFF1B2E40.toInt(), 0xFF0E1B26.toInt(), 0xFF0A141D.toInt()), floatArrayOf(0f, .6f, 1f), Shader.TileMode.CLAMP)
        canvas.drawRect(rect, p)
        // Both glows use the larger side as radius, so on any aspect ratio they fade out before
        // reaching the far corner.
        val glow = maxOf(W, H)
        // Top-right orange glow.
        p.shader = RadialGradient(W, 0f, glow, intArrayOf(0x4DF39237, 0x00F39237), floatArrayOf(0f, .55f), Shader.TileMode.CLAMP)
        canvas.drawRect(rect, p)
        // Bottom-left green glow.
        p.shader = RadialGradient(0f, H, glow, intArrayOf(0x244FD3A6, 0x004FD3A6), floatArrayOf(0f, .6f), Shader.TileMode.CLAMP)
        canvas.drawRect(rect, p)
        // The shader must be cleared, or the later solid fills on this paint would still draw the
        // last gradient.
        p.shader = null
        // Faint wavy strokes laid out on a 358 x 450 grid from a fixed seed, so every render matches.
        val sx = W / 358f; val sy = H / 450f
        // The generator state lives in a LongRef passed to SeededRandom.next on every call, so
        // each rand() continues from the previous one. Each stroke makes nine calls in a fixed
        // order, and reordering them changes the pattern.
        val rngState = Ref.LongRef().apply { element = 11L }
        fun rand(): Double = SeededRandom.next(rngState)
        val cloudColors = intArrayOf(0x004FD3A6, 0x00F2C94C, 0x00F39237, 0x00F0566B, 0x00FFFFFF)
        val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        strokePaint.style = Paint.Style.STROKE; strokePaint.strokeCap = Paint.Cap.ROUND
        // Grid values are converted to pixels only when points are emitted, through sx and sy, so
        // the pattern stretches with the tile.
        for (i in 0 until 34) {
            val d = rand() * 358                                       // x position
            val v = (rand() * 14 + 4) / 2                              // wave amplitude
            val f = (rand() * 140 + 60) / 2                            // wave length
            val ph = rand() * 6.28                                     // phase
            val ly0 = rand() * 250                                     // y start
            val ly1 = ly0 + (rand() * 600 + 300) / 2                   // y end
            // The modulo keeps the index within the five colours; every colour has a zero alpha
            // byte so that alpha can be ORed in later.
            val baseColor = cloudColors[(rand() * 5).toInt() % 5]
            val alpha = rand() * 0.1 + 0.04
            val sw = (rand() * 1.6 + 1) / 2
            // The path samples the sine wave every 2.5 grid units from ly0 to ly1, starting with
            // moveTo on the first point and using lineTo for the rest.
            val path = Path(); var y = ly0
            while (y <= ly1) {
                val cx = (sx * (sin(y / f + ph) * v + d)).toFloat()
                if (y == ly0) path.moveTo(cx, (sy * y).toFloat()) else path.lineTo(cx, (sy * y).toFloat()); y += 2.5
            }
            // Transparent at both ends, most opaque in the middle of the stroke.
            strokePaint.shader = LinearGradient(0f, (ly0 * sy).toFloat(), 0f, (sy * ly1).toFloat(),
                intArrayOf(baseColor, ((alpha * 255 * .9).toInt().coerceIn(0, 255) shl 24) or baseColor,
                    baseColor), floatArrayOf(0f, .5f, 1f), Shader.TileMode.CLAMP)
            // sw falls in 0.5 to 1.3, so the stroke is between 1 and 2.6 dp wide.
            strokePaint.strokeWidth = (renderDensity * (sw * 2)).toFloat(); canvas.drawPath(path, strokePaint)
        }
        // Restoring drops the rounded clip, so the hairline edge below is drawn unclipped.
        canvas.restore()
        // Hairline card edge so the tile reads as a defined card on the launcher.
        val hairline = 1f * renderDensity
        p.style = Paint.Style.STROKE; p.strokeWidth = hairline; p.color = 0x0FFFFFFF
        // The half-dp inset keeps the whole 1 dp stroke inside the bitmap instead of losing half
        // of it at the edges.
        val inset = .5f * renderDensity
        canvas.drawRoundRect(RectF(inset, inset, W - inset, H - inset), r, r, p); p.style = Paint.Style.FILL
        // Bundled fonts, each with a platform fallback so a missing font never breaks the render.
        val headingFont = ResourcesCompat.getFont(context, R.font.heading) ?: Typeface.DEFAULT_BOLD
        val displayFont = ResourcesCompat.getFont(context, R.font.display) ?: headingFont
        val bodyFont = ResourcesCompat.getFont(context, R.font.text_regular) ?: Typeface.DEFAULT
        val labelFont = ResourcesCompat.getFont(context, R.font.text_semibold) ?: Typeface.DEFAULT_BOLD
        // Padding is 14 dp on tiles narrower than 200 dp and 18 dp otherwise.
        val pad = (if (w < 200f) 14f else 18f) * renderDensity

        // The detailed card is drawn only for a snapshot without an empty message; null or a
        // message falls through to the fallback branch.
        if (item != null && item.empty == null) {
            // Narrow tiles drop the map, the chips and the secondary lines.
            val compact = w < 200f
            // Wide and tall tiles get the side map, the detail line and four stat cells.
            val gateLayout = !compact && h >= 230f
            // An out-of-range level index yields null, so no badge is drawn rather than failing.
            val bv = item.level?.let { HeatLevel.entries.getOrNull(it) }
            val timePaint = textPaint(renderDensity, labelFont, if (compact) 12f else 13f, 0xFFC9D3DD.toInt())
            // ty is the running baseline in pixels; each section below advances it, and later
            // sections position themselves from it.
            var ty = 13f * renderDensity + pad
            if (!compact && bv != null) {
                // The badge is anchored to the right edge, and its returned value plus an 8 dp gap
                // is taken off the width allowed for the time text.
                val cw = drawHeatBadge(canvas, bv, W - pad, pad - 2f * renderDensity, renderDensity, labelFont, true)
                drawTextFitted(canvas, item.whenText, pad, ty, timePaint, W - 2 * pad - cw - 8f * renderDensity)
            } else {
                drawTextFitted(canvas, item.whenText, pad, ty, timePaint, W - 2 * pad)
            }
            if (!compact) {
                val sportLine = item.club; val race = item.race
                if (race || sportLine != null || item.live) {
                    ty += 10f * renderDensity
                    var chipX = pad
                    val sp = textPaint(renderDensity, labelFont, 11.5f, 0)
                    // Draws one pill after the previous one, moving to a new row at the card edge.
                    fun chip(text: String, fill: Int, textColor: Int, dotColor: Int?) {
                        val pillH = 18f * renderDensity
                        val dotW = if (dotColor != null) 10f * renderDensity else 0f
                        val pillW = sp.measureText(text) + 16f * renderDensity + dotW
                        // A row wraps only when it already holds a chip, so a single chip wider
                        // than the card stays on its row rather than wrapping forever.
                        if (chipX > pad && chipX + pillW > W - pad) { chipX = pad; ty += pillH + 4f * renderDensity }
                        val top = ty - pillH / 2
                        p.color = fill
                        canvas.drawRoundRect(RectF(chipX, top, chipX + pillW, top + pillH), pillH / 2, pillH / 2, p)
                        if (dotColor != null) {
                            p.color = dotColor
                            canvas.drawCircle(chipX + 9f * renderDensity, ty, 3f * renderDensity, p)
                        }
                        sp.color = textColor
                        // Offsetting the baseline by 35% of the text size roughly centres the text
                        // vertically on the pill's midline at ty.
                        canvas.drawText(text, chipX + 8f * renderDensity + dotW, ty + sp.textSize * .35f, sp)
                        chipX += pillW + 6f * renderDensity
                    }
                    // An unparsable club colour makes parseColor throw; runCatching catches that
                    // and falls back to the dark base colour.
                    if (sportLine != null) { val lc = runCatching { Color.parseColor(item.clubColour ?: "#0E1B26") }.getOrDefault(0xFF0E1B26.toInt()); chip(sportLine, lc, 0xFFFFFFFF.toInt(), null) }
                    if (race) chip("Race" + (item.goal?.let { " · goal $it" } ?: ""), 0x297F98FF, 0xFFAFC0FF.toInt(), null)
                    if (item.live) { chip("Live tracking", 0x2ED3344A, 0xFFFF9AA8.toInt(), 0xFFFF5D73.toInt()) }
                    // After the last chip row, ty moves 22 dp down to clear the pills.
                    ty += 22f * renderDensity
                }
            }
            // Map in the top-right corner of the tall layout, or in the right column of wide tiles.
            val mapRight = W * .56f
            val night = item.opens; val verdict = item.cost
            if (gateLayout) {
                val mapEdge = W - 8f * renderDensity
                drawMap(canvas, item, RectF(mapEdge - 156f * renderDensity, 58f * renderDensity, mapEdge, 194f * renderDensity), renderDensity)
            } else if (!compact) {
                // Leave room below the map for the stat cells when a verdict is shown.
                val rivLeft = if (verdict != null && !night) 60f else 22f
                drawMap(canvas, item, RectF(mapRight, 36f * renderDensity, W - 8f * renderDensity, H - rivLeft * renderDensity), renderDensity)
            }
            val mapW = if (gateLayout) 156f * renderDensity else 0f
            val heroSize = if (compact) 22f else if (gateLayout) 30f else 24f
            val hero = textPaint(renderDensity, headingFont, heroSize, 0xFFFFFFFF.toInt())
            // Example for the gate layout at W = 500 px, density 2 and pad 36 px: min(380, 500 −
            // 72 − 312) gives a 116 px title width.
            val heroW = if (compact) W - 2 * pad else if (gateLayout) minOf(190f * renderDensity, W - 2 * pad - mapW) else mapRight - pad - 8f * renderDensity
            // Wide tiles keep the title to one line beside the map; the others may wrap to two.
            val maxLines = if (!gateLayout && !compact) 1 else 2
            // A line spacing multiplier of 0.92 tightens wrapped title lines, and anything beyond
            // maxLines is ellipsized.
            val heroLay = StaticLayout.Builder.obtain(item.name, 0, item.name.length, hero, heroW.toInt())
                .setMaxLines(maxLines).setEllipsize(TextUtils.TruncateAt.END).setLineSpacing(0f, .92f)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL).build()
            ty += (if (compact) 8f else 10f) * renderDensity
            canvas.save(); canvas.translate(pad, ty); heroLay.draw(canvas); canvas.restore()
            // StaticLayout height is already in pixels, so it is added without scaling.
            ty += heroLay.height
            if (gateLayout) {
                ty += 16f * renderDensity
                val qual = textPaint(renderDensity, bodyFont, 13f, 0xFF8E9DAC.toInt())
                drawTextFitted(canvas, item.meta, pad, ty, qual, 40f * renderDensity + heroW)
            }

            // Big verdict, or the not-yet-forecast / loading / failed state.
            val heroSize2 = if (compact) 36f else if (gateLayout) 58f else 42f
            val verdictFailed = item.failed
            // A not-yet-open forecast takes precedence over any verdict value.
            if (night) {
                ty += (if (compact) 40f else 50f) * renderDensity
                canvas.drawText("Soon", pad, ty, textPaint(renderDensity, displayFont, if (compact) 34f else 46f, 0xFFFFFFFF.toInt()))
                ty += 18f * renderDensity; drawTextFitted(canvas, "the forecast opens 10 days out", pad, ty, textPaint(renderDensity, bodyFont, if (compact) 11f else 13f, 0xFFC9D3DD.toInt()), W - 2 * pad)
            } else if (verdict != null) {
                // The baseline moves down in proportion to the verdict's font size, so larger text
                // gets a larger step.
                ty += (if (compact) .95f else 1.05f) * heroSize2 * renderDensity
                val verdictPaint = textPaint(renderDensity, displayFont, heroSize2, 0xFFFFFFFF.toInt())
                // Shrink the verdict until it fits its lane, down to a floor of 20.
                val verdictW = if (!gateLayout && !compact) mapRight - pad - 8f * renderDensity else W - 2 * pad
                // Each step shrinks the text by one hairline (1 dp in px). For example, at density
                // 2 a 116 px verdict shrinks 2 px at a time and stops at a 40 px floor even if it
                // still overflows.
                while (verdictPaint.measureText(verdict) > verdictW && verdictPaint.textSize > 20f * renderDensity) verdictPaint.textSize -= hairline
                canvas.drawText(verdict, pad, ty, verdictPaint)
                if (!compact) { ty += 18f * renderDensity; drawTextFitted(canvas, "what the weather costs you", pad, ty, textPaint(renderDensity, bodyFont, if (gateLayout) 13f else 12f, 0xFFC9D3DD.toInt()), if (gateLayout) W - 2 * pad else mapRight - pad - 8f * renderDensity) }
            } else {
                // With neither an open flag nor a verdict, the failed flag chooses between the
                // error and loading captions.
                ty += 30f * renderDensity; val cpt = if (verdictFailed) "Couldn’t read the weather" else "Reading the weather…"
                drawTextFitted(canvas, cpt, pad, ty, textPaint(renderDensity, bodyFont, 13f, if (verdictFailed) 0xFFF3C64D.toInt() else 0xFFC9D3DD.toInt()), W - 2 * pad)
            }

            // Stat cells: four under the title on the tall layout, two at the bottom right otherwise.
            val cells = if (!compact && !night && verdict != null) {
                if (gateLayout) listOf("Start" to item.start, "Feels" to item.feels, "Dew" to item.dew, "Rain" to item.rain)
                else listOf("Feels" to item.feels, "Dew" to item.dew)
            } else emptyList()
            val row2Y = (if (compact) 26f else 28f) * renderDensity
            if (cells.isNotEmpty()) {
                val cellH = 50f * renderDensity; val cellGap = 8f * renderDensity
                // Gate cells follow the text flow; wide-tile cells are pinned 10 dp above the
                // bottom edge, matching the map inset above.
                val cTop = if (gateLayout) 16f * renderDensity + ty else H - cellH - 10f * renderDensity
                // Example for the gate layout at W = 500 px, pad 36 and gap 16: (500 − 72 − 48) /
                // 4 gives 95 px per cell.
                val cellW = if (gateLayout) (W - 2 * pad - 3 * cellGap) / 4 else (W - mapRight - pad - cellGap) / 2
                cells.forEachIndexed { i, (lab, v) ->
                    val cl = (cellW + cellGap) * i + (if (gateLayout) pad else mapRight)
                    p.color = 0x0FFFFFFF
                    canvas.drawRoundRect(RectF(cl, cTop, cl + cellW, cTop + cellH), 12f * renderDensity, 12f * renderDensity, p)
                    val small = textPaint(renderDensity, labelFont, 11f, 0xFF8E9DAC.toInt())
                    drawTextFitted(canvas, lab, cl + 10f * renderDensity, 19f * renderDensity + cTop, small, cellW - 14f * renderDensity)
                    drawTextFitted(canvas, v, cl + 10f * renderDensity, 40f * renderDensity + cTop, textPaint(renderDensity, labelFont, 17f, 0xFFFFFFFF.toInt()).apply { isFakeBoldText = true }, cellW - 14f * renderDensity)
                }
                // ty is moved to the bottom of the cells so the heat bars start below them.
                ty = cTop + cellH
            }

            // Tall layout only: one coloured bar per heat level, as wide as its share.
            if (gateLayout) {
                // Each band pairs a HeatLevel index with its fractional share of the inner width.
                val hourFrac = item.bands
                if (hourFrac.isNotEmpty()) {
                    val barTop = 14f * renderDensity + ty
                    val gap0 = 3f * renderDensity
                    val innerW = W - 2 * pad - (hourFrac.size - 1) * gap0
                    var bx = pad
                    hourFrac.forEach { (idx, width) ->
                        val bwPx = maxOf(4f * renderDensity, (innerW * width.toDouble()).toFloat())
                        // The level's chip value is read as a Compose packed colour and converted
                        // to an ARGB int for the Android paint.
                        p.color = androidx.compose.ui.graphics.Color(HeatLevel.entries[idx].chip.toULong()).toArgb()
                        canvas.drawRoundRect(RectF(bx, barTop, bx + bwPx, 6f * renderDensity + barTop), gap0, gap0, p)
                        bx = bwPx + gap0 + bx
                    }
                }
            }
            // Narrow tiles show the heat badge above the footer instead of in the header.
            if (compact && bv != null) drawHeatBadge(canvas, bv, pad, H - row2Y - 28f * renderDensity, renderDensity, labelFont, false)
            // Footer: logo, attribution and updated time
            val upd = item.updated?.let { "Updated " + DateTimeFormatter.ofPattern("HH:mm").format(Instant.ofEpochMilli(it).atZone(ZoneId.systemDefault())) }
            val foot = textPaint(renderDensity, bodyFont, if (compact) 10.5f else 12f, if (verdictFailed) 0xFFF3C64D.toInt() else 0xFF8E9DAC.toInt())
            val baseY = H - (if (compact) 12f else 14f) * renderDensity
            // Logo glyph from a 24-unit path, scaled to the footer text.
            val logo = PathParser.createPathFromPathData("M16.37 1.43c0 1.14-.42 2.2-1.24 3.08-.98 1.06-2.17 1.68-3.46 1.58-.16-1.1.36-2.25 1.17-3.1.92-.95 2.43-1.66 3.53-1.56ZM20.5 17.1c-.55 1.27-.82 1.84-1.53 2.96-1 1.56-2.4 3.5-4.14 3.52-1.55.01-1.95-1-4.05-.99-2.1.01-2.54 1.01-4.09 1-1.74-.02-3.07-1.78-4.07-3.34C-.18 15.9-.47 10.9 1.3 8.27c1.25-1.86 3.23-2.95 5.09-2.95 1.9 0 3.09 1.04 4.66 1.04 1.52 0 2.45-1.04 4.64-1.04 1.65 0 3.41.9 4.66 2.46-4.1 2.25-3.43 8.1.15 9.32Z")
            // The path is laid out on a 24-unit square, so dividing the text size by 24 and then
            // applying 0.9 makes the glyph about 90% of the footer text height.
            val logoScale = foot.textSize / 24f
            canvas.save()
            canvas.translate(pad, baseY - foot.textSize * 0.82f)
            canvas.scale(logoScale * 0.9f, logoScale * 0.9f)
            canvas.drawPath(logo, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = foot.color })
            canvas.restore()
            // The footer text starts just past the glyph, whose scaled width is below 0.95 of the
            // text size.
            val footLeft = foot.textSize * 0.95f + pad
            drawTextFitted(canvas, listOfNotNull("Weather", upd).joinToString(" · "), footLeft, baseY, foot, W - footLeft - pad)
        } else {
            val headline = textPaint(renderDensity, headingFont, 24f, 0xFFFFFFFF.toInt())
            val textW = W - 2 * pad
            // The headline baseline sits one corner radius below the padding, clear of the rounded
            // corner.
            drawTextFitted(canvas, "Your next run", pad, pad + r, headline, textW)
            val body = textPaint(renderDensity, bodyFont, 13f, 0xFFC9D3DD.toInt())
            // The snapshot's empty message is shown when present; otherwise, including a null
            // snapshot, a default prompt is shown, capped at four lines.
            val fallback = item?.empty ?: "Open Stride to see your next run here."
            val layout = StaticLayout.Builder.obtain(fallback, 0, (item?.empty ?: "Open Stride to see your next run here.").length, body, textW.toInt())
                .setMaxLines(4).setEllipsize(TextUtils.TruncateAt.END).build()
            canvas.save(); canvas.translate(pad, 36f * renderDensity + pad); layout.draw(canvas); canvas.restore()
        }
    }
    // Tapping opens the app, or the run's link when the item has an id.
    val intent = Intent(context, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP).apply {
        val id = item?.id
        // With an id, the explicit MainActivity intent also carries ACTION_VIEW and a URI ending
        // in that id, so the activity can open that run.
        if (id != null) {
            action = Intent.ACTION_VIEW
            data = Uri.parse("https://app.example/r/" + id)
        }
    }
    // FillBounds stretches the bitmap to the real tile, so tiles smaller than 110 dp show the 110
    // dp render scaled down.
    Image(
        provider = ImageProvider(bitmap),
        contentDescription = null,
        modifier = GlanceModifier.fillMaxSize()
            .clickable(actionStartActivity(intent))
            .semantics {
                // The run name serves as the spoken label for accessibility, with a generic label
                // when there is no snapshot.
                contentDescription = item?.name ?: "Your next run"
            },
        contentScale = ContentScale.FillBounds,
    )
}
