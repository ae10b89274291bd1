/*
 * Builds a run card that loads a weather result for a planned run and shows it with a small route
 * chart, status text, stat cells and a strip of heat bands. nextRunCard reads the unit setting and
 * a store version counter, then runs a remembered loader through produceState. The result stays
 * null until the loader publishes a value, and the rest of the card branches on that result. The
 * card hands the route points and result segments to renderTemperatureChart, which accumulates
 * distances and gives a remembered drawer to Canvas. groupSegments turns segments into band
 * shares, and the formatting helpers build the header and summary strings.
 */
package app.ui

import app.weather.ui.SemanticsLambda
import android.content.Context
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement as ArrangementHolder
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProduceStateScope
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.structuralEqualityPolicy
import androidx.compose.ui.Alignment as AlignmentHolder
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.draw.DrawResult
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight as ColorsCompat
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.geometry.Offset
import app.account.Units as UnitSystem
import app.compose.helpers.timeAgo
import app.events.Elevation as ElevationFormat
import app.geo.distanceKm
import app.theme.AppFonts
import app.ui.RfEntry as RunFeedback
import app.ui.Seg as RouteSegment
import app.weather.ui.TrackingContentLambda
import app.weather.ui.UiLambda
import java.time.Instant
import java.time.LocalDate
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope

/**
 * Used for labels, the summary line and the updated line when nothing is wrong.
 */
val secondaryColor: Color = Color(4287536556L)

val accentColor: Color = Color(4291417053L)

/**
 * Used for the failure message, and for the updated line when the result failed or is marked
 * offline.
 */
val warningColor: Color = Color(4294166093L)

/**
 * labelFont sets small text and stat values, and valueFont sets the title and the large headline
 * numbers.
 */
val labelFont = AppFonts.text

val valueFont = AppFonts.display

@Composable
fun RowScope.renderStatRow(
    label: String,
    value: String,
) {
    // A zero slot means the caller did not say whether the argument changed, so it is compared
    // here. A nonzero slot from the caller is trusted as given.
    // Each argument has a three-bit slot in the changed mask, with the receiver scope in slot 0,
    // label in slot 1 and value in slot 2. A slot of 2 means unchanged and 4 means changed. The
    // body is skipped only when all three slots read unchanged, bit 0 is clear and the composer
    // allows skipping.
    val shape = RoundedCornerShape(12.dp)
    val companion = Modifier
    // weight(1f) inside the caller's Row gives each cell an equal share of the width, so four
    // cells split the row into quarters. Clipping before the background keeps the tint inside the
    // rounded corners.
    val modifier = companion.weight(1.0f).clip(shape)
    val light = Color.White
    // The border uses the same shape as the clip so the outline follows the corners, and the
    // padding comes last so it insets the text within the bordered area.
    val cellModifier = modifier.background(light.copy(alpha = 0.06f), RectangleShape)
        .border(1.dp, light.copy(alpha = 0.06f), shape)
        .padding(10.dp, 9.dp)
    Column(cellModifier, ArrangementHolder.Top, AlignmentHolder.Start) {
        val labelWeight = ColorsCompat.Medium
        val labelSize = 11.sp
        val labelLineHeight = 14.sp
        val labelStyle = TextStyle(
            fontSize = labelSize,
            fontWeight = labelWeight,
            fontFamily = labelFont,
            lineHeight = labelLineHeight,
        )
        Text(label,
            color = secondaryColor,
            maxLines = 1,
            style = labelStyle)
        val valueWeight = ColorsCompat.SemiBold
        val valueSize = 17.sp
        val valueLineHeight = 21.sp
        valueText(value,
            TextStyle(fontSize = valueSize, fontWeight = valueWeight, fontFamily = labelFont, lineHeight = valueLineHeight),
            light,
            companion.padding(top = 3.dp))
    }
}

