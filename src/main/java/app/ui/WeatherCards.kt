package app.ui

import a11y.SemanticsBlock
import android.content.Context
import androidx.compose.foundation.FoundationModifiers
import androidx.compose.foundation.layout.BoxScopeHolder
import androidx.compose.foundation.layout.Paddings
import androidx.compose.foundation.layout.Sizes
import androidx.compose.ui.draw.DrawModifiers
import androidx.compose.ui.platform.LocalContext
import app.compose.helpers.CommonHelpers
import composable.ComposableCache
import composable.ContentSlot
import drawing.Canvases
import effects.Shadows
import font.ColorsCompat
import fonts.TypeHelpers
import format.Formats
import geometry.OffsetFactory
import graphics.ColorFactory
import graphics.ColorPalette
import layout.ArrangementHolder
import layout.BoxMeasurePolicies
import layout.ColumnMeasurePolicies
import layout.FlowLayouts
import layout.LayoutScope
import layout.RowMeasurePolicies
import layout.RowScope
import material.ProgressIndicator
import material.TextComposables
import app.runs.ui.RunUiUtils
import node.ComposeLayoutNodes
import node.UiNode
import runtime.ComposeUtils
import runtime.Composer
import runtime.ComposerSentinels
import runtime.MutableValue
import runtime.StateMarkers
import semantics.Semantics
import settings.UnitSystem
import shape.ShapeHolder
import text.TextStyle2
import theme.AppFonts
import ui.AlignmentHolder
import ui.Modifier
import ui.ModifierBuilder
import ui.ModifierCompanion
import unit.TextUnits
import units.ElevationFormat
import app.weather.ui.TrackingContentLambda
import app.weather.ui.UiLambda
import java.time.Instant
import java.time.LocalDate
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlin.math.max

val secondaryColor: Long = ColorFactory.color(4287536556L)

val accentColor: Long = ColorFactory.color(4291417053L)

val warningColor: Long = ColorFactory.color(4294166093L)

val labelFont = AppFonts.label

val valueFont = AppFonts.display

