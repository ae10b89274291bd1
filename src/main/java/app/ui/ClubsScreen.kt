package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.clubs.ClubUiUtils
import common.RunFormat
import form.SettingsSlider
import form.headerLabel
import app.runs.ui.RunUiUtils
import app.account2.AppColors
import topbar.ScreenTopBar
import java.time.Instant
import java.time.ZoneId
import java.util.ArrayList
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * One composable body serves two screens, chosen by kind: 0 draws the clubs screen and 1 draws a
 * single run row. The fields are untyped because each kind stores different values in them, and
 * invoke casts them back, so a wrong kind/field pairing fails only at that cast.
 */
class ClubsScreen private constructor(
    val kind: Int,
    val club: Any?,
    val colors: AppColors,
    val clubs: Any?,
    val featuredClubs: Any?,
    val searchText: Any?,
    val searchResults: Any?,
    val searchError: Any?,
) : Function2<Composer, Int, Unit> {
    constructor(
        club: Function1<Any, Unit>, colors: AppColors,
        clubs: MutableState<List<ClubSummary>?>,
        featuredClubs: MutableState<List<ClubSummary>>,
        searchText: MutableState<String>,
        searchResults: MutableState<List<ClubSummary>?>,
        searchError: MutableState<String?>,
    ) : this(0, club, colors, clubs, featuredClubs, searchText, searchResults, searchError)

    /**
     * Kind 1 stores its values in the shared fields in a different order from this parameter list:
     * club holds run, clubs holds showFacilities, featuredClubs holds trailing, searchText holds
     * startTime, searchResults holds forecast and searchError holds badge. invoke reads them back
     * by those field names.
     */
    constructor(
        run: RunPlan, trailing: Function2<Composer, Int, Unit>,
        colors: AppColors, startTime: Instant, showFacilities: MutableState<Boolean?>,
        forecast: Forecast?, badge: Function2<Composer, Int, Unit>,
    ) : this(1, run, colors, showFacilities, trailing, startTime, forecast, badge)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Composer, p2: Int): Unit {
        when (kind) {
            0 -> {
                val composer = p1
                // The previous output is kept only when the low two change bits equal 2 and the
                // composer allows skipping.
                if ((p2 and 0x0003) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val navigate = club as Function1<Any, Unit>
                    val clubsState = clubs as MutableState<List<ClubSummary>?>
                    ScreenTopBar("clubs", navigate, null, composer, 0x0006, 0x0004)
                    composer.startReplaceableGroup(-1143299402)
                    val yourClubs = clubsState.value
                    // Featured clubs appear only once the user's list has loaded and turned out
                    // empty. While that list is still null, neither the featured nor the own-club
                    // section is drawn.
                    if (yourClubs != null && yourClubs.isEmpty()) {
                        val featured = featuredClubs as MutableState<List<ClubSummary>>
                        if (!featured.value.isEmpty()) {
                            val headingModifier: Modifier = Modifier.padding(start = 20.dp, top = 22.dp, bottom = 10.dp)
                            Text("Featured clubs", headingModifier, colors.text, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, TextDefaults.sectionTitle, composer, 54, 1572864, 0xFFF8)
                            val listModifier: Modifier = Modifier.padding(horizontal = 16.dp)
                            val listPolicy = columnMeasurePolicy(Arrangement.spacedBy(10.dp), Alignment.Start, composer, 6)
                            val keyHash: Int = composer.compoundKeyHash
                            val localMap = composer.currentCompositionLocalMap
                            val materialized = materializeModifier(composer, listModifier)
                            composer.startReusableNode()
                            if (composer.inserting) {
                                composer.createNode(ComposeUiNode.Constructor)
                            } else {
                                composer.useNode()
                            }
                            Updater<ComposeUiNode>(composer).set(listPolicy, ComposeUiNode.SetMeasurePolicy)
                            Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
                            // The key hash is written to the node only when it is first inserted
                            // or when the hash differs from the one cached in the slot. This
                            // avoids re-applying it on every recomposition.
                            if (composer.inserting || composer.rememberedValue() != keyHash) {
                                composer.updateRememberedValue(keyHash)
                                composer.apply(keyHash, ComposeUiNode.SetCompositeKeyHash)
                            }
                            Updater<ComposeUiNode>(composer).set(materialized, ComposeUiNode.SetModifier)
                            composer.startReplaceableGroup(1811184318)
                            for (featuredClub in featured.value) {
                                composer.startReplaceableGroup(-461166875)
                                // The click action is rebuilt only when navigate or this club
                                // changes. Otherwise ClubRow gets the same remembered instance
                                // back.
                                val changed = composer.changed(navigate) or composer.changed(featuredClub)
                                var onClick = composer.rememberedValue()
                                if (changed || onClick === Composer.Empty) {
                                    // The last argument tells the three lists apart: 0 for
                                    // featured, 1 for own clubs and 2 for search results.
                                    onClick = ClubLinkAction(navigate, featuredClub, 0)
                                    composer.updateRememberedValue(onClick)
                                }
                                composer.endReplaceableGroup()
                                ClubUiUtils.ClubRow(featuredClub, onClick as Function0<Unit>, composer, 0)
                            }
                            composer.endReplaceableGroup()
                            composer.endNode()
                        }
                    }
                    composer.endReplaceableGroup()
                    composer.startReplaceableGroup(-1143286548)
                    val ownClubs = clubsState.value
                    if (ownClubs != null && !ownClubs.isEmpty()) {
                        val headingModifier2: Modifier = Modifier.padding(start = 20.dp, top = 22.dp, bottom = 10.dp)
                        Text("Your clubs", headingModifier2, colors.text, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, TextDefaults.sectionTitle, composer, 54, 1572864, 0xFFF8)
                        val listModifier2: Modifier = Modifier.padding(horizontal = 16.dp)
                        val listPolicy2 = columnMeasurePolicy(Arrangement.spacedBy(10.dp), Alignment.Start, composer, 6)
                        val keyHash2: Int = composer.compoundKeyHash
                        val localMap2 = composer.currentCompositionLocalMap
                        val materialized2 = materializeModifier(composer, listModifier2)
                        composer.startReusableNode()
                        if (composer.inserting) {
                            composer.createNode(ComposeUiNode.Constructor)
                        } else {
                            composer.useNode()
                        }
                        Updater<ComposeUiNode>(composer).set(listPolicy2, ComposeUiNode.SetMeasurePolicy)
                        Updater<ComposeUiNode>(composer).set(localMap2, ComposeUiNode.SetResolvedCompositionLocals)
                        if (composer.inserting || composer.rememberedValue() != keyHash2) {
                            composer.updateRememberedValue(keyHash2)
                            composer.apply(keyHash2, ComposeUiNode.SetCompositeKeyHash)
                        }
                        Updater<ComposeUiNode>(composer).set(materialized2, ComposeUiNode.SetModifier)
                        composer.startReplaceableGroup(1811195870)
                        // This re-reads the state, and it is guarded by the non-empty check above.
                        for (ownClub in clubsState.value!!) {
                            composer.startReplaceableGroup(-461155323)
                            val changed2 = composer.changed(navigate) or composer.changed(ownClub)
                            var onClick2 = composer.rememberedValue()
                            if (changed2 || onClick2 === Composer.Empty) {
                                onClick2 = ClubLinkAction(navigate, ownClub, 1)
                                composer.updateRememberedValue(onClick2)
                            }
                            composer.endReplaceableGroup()
                            ClubUiUtils.ClubRow(ownClub, onClick2 as Function0<Unit>, composer, 0)
                        }
                        composer.endReplaceableGroup()
                        composer.endNode()
                    }
                    composer.endReplaceableGroup()
                    val headingModifier3: Modifier = Modifier.padding(start = 20.dp, top = 22.dp, bottom = 10.dp)
                    Text("Find a club", headingModifier3, colors.text, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, TextDefaults.sectionTitle, composer, 54, 1572864, 0xFFF8)
                    val queryState = searchText as MutableState<String>
                    val query: String = queryState.value
                    composer.startReplaceableGroup(-1143270314)
                    var onQueryChange = composer.rememberedValue()
                    // Remembered with no keys, so the updater stays bound to the state instance
                    // seen on first composition.
                    if (onQueryChange === Composer.Empty) {
                        onQueryChange = FieldUpdater(queryState, 0)
                        composer.updateRememberedValue(onQueryChange)
                    }
                    composer.endReplaceableGroup()
                    SettingsSlider(3504, composer, Modifier.padding(horizontal = 16.dp), onQueryChange as Function1<String, Unit>, query, "Club name or town")
                    val resultsModifier: Modifier = Modifier.padding(horizontal = 16.dp).padding(top = 10.dp)
                    val resultsPolicy = columnMeasurePolicy(Arrangement.spacedBy(10.dp), Alignment.Start, composer, 6)
                    val keyHash3: Int = composer.compoundKeyHash
                    val localMap3 = composer.currentCompositionLocalMap
                    val materialized3 = materializeModifier(composer, resultsModifier)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(ComposeUiNode.Constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater<ComposeUiNode>(composer).set(resultsPolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(localMap3, ComposeUiNode.SetResolvedCompositionLocals)
                    if (composer.inserting || composer.rememberedValue() != keyHash3) {
                        composer.updateRememberedValue(keyHash3)
                        composer.apply(keyHash3, ComposeUiNode.SetCompositeKeyHash)
                    }
                    Updater<ComposeUiNode>(composer).set(materialized3, ComposeUiNode.SetModifier)
                    val resultsState = searchResults as MutableState<List<ClubSummary>?>
                    // The result state has three cases. Null shows a spinner, an empty list shows
                    // the error or the default text, and anything else shows the rows.
                    if (resultsState.value == null) {
                        composer.startReplaceableGroup(1811211312)
                        val spinnerBoxModifier: Modifier = Modifier.fillMaxWidth().padding(24.dp)
                        val boxPolicy = maybeCachedBoxMeasurePolicy(Alignment.Center, false)
                        val keyHash4: Int = composer.compoundKeyHash
                        val localMap4 = composer.currentCompositionLocalMap
                        val materialized4 = materializeModifier(composer, spinnerBoxModifier)
                        composer.startReusableNode()
                        if (composer.inserting) {
                            composer.createNode(ComposeUiNode.Constructor)
                        } else {
                            composer.useNode()
                        }
                        Updater<ComposeUiNode>(composer).set(boxPolicy, ComposeUiNode.SetMeasurePolicy)
                        Updater<ComposeUiNode>(composer).set(localMap4, ComposeUiNode.SetResolvedCompositionLocals)
                        if (composer.inserting || composer.rememberedValue() != keyHash4) {
                            composer.updateRememberedValue(keyHash4)
                            composer.apply(keyHash4, ComposeUiNode.SetCompositeKeyHash)
                        }
                        Updater<ComposeUiNode>(composer).set(materialized4, ComposeUiNode.SetModifier)
                        CircularProgressIndicator(Modifier.size(24.dp), ColorSchemes.spinner, 0f, 0L, 0, composer, 0x0036, 28)
                        composer.endNode()
                        composer.endReplaceableGroup()
                    } else if (resultsState.value!!.isEmpty()) {
                        composer.startReplaceableGroup(313176861)
                        val error: String? = (searchError as MutableState<String?>).value
                        // searchError is shown only when the result list is empty. It replaces the
                        // default hint when set.
                        val message: String = error ?: "No club by that name yet. Ask your club to join at joinaclub.example."
                        Text(message, Modifier.padding(4.dp), colors.textMuted, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, TextDefaults.body, composer, 48, 1572864, 0xFFF8)
                        composer.endReplaceableGroup()
                    } else {
                        composer.startReplaceableGroup(313416708)
                        val results: List<ClubSummary> = resultsState.value!!
                        // Search results without the clubs the user already belongs to
                        val notJoined = ArrayList<ClubSummary>()
                        // Matching is by slug. With results a, b, c and joined clubs b, the list
                        // is a, c. A null club list counts as no memberships. If every result is
                        // already joined, nothing is drawn here and no empty message shows.
                        for (result in results) {
                            val joined: List<ClubSummary> = clubsState.value ?: emptyList()
                            if (joined.none { it.slug == result.slug }) {
                                notJoined.add(result)
                            }
                        }
                        for (result in notJoined) {
                            composer.startReplaceableGroup(-461125659)
                            val changed3 = composer.changed(navigate) or composer.changed(result)
                            var onClick3 = composer.rememberedValue()
                            if (changed3 || onClick3 === Composer.Empty) {
                                onClick3 = ClubLinkAction(navigate, result, 2)
                                composer.updateRememberedValue(onClick3)
                            }
                            composer.endReplaceableGroup()
                            ClubUiUtils.ClubRow(result, onClick3 as Function0<Unit>, composer, 0)
                        }
                        composer.endReplaceableGroup()
                    }
                    // This closes the results column, which holds whichever branch was drawn
                    // above.
                    composer.endNode()
                    RunUiUtils.HelpFooter(navigate, composer, 0)
                    RunFormat.ScreenBottomBar("clubs", false, composer, 6)
                }
            }
            1 -> {
                val composer = p1
                if ((p2 and 0x0003) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val run = club as RunPlan
                    val showFacilities = clubs as MutableState<Boolean?>
                    val trailing = featuredClubs as Function2<Composer, Int, Unit>
                    val startTime = searchText as Instant
                    val forecast = searchResults as Forecast?
                    val badge = searchError as Function2<Composer, Int, Unit>
                    val outerPolicy = columnMeasurePolicy(Arrangement.Top, Alignment.Start, composer, 0)
                    val keyHash5: Int = composer.compoundKeyHash
                    val localMap5 = composer.currentCompositionLocalMap
                    val materialized5 = materializeModifier(composer, Modifier)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(ComposeUiNode.Constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater<ComposeUiNode>(composer).set(outerPolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(localMap5, ComposeUiNode.SetResolvedCompositionLocals)
                    if (composer.inserting || composer.rememberedValue() != keyHash5) {
                        composer.updateRememberedValue(keyHash5)
                        composer.apply(keyHash5, ComposeUiNode.SetCompositeKeyHash)
                    }
                    Updater<ComposeUiNode>(composer).set(materialized5, ComposeUiNode.SetModifier)
                    val rowModifier: Modifier = Modifier.padding(10.dp)
                    val rowPolicy = rowMeasurePolicy(Arrangement.spacedBy(12.dp), Alignment.CenterVertically, composer, 0x0036)
                    val keyHash6: Int = composer.compoundKeyHash
                    val localMap6 = composer.currentCompositionLocalMap
                    val materialized6 = materializeModifier(composer, rowModifier)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(ComposeUiNode.Constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater<ComposeUiNode>(composer).set(rowPolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(localMap6, ComposeUiNode.SetResolvedCompositionLocals)
                    if (composer.inserting || composer.rememberedValue() != keyHash6) {
                        composer.updateRememberedValue(keyHash6)
                        composer.apply(keyHash6, ComposeUiNode.SetCompositeKeyHash)
                    }
                    Updater<ComposeUiNode>(composer).set(materialized6, ComposeUiNode.SetModifier)
                    val previewPoints = run.previewPoints
                    // Preview points are preferred, and the full route is used only when there are
                    // none.
                    RunThumbnail(if (previewPoints.isEmpty()) run.routePoints else previewPoints, Modifier.size(76.dp, 56.dp), composer, 0x0030)
                    val textColumnModifier: Modifier = y.p0_2.a(Modifier, 1.0f)
                    val textColumnPolicy = columnMeasurePolicy(Arrangement.Top, Alignment.Start, composer, 0)
                    val keyHash7: Int = composer.compoundKeyHash
                    val localMap7 = composer.currentCompositionLocalMap
                    val materialized7 = materializeModifier(composer, textColumnModifier)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(ComposeUiNode.Constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater<ComposeUiNode>(composer).set(textColumnPolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(localMap7, ComposeUiNode.SetResolvedCompositionLocals)
                    if (composer.inserting || composer.rememberedValue() != keyHash7) {
                        composer.updateRememberedValue(keyHash7)
                        composer.apply(keyHash7, ComposeUiNode.SetCompositeKeyHash)
                    }
                    Updater<ComposeUiNode>(composer).set(materialized7, ComposeUiNode.SetModifier)
                    val titleStyle = TextDefaults.title
                    // The run name is kept to a single line with no soft wrap.
                    Text(run.name, null, colors.text, 0L, null, null, null, 0L, null, null, 0L, 2, false, 1, 0, null, titleStyle, composer, 0, 1575984, 55290)
                    val zone: ZoneId = run.zone()
                    // The middle-dot separators from formatStart are turned into spaces so the
                    // start label does not split apart once the subtitle is joined with the same
                    // separator. For example, "Tomorrow · 07:00" becomes "Tomorrow 07:00".
                    val startLabel = RunFormat.formatStart(startTime, zone)
                        .replace("Today \u00b7 ", "Today ")
                        .replace("Tomorrow \u00b7 ", "Tomorrow ")
                        .replace(" \u00b7 ", " ")
                    val facilities: String? = facilitiesLabel(showFacilities.value, run.facilities)
                    var recurrence: String? = null
                    // Recurrence is shown only for runs without a one-off label, and a label of
                    // "once" is suppressed.
                    if (run.oneOffLabel == null) {
                        val label = RunFormat.recurrenceLabel(run)
                        if (label != "once") {
                            recurrence = label
                        }
                    }
                    // Null parts are dropped before joining. A start label of "Today 18:30" with
                    // no facilities and a recurrence of "weekly" gives "Today 18:30 · weekly".
                    val subtitle = listOfNotNull(startLabel, facilities, recurrence).joinToString(" \u00b7 ")
                    val captionStyle = TextDefaults.caption
                    Text(subtitle, Modifier.padding(top = 2.dp), colors.textMuted, 0L, null, null, null, 0L, null, null, 0L, 2, false, 1, 0, null, captionStyle, composer, 48, 1575984, 55288)
                    composer.endNode()
                    val weatherPolicy = columnMeasurePolicy(Arrangement.Top, Alignment.End, composer, 48)
                    val keyHash8: Int = composer.compoundKeyHash
                    val localMap8 = composer.currentCompositionLocalMap
                    val materialized8 = materializeModifier(composer, Modifier)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(ComposeUiNode.Constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater<ComposeUiNode>(composer).set(weatherPolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(localMap8, ComposeUiNode.SetResolvedCompositionLocals)
                    if (composer.inserting || composer.rememberedValue() != keyHash8) {
                        composer.updateRememberedValue(keyHash8)
                        composer.apply(keyHash8, ComposeUiNode.SetCompositeKeyHash)
                    }
                    Updater<ComposeUiNode>(composer).set(materialized8, ComposeUiNode.SetModifier)
                    // Close to start: show temperature and wet/dry instead of the weather glyph
                    val highlight = forecast != null && forecast.status == null &&
                        forecast.delta.let { it != null && abs(it) < 30.0 }
                    // The headline is "…" while the forecast is null and "Soon" when the forecast
                    // has a status. Otherwise it is the label derived from delta.
                    val headline: String = if (forecast == null) "\u2026" else if (forecast.status != null) "Soon" else headerLabel(forecast.delta)
                    val headlineStyle = titleStyle.copy(fontSize = 15.sp, fontWeight = M0.z_2.m)
                    Text(headline, null, if (highlight) Color(if (colors.isDark) 4286568888L else 4280187484L) else colors.text, 0L, null, null, null, 0L, null, null, 0L, 0, false, 1, 0, null, headlineStyle, composer, 0, 3072, 57338)
                    var detail: String = ""
                    if (forecast != null && forecast.status == null) {
                        if (highlight) {
                            val temperature: Number? = forecast.temperature
                            // The temperature is rounded to a whole degree, and rain of 0.1 or
                            // more counts as wet. For example, 12.6 with rain 0.0 gives "13° dry".
                            // A null temperature leaves just "wet" or "dry".
                            detail = listOfNotNull(
                                if (temperature != null) "${temperature.toDouble().roundToInt()}\u00b0" else null,
                                if (forecast.rain >= 0.1) "wet" else "dry",
                            ).joinToString(" ")
                        } else {
                            // Without a highlight the glyph is used instead. The detail text stays
                            // empty when the forecast is null, when it has a status, or when there
                            // is no visual.
                            val glyph: String? = WeatherVisual.forForecast(forecast)?.glyph()
                            if (glyph != null) {
                                detail = glyph
                            }
                        }
                    }
                    val detailStyle = captionStyle.copy(fontSize = 11.5.sp, fontWeight = M0.z_2.l)
                    // The detail colour comes from the forecast visual even when the detail shows
                    // temperature text. It falls back to the muted colour when there is no visual.
                    val visual: WeatherVisual? = WeatherVisual.forForecast(forecast)
                    Text(detail, null, if (visual != null) visual.color() else colors.textMuted, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, detailStyle, composer, 0, 0, 65530)
                    composer.endNode()
                    // The trailing content sits inside the row, after the weather column.
                    trailing.invoke(composer, 0)
                    // This closes the row. The badge box that follows sits below it in the outer
                    // column.
                    composer.endNode()
                    // The 98dp start inset is the row's 10dp padding, plus the 76dp thumbnail,
                    // plus the 12dp spacing. This lines the badge up under the text column, and
                    // the -4dp offset pulls it up against the row.
                    val badgeModifier: Modifier = Modifier.padding(start = 98.dp, end = 10.dp, bottom = 10.dp).offset(y = (-4).dp)
                    val badgePolicy = maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)
                    val keyHash9: Int = composer.compoundKeyHash
                    val localMap9 = composer.currentCompositionLocalMap
                    val materialized9 = materializeModifier(composer, badgeModifier)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(ComposeUiNode.Constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater<ComposeUiNode>(composer).set(badgePolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(localMap9, ComposeUiNode.SetResolvedCompositionLocals)
                    if (composer.inserting || composer.rememberedValue() != keyHash9) {
                        composer.updateRememberedValue(keyHash9)
                        composer.apply(keyHash9, ComposeUiNode.SetCompositeKeyHash)
                    }
                    Updater<ComposeUiNode>(composer).set(materialized9, ComposeUiNode.SetModifier)
                    badge.invoke(composer, 0)
                    composer.endNode()
                    composer.endNode()
                }
            }
        }
        return Unit
    }
}