@Composable
fun renderTemperatureChart(
    points: List<DoubleArray>,
    segments: List<RouteSegment>,
    modifier: Modifier,
) {
    // Points and segments are compared by instance. A new list with equal content still counts
    // as changed.
    // Distances are recomputed only when points change. For example, legs of 2 and 3 give [0,
    // 2, 5], and index 0 stays 0 because a new DoubleArray starts zeroed. An empty list gives
    // an empty array.
    val distances = remember(points) {
        // cumulative distance along the route up to each point
        val array = DoubleArray(points.size)
        val size = points.size
        for (i2 in 1 until size) {
            val previous = i2 - 1
            val before = array[previous]
            array[i2] = distanceKm(points[previous], points[i2]) + before
        }
        array
    }
    // ChartDrawer is rebuilt only when points, segments or distances change. Distances is itself
    // keyed on points, so a new point list rebuilds both.
    val drawBlock = remember(points, segments, distances) {
        ChartDrawer(points, segments, distances, 1)
    }
    @Suppress("UNCHECKED_CAST")
    val onDraw = drawBlock as (Any?) -> Unit
    // Canvas calls the drawer on each draw pass with its DrawScope, so the cast is needed to pass
    // it as the onDraw lambda.
    Canvas(
        modifier,
        onDraw
    )
}