fun renderStatRow(
    label: String,
    value: String,
    composer: Composer,
    changed: Int,
) {
    val obj = LayoutScope.INSTANCE
    composer.startRestartGroup(730035226)
    var realChanged = changed
    // A zero slot means the caller did not say whether the argument changed, so it is compared
    // here. A nonzero slot from the caller is trusted as given.
    if ((changed and 6) == 0) {
        realChanged = realChanged or
            (if (composer.changed(obj)) 4 else 2)
    }
    if ((changed and 0x30) == 0) {
        realChanged = realChanged or
            (if (composer.changed(label)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        realChanged = realChanged or
            (if (composer.changed(value)) 256 else 128)
    }
    // Each argument has a three-bit slot in the changed mask, with the receiver scope in slot 0,
    // label in slot 1 and value in slot 2. A slot of 2 means unchanged and 4 means changed. The
    // body is skipped only when all three slots read unchanged, bit 0 is clear and the composer
    // allows skipping.
    if ((realChanged and 0x93) == 146 && composer.isSkipping()) {
        composer.skipToGroupEnd()
    } else {
        val shape = ShapeHolder.rounded(12)
        val companion = ModifierCompanion.INSTANCE
        // Weight 1 gives every cell in the same row an equal share of the width. This relies on
        // the caller placing cells in a row.
        val modifier = RunUiUtils.clip(RowScope.weight(companion, 1.0f), shape)
        val light = ColorPalette.Light
        val cellModifier = Paddings.symmetricPadding(
            RunUiUtils.border(FoundationModifiers.background(modifier, ColorPalette.withAlpha(0.06f, light), ColorFactory.RectangleShape), 1f, ColorPalette.withAlpha(0.06f, light), shape),
            10f,
            9f
        )
        val columnPolicy = ColumnMeasurePolicies.columnPolicy(ArrangementHolder.Top, AlignmentHolder.Start, composer, 0)
        val keyHash = composer.compoundKeyHash
        val locals = composer.localMap()
        val materialized = ModifierBuilder.materialize(composer, cellModifier)
        val factory = ComposeLayoutNodes.Constructor
        composer.startReusableNode()
        if (composer.inserting) {
            composer.createNode(factory)
        } else {
            composer.useNode()
        }
        ComposeUtils.set(
            composer,
            ComposeLayoutNodes.SetMeasurePolicy,
            columnPolicy
        )
        ComposeUtils.set(
            composer,
            ComposeLayoutNodes.SetLocals,
            locals
        )
        val keySetter = ComposeLayoutNodes.SetKeyHash
        // The key hash is written on first insertion or when it differs from the stored value.
        // Reused nodes otherwise keep theirs.
        if (composer.inserting || composer.rememberedValue() != keyHash) {
            CommonHelpers.applyKeyHash(keyHash, composer, keyHash, keySetter)
        }
        ComposeUtils.set(
            composer,
            ComposeLayoutNodes.SetModifier,
            materialized
        )
        val labelWeight = ColorsCompat.Medium
        val labelSize = TextUnits.sp(11)
        val labelLineHeight = TextUnits.sp(14)
        TextStyle2.Default
        val labelStyle = TextStyle2(
            0L,
            labelSize,
            labelWeight,
            labelFont,
            0L,
            0,
            labelLineHeight,
            16646105
        )
        // Shifting by 3 moves the label's slot into slot 0 of the text call. The 0x180 marks the
        // colour argument as fixed.
        TextComposables.text(label,
            null,
            secondaryColor,
            0L,
            null,
            null,
            null,
            0L,
            null,
            null,
            0L,
            0,
            false,
            1,
            0,
            null,
            labelStyle,
            composer,
            ((realChanged shr 3) and 0xe) or 0x180,
            3072,
            57338)
        val valueWeight = ColorsCompat.SemiBold
        val valueSize = TextUnits.sp(17)
        val valueLineHeight = TextUnits.sp(21)
        // Shifting by 6 moves the value's slot into slot 0 of valueText.
        RunScreensKt.valueText(value,
            TextStyle2(0L, valueSize, valueWeight, labelFont, 0L, 0, valueLineHeight, 16646105),
            light,
            Paddings.paddingDefault(companion, 0f, 3f, 0.0f, 0.0f, 13),
            composer,
            ((realChanged shr 6) and 0xe) or 0xd80,
            0)
        // Ends the node started above. Removing it leaves the column open and corrupts the node
        // tree.
        composer.end(true)
    }
    val scope = composer.endRestartGroup()
    // Restarts use the original changed mask, not realChanged, so arguments are compared again on
    // the next pass.
    if (scope != null) scope.block = TwoStringRecompose(label, changed, 2, value)
}

fun renderTemperatureChart(
    points: List<DoubleArray>,
    segments: List<RouteSegment>,
    modifier: Modifier,
    composer: Composer,
    changed: Int,
) {
    composer.startRestartGroup(-1891390245)
    var realChanged = changed
    if ((changed and 6) == 0) {
        // Points and segments are compared by instance. A new list with equal content still counts
        // as changed.
        realChanged = (if (composer.changedInstance(points)) 4 else 2) or changed
    }
    if ((changed and 0x30) == 0) {
        realChanged = realChanged or
            (if (composer.changedInstance(segments)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        realChanged = realChanged or if (composer.changed(modifier)) 256 else 128
    }
    if ((realChanged and 0x93) == 146 && composer.isSkipping()) {
        composer.skipToGroupEnd()
    } else {
        composer.startReplaceGroup(-1860281040)
        // Distances are recomputed only when points change. For example, legs of 2 and 3 give [0,
        // 2, 5], and index 0 stays 0 because a new DoubleArray starts zeroed. An empty list gives
        // an empty array.
        val pointsChanged = composer.changed(points)
        var cached = composer.rememberedValue()
        val empty = ComposerSentinels.Empty
        if (pointsChanged || cached === empty) {
            // cumulative distance along the route up to each point
            val array = DoubleArray(points.size)
            cached = array
            val size = points.size
            // The loop starts at 1 because each entry adds one leg to the previous total. With a
            // single point the loop never runs and the array is [0].
            for (i2 in 1 until size) {
                val previous = i2 - 1
                val before = array[previous]
                array[i2] = OffsetFactory.distance(points[previous], points[i2]) + before
            }
            composer.updateRememberedValue(cached)
        }
        val distances = cached as DoubleArray
        composer.end(false)
        composer.startReplaceGroup(-1860273513)
        // A new points list also produces a new distances array, so the draw block is rebuilt
        // whenever points change.
        val inputsChanged =
            composer.changedInstance(points) or composer.changedInstance(segments) or composer.changedInstance(distances)
        var drawBlock = composer.rememberedValue()
        if (inputsChanged || drawBlock === empty) {
            drawBlock = ChartDrawer(points, segments, distances, 1)
            composer.updateRememberedValue(drawBlock)
        }
        @Suppress("UNCHECKED_CAST")
        val onDraw = drawBlock as (Any?) -> Unit
        composer.end(false)
        // Passes the modifier's slot, shifted down from slot 2, as slot 0 of the canvas call.
        Canvases.canvas(
            (realChanged shr 6) and 0xe,
            composer,
            modifier,
            onDraw
        )
    }
    val scope = composer.endRestartGroup()
    if (scope != null) scope.block = ListsRecompose(
        changed,
        2,
        points,
        segments,
        modifier
    )
}

// Projects a route point (latitude at [0], longitude at [1]) onto the chart area.
fun chartPoint(left: Double, points: List<DoubleArray>, minLon: Double, lonScale: Double, scale: Double, top: Double, maxLat: Double, index: Int): Long {
    // Latitude is subtracted from maxLat because screen y grows downward, so maxLat lands at top.
    // lonScale applies to x only. For example, left 10, minLon 5, lon 6, lonScale 0.5 and scale
    // 100 give x = 60. With maxLat 50, lat 49 and top 20, y = 120.
    return OffsetFactory.offset(
        ((points[index][1] - minLon) * lonScale * scale + left).toFloat(),
        ((maxLat - points[index][0]) * scale + top).toFloat()
    )
}

fun nextRunCard(
    r: RunPlan,
    at: Instant,
    feedback: RunFeedback?,
    inRun: InRun?,
    accent: ContentSlot,
    onClick: () -> Unit,
    composer: Composer,
    changed: Int
) {
    composer.startRestartGroup(976629005)
    var realChanged = changed
    if ((changed and 6) == 0) {
        realChanged =
            (if (composer.changedInstance(r)) 4 else 2) or changed
    }
    if ((changed and 0x30) == 0) {
        realChanged =
            realChanged or (if (composer.changedInstance(at)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        realChanged =
            realChanged or (if (composer.changed(feedback)) 256 else 128)
    }
    if ((changed and 0xC00) == 0) {
        realChanged =
            realChanged or (if (composer.changedInstance(inRun)) 2048 else 1024)
    }
    if ((changed and 0x6000) == 0) {
        realChanged =
            realChanged or (if (composer.changedInstance(accent)) 16384 else 8192)
    }
    if ((changed and 0x30000) == 0) {
        realChanged =
            realChanged or (if (composer.changedInstance(onClick)) 131072 else 65536)
    }
    // Same skip rule as in the smaller cards, spread over six slots at shifts 0, 3, 6, 9, 12 and
    // 15. Any argument marked changed, or bit 0 set, forces the body to run.
    if ((realChanged and 0x12493) == 74898 && composer.isSkipping()) {
        composer.skipToGroupEnd()
    } else {
        val useImperial = ComposeUtils.collectAsState(UnitSystem.imperial, composer)
        composer.startReplaceGroup(2144305811)
        val context = composer.consume(LocalContext) as Context
        val refreshCounter = ComposeUtils.collectAsState(WeatherRefresh.counter, composer)
        val distance = r.distanceMeters
        val route = r.route
        val pointCount = route.size
        val refresh = (refreshCounter.value as Number).toInt()
        // These keys restart the producer. A new run id, start time, distance, point count or
        // refresh counter value discards the current result and loads again.
        val keys = arrayOf<Any?>(r.id, at, distance, pointCount, refresh)
        composer.startReplaceGroup(-1645326435)
        // The loader is rebuilt only when context, run, time or distance change. A refresh counter
        // bump or a new point count keeps the same loader but relaunches it through the keys
        // above.
        val loaderChanged =
            composer.changedInstance(context) or composer.changedInstance(r) or composer.changedInstance(at) or composer.changedInt(distance)
        var loader = composer.rememberedValue()
        val empty = ComposerSentinels.Empty
        if (loaderChanged || loader === empty) {
            loader = WeatherLoader(context, r, at, distance, null)
            composer.updateRememberedValue(loader)
        }
        @Suppress("UNCHECKED_CAST")
        val producer = loader as (Any?, Any?) -> Any?
        composer.end(false)
        @Suppress("UNCHECKED_CAST")
        val result = ComposeUtils.produceState(keys, producer, composer).value as Result<RunWeather>?
        composer.end(false)
        val weather: RunWeather? = result?.getOrNull()
        // The warning colour is used when the last load failed or the loaded data is marked stale.
        // It only affects the "Updated" line below.
        val warn = (result != null && result.isFailure) || (weather != null && weather.isStale)
        // Any non-null availableFrom counts as not yet open. The stat row and band bar are then
        // hidden and "Soon" is shown instead.
        val notYetOpen = weather?.availableFrom != null
        val heat = HeatLevel.forWeather(weather)
        composer.startReplaceGroup(-409239548)
        var clock = composer.rememberedValue()
        // The clock is created once for the life of this card and never reset by a new run or
        // time.
        if (clock === empty) {
            clock = ComposeUtils.mutableStateOf(Instant.now(), StateMarkers.structuralPolicy)
            composer.updateRememberedValue(clock)
        }
        val now = clock as MutableValue
        composer.end(false)
        composer.startReplaceGroup(-409237359)
        var ticker = composer.rememberedValue()
        if (ticker === empty) {
            ticker = ClockTicker(now, null)
            composer.updateRememberedValue(ticker)
        }
        @Suppress("UNCHECKED_CAST")
        val tick = ticker as (Any?, Any?) -> Any?
        composer.end(false)
        // Keyed on Unit, so the ticker starts once when the card enters composition and is
        // cancelled when it leaves. A new run does not restart it.
        ComposeUtils.launchedEffect(composer, tick, Unit)

        val shape = ShapeHolder.rounded(24)
        val companion = ModifierCompanion.INSTANCE
        val modifier = RunUiUtils.clip(
            Shadows.shadow(
                Paddings.paddingDefault(
                    Paddings.symmetricPaddingDefault(Sizes.fillMaxWidth(
                        companion,
                        1.0f
                    ), 16.0f, 0.0f, 2),
                    0.0f,
                    18.0f,
                    0.0f,
                    0.0f,
                    13
                ), 18.0f, shape, ColorFactory.color(2349734694L), ColorFactory.color(2349734694L), 4
            ), shape
        )
        val drawn = DrawModifiers.drawWith(modifier, UiLambda(24))
        val modifier2 = FoundationModifiers.clickable(
            RunUiUtils.border(drawn, 1f, ColorPalette.withAlpha(0.06f, ColorFactory.foreground()), shape),
            false,
            null,
            onClick,
            7
        )
        composer.startReplaceGroup(-409224047)
        val runChanged = composer.changedInstance(r)
        var semanticsBlock = composer.rememberedValue()
        if (runChanged || semanticsBlock === empty) {
            semanticsBlock = SemanticsBlock(r, 6)
            composer.updateRememberedValue(semanticsBlock)
        }
        @Suppress("UNCHECKED_CAST")
        val describe = semanticsBlock as (Any?) -> Unit
        composer.endReplaceGroup()
        val cardModifier = Semantics.semantics(modifier2, describe)
        val topStart = AlignmentHolder.TopStart
        val boxPolicy = BoxMeasurePolicies.boxPolicy(topStart, false)
        val boxKey = ComposeUtils.currentKeyHash(composer)
        val boxLocals = composer.currentLocalMap()
        val boxModifier = ModifierBuilder.materialize(composer, cardModifier)
        val boxFactory = CommonHelpers.nodeFactory(UiNode.Companion, composer)
        if (composer.isInserting()) {
            composer.createNode(boxFactory)
        } else {
            composer.useNode()
        }
        val boxKeySetter = CommonHelpers.setBoxPolicy(composer, boxPolicy, composer, boxLocals)
        if (composer.isInserting() || composer.rememberedValue() != boxKey) {
            CommonHelpers.applyKeyHash(boxKey, composer, boxKey, boxKeySetter)
        }
        ComposeUtils.set(composer, ComposeLayoutNodes.modifierSetter(), boxModifier)
        val boxScope = BoxScopeHolder.instance
        val list2: List<RouteSegment> = weather?.segments() ?: emptyList()
        val chartAnchor = boxScope.align(companion, AlignmentHolder.TopEnd)
        // Drawn first inside the Box, so the text column that follows is laid over it. Segments
        // are empty until weather arrives, so the chart shows the route alone at first.
        renderTemperatureChart(route,
            list2,
            Sizes.size(
                Paddings.paddingDefault(
                        chartAnchor,
                        0.0f,
                        58f,
                        8.0f,
                        0.0f,
                        9),
                156f, 136f),
            composer,
            0)
        val columnModifier = Paddings.padding(Sizes.fillMaxWidthDefault(companion), 18.0f, 18.0f, 18.0f, 16.0f)
        val top = ArrangementHolder.Top
        val start = AlignmentHolder.Start
        val columnPolicy = ColumnMeasurePolicies.columnPolicy(top, start, composer, 0)
        val columnKey = ComposeUtils.currentKeyHash(composer)
        val columnLocals = composer.currentLocalMap()
        val columnMaterialized = ModifierBuilder.materialize(composer, columnModifier)
        val columnFactory = ComposeLayoutNodes.nodeConstructor()
        composer.startReusableNode()
        if (composer.isInserting()) {
            composer.createNode(columnFactory)
        } else {
            composer.useNode()
        }
        val columnKeySetter = CommonHelpers.setColumnPolicy(composer, columnPolicy, composer, columnLocals)
        if (composer.isInserting() || composer.rememberedValue() != columnKey) {
            CommonHelpers.applyKeyHash(columnKey, composer, columnKey, columnKeySetter)
        }
        ComposeUtils.set(composer, ComposeLayoutNodes.modifierSetter(), columnMaterialized)
        val centerVertically = AlignmentHolder.CenterVertically
        val headerPolicy = RowMeasurePolicies.rowPolicy(ArrangementHolder.Start, centerVertically, composer, 48)
        val headerKey = ComposeUtils.currentKeyHash(composer)
        val headerLocals = composer.currentLocalMap()
        val headerMaterialized = ModifierBuilder.materialize(composer, companion)
        val headerFactory = ComposeLayoutNodes.nodeConstructor()
        composer.startReusableNode()
        if (composer.isInserting()) {
            composer.createNode(headerFactory)
        } else {
            composer.useNode()
        }
        val headerKeySetter = CommonHelpers.setRowPolicy(composer, headerPolicy, composer, headerLocals)
        if (composer.isInserting() || composer.rememberedValue() != headerKey) {
            CommonHelpers.applyKeyHash(headerKey, composer, headerKey, headerKeySetter)
        }
        ComposeUtils.set(composer, ComposeLayoutNodes.modifierSetter(), headerMaterialized)
        val whenText = formatDayLabel(at, r)
        val whenWeight = TypeHelpers.labelWeight()
        val whenSize = TextUnits.sp(13)
        val whenStyle = TextStyle2(0L, whenSize, whenWeight, labelFont, 0L, 0, 0L, 16777177)
        val whenModifier = RowScope.weight(companion, 1.0f)
        TextComposables.text(whenText,
            whenModifier,
            accentColor,
            0L,
            null,
            null,
            null,
            0L,
            null,
            null,
            0L,
            0,
            false,
            1,
            0,
            null,
            whenStyle,
            composer,
            384,
            3072,
            57336)
        composer.startReplaceGroup(534446109)
        if (heat != null) {
            renderConditionIcon(heat, Paddings.paddingDefault(companion, 4.0f, 0.0f, 0.0f, 0.0f, 14), composer, 48, 0)
        }
        composer.endReplaceGroup()
        val modifier6 = Paddings.paddingDefault(companion, 2.0f, 0.0f, 0.0f, 0.0f, 14)
        val accentPolicy = BoxMeasurePolicies.boxPolicy(topStart, false)
        val accentKey = ComposeUtils.currentKeyHash(composer)
        val accentLocals = composer.currentLocalMap()
        val accentMaterialized = ModifierBuilder.materialize(composer, modifier6)
        val accentFactory = ComposeLayoutNodes.nodeConstructor()
        composer.startReusableNode()
        if (composer.isInserting()) {
            composer.createNode(accentFactory)
        } else {
            composer.useNode()
        }
        val accentKeySetter = CommonHelpers.setBoxPolicy(composer, accentPolicy, composer, accentLocals)
        if (composer.isInserting() || composer.rememberedValue() != accentKey) {
            CommonHelpers.applyKeyHash(accentKey, composer, accentKey, accentKeySetter)
        }
        ComposeUtils.set(composer, ComposeLayoutNodes.modifierSetter(), accentMaterialized)
        // Shifting by 12 moves the accent slot into slot 0 for the slot's own call.
        accent.invoke(composer, (realChanged shr 12) and 0xe)
        // The first endNode closes the accent box and the second closes the header row.
        composer.endNode()
        composer.endNode()
        composer.startReplaceGroup(-1072135905)
        // The tracking chips appear only for timed runs or when a run is in progress.
        if (r.isTimed() || inRun != null) {
            FlowLayouts.flowRow(
                Paddings.paddingDefault(companion, 0.0f, 10.0f, 0.0f, 0.0f, 13),
                ArrangementHolder.spacedBy(6.0f),
                ArrangementHolder.spacedBy(4.0f),
                0,
                0,
                null,
                ComposableCache.lambda(-425433839, composer, TrackingContentLambda(inRun, r, feedback, 1)), composer, 1573302, 56)
        }
        composer.endReplaceGroup()
        val name = r.name
        val titleWeight = ColorsCompat.Bold
        val titleSize = TextUnits.sp(30)
        val titleLineHeight = TextUnits.sp(30)
        val titleStyle = TextStyle2(0L, titleSize, titleWeight, valueFont, 0L, 0, titleLineHeight, 16646105)
        val foreground = ColorFactory.foreground()
        // Title width is capped at 190 and lines at 2, so long names wrap and then clip instead of
        // spreading across the card.
        val titleModifier = Sizes.limitWidth(
                Paddings.paddingDefault(companion, 0.0f, 10.0f, 0.0f, 0.0f, 13), 190f)

        TextComposables.text(name, titleModifier, foreground, 0L, null, null, null, 0L, null, null, 0L, 2, false, 2, 0, null, titleStyle, composer, 432, 3120, 55288)
        val paceText = RunScreensKt.formatPace(useImperial.value as Boolean, r.pace)
        val goalText: String?
        if (r.isTimed()) {
            val goal = feedback?.goalSeconds
            // Distance runs always show distance. Timed runs show a goal only when feedback
            // carries one, otherwise nothing.
            goalText = if (goal != null) "goal " + formatDuration(goal.toInt()) else null
        } else {
            goalText = RunScreensKt.formatDistance(r.distanceMeters, useImperial.value as Boolean)
        }
        val climb = r.elevationGain
        // Null parts and a climb of zero or less are dropped before joining. For example, pace, a
        // distance and a positive climb join as "pace · distance · ↑ climb". With no climb, only
        // pace and distance remain.
        val summary = listOfNotNull(paceText, goalText, if (climb > 0.0) "↑ " + ElevationFormat.format(climb) else null)
            .joinToString(" · ")
        val bodyWeight = ColorsCompat.Normal
        val summarySize = TextUnits.sp(13)
        val summaryStyle = TextStyle2(0L, summarySize, bodyWeight, labelFont, 0L, 0, 0L, 16777177)
        val modifier13 = Paddings.paddingDefault(companion, 0.0f, 4.0f, 0.0f, 0.0f, 13)
        TextComposables.text(summary,
            modifier13,
            secondaryColor,
            0L,
            null,
            null,
            null,
            0L,
            null,
            null,
            0L,
            0,
            false,
            1,
            0,
            null,
            summaryStyle,
            composer,
            432,
            3072,
            57336)
        val modifier14 = Paddings.paddingDefault(companion, 0.0f, 22f, 0.0f, 0.0f, 13)
        val weatherPolicy = ColumnMeasurePolicies.columnPolicy(top, start, composer, 0)
        val weatherKey = ComposeUtils.currentKeyHash(composer)
        val weatherLocals = composer.currentLocalMap()
        val weatherMaterialized = ModifierBuilder.materialize(composer, modifier14)
        val weatherFactory = ComposeLayoutNodes.nodeConstructor()
        composer.startReusableNode()
        if (composer.isInserting()) {
            composer.createNode(weatherFactory)
        } else {
            composer.useNode()
        }
        val weatherKeySetter = CommonHelpers.setColumnPolicy(composer, weatherPolicy, composer, weatherLocals)
        if (composer.isInserting() || composer.rememberedValue() != weatherKey) {
            CommonHelpers.applyKeyHash(weatherKey, composer, weatherKey, weatherKeySetter)
        }
        ComposeUtils.set(composer, ComposeLayoutNodes.modifierSetter(), weatherMaterialized)
        val bodySize = TextUnits.sp(13)
        val modifier15 = TextStyle2(0L, bodySize, bodyWeight, labelFont, 0L, 0, 0L, 16777177)
        // Exactly one of four states is shown: forecast not yet open, a cost, loading, or failure.
        // A successful result whose weatherCost() is null also lands in the loading branch, so the
        // spinner stays up in that case.
        if (notYetOpen) {
            composer.startReplaceGroup(-609461843)
            val soonWeight = ColorsCompat.ExtraBold
            val soonSize = TextUnits.sp(46)
            val soonLineHeight = TextUnits.sp(46)
            val soonStyle = TextStyle2(0L, soonSize, soonWeight, valueFont, 0L, 0, soonLineHeight, 16646105)
            TextComposables.text("Soon", null, ColorFactory.foreground(), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, soonStyle,
                composer, 390, 0, 65530)
            TextComposables.text("the forecast opens 10 days out",
                Paddings.paddingDefault(companion, 0.0f, 4.0f, 0.0f, 0.0f, 13), accentColor, 0L, null, null,
                null, 0L, null, null, 0L, 0, false, 0, 0, null, modifier15, composer, 438, 0, 65528)
            composer.endReplaceGroup()
        } else if (weather?.weatherCost() != null) {
            composer.startReplaceGroup(-609103607)
            val cost = weather.weatherCost()!!
            val string = Formats.formatCost(cost)
            val costWeight = ColorsCompat.ExtraBold
            val costSize = TextUnits.sp(58)
            val costLineHeight = TextUnits.sp(54)
            val modifier16 = TextStyle2(0L, costSize, costWeight, valueFont, 0L, 0, costLineHeight, 16646105)
            RunScreensKt.valueText(string, modifier16, ColorFactory.foreground(), null, composer, 384, 8)
            TextComposables.text("what the weather costs you",
                Paddings.paddingDefault(companion, 0.0f, 4.0f, 0.0f, 0.0f, 13), accentColor, 0L, null, null,
                null, 0L, null, null, 0L, 0, false, 0, 0, null, modifier15, composer, 438, 0, 65528)
            composer.endReplaceGroup()
        } else if (result == null || !result.isFailure) {
            composer.startReplaceGroup(-608620007)
            val modifier17 = Sizes.height(companion, 52f)
            val loadingPolicy = RowMeasurePolicies.rowPolicy(ArrangementHolder.spacedBy(10.0f), centerVertically, composer, 54)
            val loadingKey = ComposeUtils.currentKeyHash(composer)
            val loadingLocals = composer.currentLocalMap()
            val loadingMaterialized = ModifierBuilder.materialize(composer, modifier17)
            val loadingFactory = ComposeLayoutNodes.nodeConstructor()
            composer.startReusableNode()
            if (composer.isInserting()) {
                composer.createNode(loadingFactory)
            } else {
                composer.useNode()
            }
            val loadingKeySetter = CommonHelpers.setRowPolicy(composer, loadingPolicy, composer, loadingLocals)
            if (composer.isInserting() || composer.rememberedValue() != loadingKey) {
                CommonHelpers.applyKeyHash(loadingKey, composer, loadingKey, loadingKeySetter)
            }
            ComposeUtils.set(composer, ComposeLayoutNodes.modifierSetter(), loadingMaterialized)
            val modifier18 = Sizes.square(companion, 20f)
            ProgressIndicator.circular(modifier18, ColorFactory.foreground(), 2.0f, 0L, 0, composer, 438, 24)
            TextComposables.text("Reading the weather…",
                null,
                accentColor,
                0L,
                null,
                null,
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                TextStyle2.copyWith(
                    modifier15,
                    0L,
                    TextUnits.sp(14),
                    null,
                    null,
                    0L,
                    null,
                    0L,
                    null,
                    null,
                    16777213),
                composer,
                390,
                0,
                65530)
            // Closes the loading row. Every branch must leave the node stack balanced for the
            // endNode that follows.
            composer.endNode()

            composer.endReplaceGroup()
        } else {
            composer.startReplaceGroup(-608744813)
            TextComposables.text("Couldn’t read the weather. Pull down to try again.",
                null,
                warningColor,
                0L,
                null,
                null,
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                modifier15,
                composer,
                390,
                0,
                65530)
            composer.endReplaceGroup()
        }
        // Closes the weather column opened for the cost or loading block.
        composer.endNode()
        composer.startReplaceGroup(-1072019174)
        // Stats, bands and the "Updated" line need loaded weather and an open forecast. Failures
        // and loading show none of them.
        if (weather != null && !notYetOpen) {
            val modifier20 = Paddings.paddingDefault(Sizes.fillMaxWidthDefault(companion), 0.0f, 16.0f, 0.0f, 0.0f, 13)
            val topAligned = AlignmentHolder.Top
            val statsPolicy = RowMeasurePolicies.rowPolicy(ArrangementHolder.spacedBy(8.0f), topAligned, composer, 6)
            val statsKey = ComposeUtils.currentKeyHash(composer)
            val statsLocals = composer.currentLocalMap()
            val statsMaterialized = ModifierBuilder.materialize(composer, modifier20)
            val statsFactory = ComposeLayoutNodes.nodeConstructor()
            composer.startReusableNode()
            if (composer.isInserting()) {
                composer.createNode(statsFactory)
            } else {
                composer.useNode()
            }
            val statsKeySetter = CommonHelpers.setRowPolicy(composer, statsPolicy, composer, statsLocals)
            if (composer.isInserting() || composer.rememberedValue() != statsKey) {
                CommonHelpers.applyKeyHash(statsKey, composer, statsKey, statsKeySetter)
            }
            ComposeUtils.set(composer, ComposeLayoutNodes.modifierSetter(), statsMaterialized)
            val startText = weather.temperature?.let { "${UnitSystem.temperature(it.toDouble())}°" } ?: "–"
            // A mask of 54 marks the scope and label slots as fixed by the caller, so only the
            // value text is compared at runtime.
            renderStatRow("Start", startText, composer, 54)
            val feelsText = weather.feelsLike?.let { "${UnitSystem.temperature(it.toDouble())}°" } ?: "–"
            renderStatRow("Feels", feelsText, composer, 54)
            val dewText = weather.dewPoint?.let { "${UnitSystem.temperature(it.toDouble())}°" } ?: "–"
            renderStatRow("Dew", dewText, composer, 54)
            val rainText = weather.rainChance?.let { "${it.toInt()}%" } ?: "–"
            renderStatRow("Rain", rainText, composer, 54)
            composer.endNode()
            composer.startReplaceGroup(-1071998951)
            // Bands are regrouped only when the weather object changes. Recomposing on clock ticks
            // reuses the cached list.
            val weatherChanged = composer.changed(weather)
            var bands = composer.rememberedValue()
            if (weatherChanged || bands === empty) {
                bands = groupSegments(weather.segments())
                composer.updateRememberedValue(bands)
            }
            @Suppress("UNCHECKED_CAST")
            val list3 = bands as List<Pair<HeatLevel, Double>>
            composer.endReplaceGroup()
            composer.startReplaceGroup(-1071997060)
            if (!list3.isEmpty()) {
                val modifier23 = Sizes.height(
                        Paddings.paddingDefault(
                                Sizes.fillMaxWidthDefault(companion), 0.0f, 14f, 0.0f, 0.0f, 13), 6f)
                val barPolicy = RowMeasurePolicies.rowPolicy(ArrangementHolder.spacedBy(3.0f), topAligned, composer, 6)
                val barKey = ComposeUtils.currentKeyHash(composer)
                val barLocals = composer.currentLocalMap()
                val barMaterialized = ModifierBuilder.materialize(composer, modifier23)
                val barFactory = ComposeLayoutNodes.nodeConstructor()
                composer.startReusableNode()
                if (composer.isInserting()) {
                    composer.createNode(barFactory)
                } else {
                    composer.useNode()
                }
                val barKeySetter = CommonHelpers.setRowPolicy(composer, barPolicy, composer, barLocals)
                if (composer.isInserting() || composer.rememberedValue() != barKey) {
                    CommonHelpers.applyKeyHash(barKey, composer, barKey, barKeySetter)
                }
                ComposeUtils.set(composer, ComposeLayoutNodes.modifierSetter(), barMaterialized)
                composer.startReplaceGroup(534598050)
                for (band in list3) {
                    val level = band.first
                    // Shares below 0.02 are raised to 0.02 so very short bands stay visible and
                    // row weight stays positive. The bar can therefore sum to slightly more than
                    // 1, and the row rescales the weights.
                    val share = band.second.toFloat().coerceAtLeast(0.02f)
                    val modifier28 = RunUiUtils.clip(Sizes.fillMaxHeight(RowScope.weight(companion, share), 1.0f), ShapeHolder.pill())
                    BoxMeasurePolicies.box(FoundationModifiers.backgroundColor(modifier28, level.color()), composer, 0)
                }
                composer.endReplaceGroup()
                composer.endNode()
            }
            composer.endReplaceGroup()
            val updated = weather.updatedAt
            if (updated != null) {
                // The clock value is read here, so each tick recomposes and refreshes the "ago"
                // text.
                val nowValue = now.value as Instant
                val updatedText = "Updated " + Formats.ago(updated, nowValue) + " · Apple Weather"
                val updatedWeight = ColorsCompat.Normal
                val updatedSize = TextUnits.sp(12)
                val modifier30 = TextStyle2(0L, updatedSize, updatedWeight, labelFont, 0L, 0, 0L, 16777177)
                val updatedColor = if (warn) warningColor else secondaryColor
                TextComposables.text(updatedText, Paddings.paddingDefault(companion, 0.0f, 12f, 0.0f, 0.0f, 13), updatedColor, 0L, null,
                    null, null, 0L, null, null, 0L, 0, false, 0, 0, null, modifier30, composer, 48, 0, 65528)
            }
        }
        composer.endReplaceGroup()
        // Closes the outer column and then the card Box. This order must mirror the nodes opened
        // above.
        composer.endNode()
        composer.endNode()
    }
    val scope = composer.endRestartGroup()
    if (scope != null) {
        // The restart lambda keeps the caller's original mask, not realChanged, so a restart
        // compares arguments afresh.
        scope.updateScope(NextRunCardRecompose(r, at, feedback, inRun, accent, onClick, changed))
    }
}

fun renderConditionIcon(
    level: HeatLevel, modifier: Modifier, composer: Composer, changed: Int, changed2: Int
) {
    composer.startRestartGroup(-472094963)
    var realChanged = changed
    if ((changed and 6) == 0) {
        realChanged = realChanged or
                (if (composer.changed(level)) 4 else 2)
    }
    // Bit 2 of changed2 means the caller omitted modifier. Its slot is then marked static and the
    // default is applied inside the body.
    val defaultModifier = changed2 and 2
    var chipModifier = modifier
    if (defaultModifier != 0) {
        realChanged = realChanged or 0x30
    } else if ((changed and 0x30) == 0) {
        realChanged = realChanged or
                (if (composer.changed(modifier)) 32 else 16)
    }
    // Skips only when level is reported unchanged, the modifier slot is settled and bit 0 is
    // clear.
    if ((realChanged and 0x13) == 18 && composer.isSkipping()) {
        composer.skipToGroupEnd()
    } else {
        val companion = ModifierCompanion.INSTANCE
        // The default is substituted only on the path that actually composes. A skipped pass keeps
        // whatever was passed.
        if (defaultModifier != 0) {
            chipModifier = companion
        }
        val circle = ShapeHolder.Circle
        val clipped = RunUiUtils.clip(chipModifier, circle)
        val levelColor = level.color()
        val rectangle = ColorFactory.RectangleShape
        val padded = Paddings.symmetricPadding(
            FoundationModifiers.background(clipped, levelColor, rectangle), 10f, 5f
        )
        val rowPolicy = RowMeasurePolicies.rowPolicy(ArrangementHolder.spacedBy(6.0f), AlignmentHolder.CenterVertically, composer, 54)
        val keyHash = composer.compoundKeyHash
        val locals = composer.localMap()
        val materialized = ModifierBuilder.materialize(composer, padded)
        val factory = ComposeLayoutNodes.Constructor
        composer.startReusableNode()
        if (composer.inserting) {
            composer.createNode(factory)
        } else {
            composer.useNode()
        }
        ComposeUtils.set(composer, ComposeLayoutNodes.SetMeasurePolicy, rowPolicy)
        ComposeUtils.set(composer, ComposeLayoutNodes.SetLocals, locals)
        val keySetter = ComposeLayoutNodes.SetKeyHash
        if (composer.inserting || composer.rememberedValue() != keyHash) {
            CommonHelpers.applyKeyHash(keyHash, composer, keyHash, keySetter)
        }
        ComposeUtils.set(composer, ComposeLayoutNodes.SetModifier, materialized)
        val modifier2 = RunUiUtils.clip(
            Sizes.square(companion, 7f), circle
        )
        val light = ColorPalette.Light
        BoxMeasurePolicies.box(
            FoundationModifiers.background(
                modifier2, ColorPalette.withAlpha(0.9f, light), rectangle
            ),
            composer,
            0
        )
        val label = level.label()
        val font = AppFonts.label
        val weight = ColorsCompat.SemiBold
        val size = TextUnits.sp(12)
        val lineHeight = TextUnits.sp(15)
        TextComposables.text(
            label,
            null,
            light,
            0L,
            null,
            null,
            null,
            0L,
            null,
            null,
            0L,
            0,
            false,
            1,
            0,
            null,
            TextStyle2(0L, size, weight, font, 0L, 0, lineHeight, 16646105),
            composer,
            384,
            3072,
            57338
        )
        composer.end(true)
    }
    val scope = composer.endRestartGroup()
    if (scope != null) {
        // Passes the original masks, so a restart repeats the same defaulting of modifier.
        scope.block = BadgeRecompose(level, chipModifier, changed, changed2)
    }
}

// Merges consecutive segments of the same heat level into (level, share of total distance) bands.
fun groupSegments(segs: List<RouteSegment>): List<Pair<HeatLevel, Double>> {
    if (segs.isEmpty()) {
        return emptyList()
    }
    // The span runs from the first start to the last end, floored at 0.001 so an empty span never
    // divides by zero. Shares add up to 1 only when segments are contiguous, and gaps make the sum
    // smaller.
    val total = max(
        0.001, segs.last().end
                - segs.first().start)
    val list = ArrayList<Pair<HeatLevel, Double>>()
    for (seg in segs) {
        val level = HeatLevel.forSegment(seg)
        val share = (seg.end - seg.start) / total
        // Merging uses identity, so only adjacent segments with the same level instance combine.
        // For example, [0,2] and [2,5] at one level and [5,10] at another, over a total of 10,
        // give two bands of 0.5 each.
        if (!list.isEmpty() && list.last().first === level) {
            val index = list.size - 1
            list[index] = Pair(level, list.last().second + share)
            continue
        }
        list.add(Pair(level, share))
    }
    return list
}

/**
 * Whole hours are unpadded, minutes are padded to two digits, and leftover seconds are dropped.
 * For example, 3725 gives "1:02" and 59 gives "0:00".
 */
fun formatDuration(seconds: Int): String =
    "${seconds / 3600}:${"%02d".format(Locale.ROOT, (seconds % 3600) / 60)}"

// Park–Miller style pseudo-random step; returns a value scaled by 2^31 - 1.
fun nextRandom(state: Ref.IntRef): Double {
    // A state of 0 stays 0, so every later value is 0 as well.
    state.element = (state.element * 16807) % 2147483647
    return state.element / 2147483647.0
}

fun formatDayLabel(at: Instant, run: RunPlan): String {
    // Today and tomorrow are judged in the run's zone, not the device's, so the label matches the
    // run location's calendar.
    val time: ZonedDateTime = at.atZone(run.zone())
    val date: LocalDate = LocalDate.now(run.zone())
    val date1: LocalDate = time.toLocalDate()
    val dayLabel = when {
        date1 == date -> "Today"
        date1 == date.plusDays(1) -> "Tomorrow"
        else -> DateTimeFormatter.ofPattern("EEE d MMMM", Locale.UK).format(time)
    }
    return "$dayLabel, ${DateTimeFormatter.ofPattern("HH:mm").format(time)}"
}