// Projects a route point (latitude at [0], longitude at [1]) onto the chart area.
fun chartPoint(left: Double, points: List<DoubleArray>, minLon: Double, lonScale: Double, scale: Double, top: Double, maxLat: Double, index: Int): Offset {
    // Screen y grows downward, so the latitude is subtracted from maxLat. A point at maxLat lands
    // at y = top, and a point at minLon lands at x = left. Longitude gets the extra lonScale
    // factor, while latitude uses scale alone.
    return Offset(
        ((points[index][1] - minLon) * lonScale * scale + left).toFloat(),
        ((maxLat - points[index][0]) * scale + top).toFloat()
    )
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun nextRunCard(
    r: RunPlan,
    at: Instant,
    feedback: RunFeedback?,
    inRun: InRun?,
    accent: @Composable () -> Unit,
    onClick: () -> Unit,
) {
    val useImperial = UnitSystem.milesState.collectAsState()
    val context = LocalContext.current
    val refreshCounter = RunsStore.version.collectAsState()
    val distance = r.km
    val route = r.points
    val pointCount = route.size
    val refresh = (refreshCounter.value as Number).toInt()
    // produceState restarts the loader whenever any key changes. Bumping RunsStore.version changes
    // refresh and forces a reload even when the run itself is unchanged.
    val keys = arrayOf<Any?>(r.id, at, distance, pointCount, refresh)
    // The loader instance is keyed on context, r, at and distance only. A change in point count or
    // refresh restarts production with the same remembered loader.
    val loader = remember(context, r, at, distance) {
        WeatherLoader(context, r, at, distance)
    }
    @Suppress("UNCHECKED_CAST")
    val producer = loader as suspend ProduceStateScope<Result<RunWeather>?>.() -> Unit
    // The initial value is null, which the status area treats as loading until the loader
    // publishes a Result.
    val result = produceState(null, *keys, producer = producer).value
    val weather: RunWeather? = result?.getOrNull()
    // warn is true for a failed Result, or for a successful one whose weather is flagged offline.
    // It only recolors the updated line.
    val warn = (result != null && result.isFailure) || (weather != null && weather.offline)
    // Any non-null opensAt switches the card into the not-yet-open state, and the stats and bands
    // are hidden.
    val notYetOpen = weather?.opensAt != null
    val heat = DifficultyMapper.fromRide(weather)
    // The clock state and its ticker are remembered without keys, so they last for the card's
    // whole time in composition. LaunchedEffect(Unit) starts the ticker once and cancels it when
    // the card leaves composition.
    val clock = remember {
        mutableStateOf(Instant.now(), structuralEqualityPolicy())
    }
    val now: MutableState<Instant> = clock
    val ticker = remember {
        ClockTicker(now)
    }
    @Suppress("UNCHECKED_CAST")
    val tick = ticker as suspend CoroutineScope.() -> Unit
    LaunchedEffect(Unit, block = tick)

    val shape = RoundedCornerShape(24.dp)
    val companion = Modifier
    // The outer padding sits outside the shadow and leaves room for it to show. The shadow comes
    // before the clip, so it is drawn outside the rounded shape while later content is clipped to
    // it.
    val modifier = companion.fillMaxWidth(1.0f)
        .padding(horizontal = 16.0.dp)
        .padding(top = 18.0.dp)
        .shadow(18.0.dp, shape, ambientColor = Color(2349734694L), spotColor = Color(2349734694L))
        .clip(shape)
    @Suppress("UNCHECKED_CAST")
    val drawn = modifier.drawWithCache(UiLambda(24) as CacheDrawScope.() -> DrawResult)
    val modifier2 = drawn.border(1.dp, Color.White.copy(alpha = 0.06f), shape)
        .clickable(onClick = onClick)
    // The accessibility description is rebuilt only when the run changes, and it joins the run
    // name with a fixed phrase.
    val semanticsBlock = remember(r) {
        SemanticsLambda(r.name + ", open the forecast", 6)
    }
    @Suppress("UNCHECKED_CAST")
    val describe = semanticsBlock as (Any?) -> Unit
    val cardModifier = modifier2.semantics(properties = describe)
    val topStart = AlignmentHolder.TopStart
    Box(cardModifier, topStart, false) {
        // Before a result arrives, or on failure, the chart gets an empty segment list and still
        // receives the route points.
        val list2: List<RouteSegment> = weather?.segments ?: emptyList()
        val chartAnchor = companion.align(AlignmentHolder.TopEnd)
        renderTemperatureChart(route,
            list2,
            chartAnchor.padding(top = 58.dp, end = 8.dp).size(156.dp, 136.dp))
        val columnModifier = companion.fillMaxWidth().padding(18.0.dp, 18.0.dp, 18.0.dp, 16.0.dp)
        val top = ArrangementHolder.Top
        val start = AlignmentHolder.Start
        Column(columnModifier, top, start) {
            val centerVertically = AlignmentHolder.CenterVertically
            Row(companion, ArrangementHolder.Start, centerVertically) {
                val whenText = formatDayLabel(at, r)
                val whenWeight = ColorsCompat.SemiBold
                val whenSize = 13.sp
                val whenStyle = TextStyle(fontSize = whenSize, fontWeight = whenWeight, fontFamily = labelFont)
                val whenModifier = companion.weight(1.0f)
                Text(whenText,
                    whenModifier,
                    accentColor,
                    maxLines = 1,
                    style = whenStyle)
                if (heat != null) {
                    renderConditionIcon(heat, companion.padding(start = 4.0.dp))
                }
                val modifier6 = companion.padding(start = 2.0.dp)
                Box(modifier6, topStart, false) {
                    accent()
                }
            }
            // The tracking row appears for timed runs, or whenever a run is in progress, even if
            // the plan is not timed.
            if (r.isTimed() || inRun != null) {
                val trackingContent = TrackingContentLambda(inRun, r, feedback, 1)
                FlowRow(
                    companion.padding(top = 10.0.dp),
                    ArrangementHolder.spacedBy(6.0.dp),
                    ArrangementHolder.spacedBy(4.0.dp),
                ) { trackingContent(this) }
            }
            val name = r.name
            val titleWeight = ColorsCompat.Bold
            val titleSize = 30.sp
            val titleLineHeight = 30.sp
            val titleStyle = TextStyle(fontSize = titleSize, fontWeight = titleWeight, fontFamily = valueFont, lineHeight = titleLineHeight)
            val foreground = Color.White
            val titleModifier = companion.padding(top = 10.0.dp).widthIn(max = 190.dp)

            Text(name, titleModifier, foreground, overflow = TextOverflow.Ellipsis, maxLines = 2, style = titleStyle)
            val paceText = formatPace(r.pace, useImperial.value as Boolean)
            val goalText: String?
            if (r.isTimed()) {
                val goal = feedback?.goal
                goalText = if (goal != null) "goal " + formatDuration(goal.toInt()) else null
            } else {
                goalText = formatDistance(useImperial.value as Boolean, r.km)
            }
            val climb = r.up
            // listOfNotNull drops a missing goal and a climb of zero or less. For example, a timed
            // run with no feedback goal and a climb of 0 shows the pace text alone.
            val summary = listOfNotNull(paceText, goalText, if (climb > 0.0) "↑ " + ElevationFormat.format(climb) else null)
                .joinToString(" · ")
            val bodyWeight = ColorsCompat.Normal
            val summarySize = 13.sp
            val summaryStyle = TextStyle(fontSize = summarySize, fontWeight = bodyWeight, fontFamily = labelFont)
            val modifier13 = companion.padding(top = 4.0.dp)
            Text(summary,
                modifier13,
                secondaryColor,
                maxLines = 1,
                style = summaryStyle)
            val modifier14 = companion.padding(top = 22.dp)
            Column(modifier14, top, start) {
                val bodySize = 13.sp
                val modifier15 = TextStyle(fontSize = bodySize, fontWeight = bodyWeight, fontFamily = labelFont)
                // Exactly one of four states is shown: forecast not yet open, a cost, loading, or failure.
                // A successful result whose costSec is null also lands in the loading branch, so the
                // spinner stays up in that case.
                if (notYetOpen) {
                    val soonWeight = ColorsCompat.ExtraBold
                    val soonSize = 46.sp
                    val soonLineHeight = 46.sp
                    val soonStyle = TextStyle(fontSize = soonSize, fontWeight = soonWeight, fontFamily = valueFont, lineHeight = soonLineHeight)
                    Text("Soon", color = Color.White, style = soonStyle)
                    Text("the forecast opens 10 days out",
                        companion.padding(top = 4.0.dp), accentColor, style = modifier15)
                } else if (weather?.costSec != null) {
                    // The check above guarantees costSec is non-null here.
                    val cost = weather.costSec!!
                    val string = RunScreens.formatCost(cost)
                    val costWeight = ColorsCompat.ExtraBold
                    val costSize = 58.sp
                    val costLineHeight = 54.sp
                    val modifier16 = TextStyle(fontSize = costSize, fontWeight = costWeight, fontFamily = valueFont, lineHeight = costLineHeight)
                    valueText(string, modifier16, Color.White)
                    Text("what the weather costs you",
                        companion.padding(top = 4.0.dp), accentColor, style = modifier15)
                } else if (result == null || !result.isFailure) {
                    val modifier17 = companion.height(52.dp)
                    Row(modifier17, ArrangementHolder.spacedBy(10.0.dp), centerVertically) {
                        val modifier18 = companion.size(20.dp)
                        CircularProgressIndicator(modifier18, Color.White, 2.0.dp)
                        Text("Reading the weather…",
                            color = accentColor,
                            style = modifier15.copy(
                                fontSize = 14.sp))
                    }
                } else {
                    Text("Couldn’t read the weather. Pull down to try again.",
                        color = warningColor,
                        style = modifier15)
                }
            }
            if (weather != null && !notYetOpen) {
                val modifier20 = companion.fillMaxWidth().padding(top = 16.0.dp)
                val topAligned = AlignmentHolder.Top
                Row(modifier20, ArrangementHolder.spacedBy(8.0.dp), topAligned) {
                    // A missing reading shows an en dash, and present temperatures go through the
                    // unit conversion with a degree sign appended.
                    val startText = weather.startTemp?.let { "${UnitSystem.toDisplayTemp(it.toDouble())}°" } ?: "–"
                    renderStatRow("Start", startText)
                    val feelsText = weather.maxFeels?.let { "${UnitSystem.toDisplayTemp(it.toDouble())}°" } ?: "–"
                    renderStatRow("Feels", feelsText)
                    val dewText = weather.dew?.let { "${UnitSystem.toDisplayTemp(it.toDouble())}°" } ?: "–"
                    renderStatRow("Dew", dewText)
                    // toInt truncates, so a rain chance of 37.9 shows as "37%".
                    val rainText = weather.rainChance?.let { "${it.toInt()}%" } ?: "–"
                    renderStatRow("Rain", rainText)
                }
                // Bands are regrouped only when the weather object changes, and not on every
                // recomposition caused by the clock.
                val bands = remember(weather) {
                    groupSegments(weather.segments)
                }
                @Suppress("UNCHECKED_CAST")
                val list3 = bands as List<Pair<HeatLevel, Double>>
                if (!list3.isEmpty()) {
                    val modifier23 = companion.fillMaxWidth().padding(top = 14.dp).height(6.dp)
                    Row(modifier23, ArrangementHolder.spacedBy(3.0.dp), topAligned) {
                        for (band in list3) {
                            val level = band.first
                            // Weights are relative, so shares need not add up to 1. The 0.02 floor
                            // keeps a very short band at a visible width, for example 0.005 is
                            // drawn as 0.02.
                            val share = band.second.toFloat().coerceAtLeast(0.02f)
                            val modifier28 = companion.weight(share).fillMaxHeight(1.0f).clip(RoundedCornerShape(50))
                            Box(modifier28.background(Color(level.chip)))
                        }
                    }
                }
                val updated = weather.updated
                if (updated != null) {
                    // Reading now.value here ties recomposition of this block to changes in the
                    // clock state, so the relative time text can be recomputed.
                    val nowValue = now.value as Instant
                    val updatedText = "Updated " + timeAgo(updated) + " · Apple Weather"
                    val updatedWeight = ColorsCompat.Normal
                    val updatedSize = 12.sp
                    val modifier30 = TextStyle(fontSize = updatedSize, fontWeight = updatedWeight, fontFamily = labelFont)
                    val updatedColor = if (warn) warningColor else secondaryColor
                    Text(updatedText, companion.padding(top = 12.dp), updatedColor,
                        style = modifier30)
                }
            }
        }
    }
}

@Composable
fun renderConditionIcon(
    level: HeatLevel, modifier: Modifier = Modifier
) {
    val chipModifier = modifier
    val companion = Modifier
    val circle = CircleShape
    val clipped = chipModifier.clip(circle)
    val levelColor = Color(level.chip)
    val rectangle = RectangleShape
    // The background is drawn after the circle clip, so the chip shows as a pill, and the padding
    // insets the dot and label from its edge.
    val padded = clipped.background(levelColor, rectangle).padding(10.dp, 5.dp)
    Row(padded, ArrangementHolder.spacedBy(6.0.dp), AlignmentHolder.CenterVertically) {
        val modifier2 = companion.size(7.dp).clip(circle)
        val light = Color.White
        Box(
            modifier2.background(
                light.copy(alpha = 0.9f), rectangle
            )
        )
        val label = level.words
        val font = AppFonts.text
        val weight = ColorsCompat.SemiBold
        val size = 12.sp
        val lineHeight = 15.sp
        Text(
            label,
            color = light,
            maxLines = 1,
            style = TextStyle(fontSize = size, fontWeight = weight, fontFamily = font, lineHeight = lineHeight)
        )
    }
}

// Merges consecutive segments of the same heat level into (level, share of total distance) bands.
fun groupSegments(segs: List<RouteSegment>): List<Pair<HeatLevel, Double>> {
    if (segs.isEmpty()) {
        return emptyList()
    }
    // The total spans from the first segment's start to the last one's end and is floored at 0.001
    // km, so a zero-length route cannot divide by zero.
    val total = max(
        0.001, segs.last().toKm
                - segs.first().fromKm)
    val list = ArrayList<Pair<HeatLevel, Double>>()
    for (seg in segs) {
        val level = DifficultyMapper.parseDifficulty(seg)
        val share = (seg.toKm - seg.fromKm) / total
        // Only adjacent segments merge, compared by level identity. For example, hot 0–2, hot 2–5
        // and mild 5–10 give a total of 10 and the bands (hot, 0.5) and (mild, 0.5). A later hot
        // segment after the mild one starts a new band.
        if (!list.isEmpty() && list.last().first === level) {
            val index = list.size - 1
            list[index] = Pair(level, list.last().second + share)
            continue
        }
        list.add(Pair(level, share))
    }
    return list
}

fun formatDuration(seconds: Int): String =
    "${seconds / 3600}:${"%02d".format(Locale.ROOT, (seconds % 3600) / 60)}"

// Park–Miller style pseudo-random step; returns a value scaled by 2^31 - 1.
fun nextRandom(state: Ref.IntRef): Double {
    // The product is taken in Long so a state up to 2^31 − 2 times 16807 cannot overflow before
    // the modulo. A state of 1 becomes 16807 and returns about 0.0000078. A state of 0 returns 0
    // on every call.
    state.element = ((state.element.toLong() * 16807L) % 2147483647L).toInt()
    return state.element / 2147483647.0
}

fun formatDayLabel(at: Instant, run: RunPlan): String {
    val time: ZonedDateTime = at.atZone(run.zoneId)
    // Today is taken in the run's zone, not the device zone, so the labels follow the run's local
    // calendar.
    val date: LocalDate = LocalDate.now(run.zoneId)
    val date1: LocalDate = time.toLocalDate()
    val dayLabel = when {
        date1 == date -> "Today"
        date1 == date.plusDays(1) -> "Tomorrow"
        else -> DateTimeFormatter.ofPattern("EEE d MMMM", Locale.UK).format(time)
    }
    // The time is always 24-hour with two-digit hours, for example "Tomorrow, 07:30".
    return "$dayLabel, ${DateTimeFormatter.ofPattern("HH:mm").format(time)}"
}
