/*
 * Renders one of two Compose layouts chosen by kind: a clubs screen or a single run-plan row. The
 * private constructor stores every input in untyped slots, and each secondary constructor fixes
 * kind and fills the slots in its own order. invoke switches on kind and casts the slots back to
 * the types that constructor put there. The clubs layout reads its MutableState values during
 * composition, so changing those states recomposes the screen. The run layout builds a row from a
 * RunPlan, a start time and an optional RunWeather, then places the caller's trailing and badge
 * composables.
 */
package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.clubs.ClubUiUtils
import app.clubs.RunFormat
import app.clubs.SettingsSlider
import app.clubs.headerLabel
import app.runs.ui.RunUiUtils
import app.account2.AppColors
import app.clubs.ScreenTopBar
import app.ui.RfClub as ClubSummary
import app.ui.AppType as TextDefaults
import java.time.Instant
import java.time.ZoneId
import java.util.ArrayList
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * The slot names only fit kind 0; for kind 1 the same slots hold other values, so a slot's meaning
 * always depends on kind.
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
) {
    /**
     * The club slot receives the navigation callback; it is passed to the top bar, each row action
     * and the help footer.
     */
    constructor(
        club: Function1<Any, Unit>, colors: AppColors,
        clubs: MutableState<List<ClubSummary>?>,
        featuredClubs: MutableState<List<ClubSummary>>,
        searchText: MutableState<String>,
        searchResults: MutableState<List<ClubSummary>?>,
        searchError: MutableState<String?>,
    ) : this(0, club, colors, clubs, featuredClubs, searchText, searchResults, searchError)

    /**
     * Slots are reordered here: showFacilities goes into clubs, trailing into featuredClubs,
     * startTime into searchText, forecast into searchResults and badge into searchError. Branch 1
     * in invoke reads them back in that mapping, so changing the order here without changing the
     * casts there makes the casts fail during composition.
     */
    constructor(
        run: RunPlan, trailing: @Composable () -> Unit,
        colors: AppColors, startTime: Instant, showFacilities: MutableState<Boolean?>,
        forecast: RunWeather?, badge: @Composable () -> Unit,
    ) : this(1, run, colors, showFacilities, trailing, startTime, forecast, badge)

    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke(): Unit {
        // A kind other than 0 or 1 matches no branch and draws nothing.
        when (kind) {
            0 -> {
                val navigate = club as Function1<Any, Unit>
                val clubsState = clubs as MutableState<List<ClubSummary>?>
                ScreenTopBar("clubs", navigate)
                val yourClubs = clubsState.value
                // Featured clubs appear only once the user's list has loaded and turned out empty;
                // while it is still null, neither the featured section nor the own-clubs section
                // is shown.
                if (yourClubs != null && yourClubs.isEmpty()) {
                    val featured = featuredClubs as MutableState<List<ClubSummary>>
                    if (!featured.value.isEmpty()) {
                        val headingModifier: Modifier = Modifier.padding(start = 20.dp, top = 22.dp, bottom = 10.dp)
                        Text("Featured clubs", headingModifier, colors.textPrimary, style = TextDefaults.sectionTitle)
                        val listModifier: Modifier = Modifier.padding(horizontal = 16.dp)
                        Column(listModifier, Arrangement.spacedBy(10.dp), Alignment.Start) {
                            for (featuredClub in featured.value) {
                                // Keyed on navigate and the club, so the action is rebuilt only
                                // when one of them changes; the integer is 0 here, 1 for own clubs
                                // and 2 for search results.
                                val onClick = remember(navigate, featuredClub) {
                                    ClubLinkAction(navigate, featuredClub, 0)
                                }
                                ClubUiUtils.ClubRow(featuredClub, onClick as Function0<Unit>)
                            }
                        }
                    }
                }
                val ownClubs = clubsState.value
                if (ownClubs != null && !ownClubs.isEmpty()) {
                    val headingModifier2: Modifier = Modifier.padding(start = 20.dp, top = 22.dp, bottom = 10.dp)
                    Text("Your clubs", headingModifier2, colors.textPrimary, style = TextDefaults.sectionTitle)
                    val listModifier2: Modifier = Modifier.padding(horizontal = 16.dp)
                    Column(listModifier2, Arrangement.spacedBy(10.dp), Alignment.Start) {
                        // The !! relies on the non-null, non-empty check just above, which reads
                        // the same state in this composition pass.
                        for (ownClub in clubsState.value!!) {
                            val onClick2 = remember(navigate, ownClub) {
                                ClubLinkAction(navigate, ownClub, 1)
                            }
                            ClubUiUtils.ClubRow(ownClub, onClick2 as Function0<Unit>)
                        }
                    }
                }
                val headingModifier3: Modifier = Modifier.padding(start = 20.dp, top = 22.dp, bottom = 10.dp)
                Text("Find a club", headingModifier3, colors.textPrimary, style = TextDefaults.sectionTitle)
                val queryState = searchText as MutableState<String>
                val query: String = queryState.value
                // Created once with no keys, so the updater keeps the queryState seen on first
                // composition.
                val onQueryChange = remember {
                    FieldUpdater(queryState, 0)
                }
                SettingsSlider(Modifier.padding(horizontal = 16.dp), onQueryChange as Function1<String, Unit>, query, "Club name or town")
                val resultsModifier: Modifier = Modifier.padding(horizontal = 16.dp).padding(top = 10.dp)
                Column(resultsModifier, Arrangement.spacedBy(10.dp), Alignment.Start) {
                    val resultsState = searchResults as MutableState<List<ClubSummary>?>
                    // Three cases: a null result list shows a spinner, an empty list shows a
                    // message, and a non-empty list shows rows.
                    if (resultsState.value == null) {
                        val spinnerBoxModifier: Modifier = Modifier.fillMaxWidth().padding(24.dp)
                        Box(spinnerBoxModifier, Alignment.Center, false) {
                            CircularProgressIndicator(Modifier.size(24.dp), colors.accent)
                        }
                    } else if (resultsState.value!!.isEmpty()) {
                        val error: String? = (searchError as MutableState<String?>).value
                        // A non-null searchError replaces the default text and is shown only when
                        // the result list is empty.
                        val message: String = error ?: "No club by that name yet. Ask your club to join at joinaclub.example."
                        Text(message, Modifier.padding(4.dp), colors.textMuted, style = TextDefaults.body)
                    } else {
                        val results: List<ClubSummary> = resultsState.value!!
                        // Search results without the clubs the user already belongs to
                        val notJoined = ArrayList<ClubSummary>()
                        // Removes results whose slug matches a joined club. For example, results
                        // with slugs a, b and c plus a joined club b show only a and c. If the
                        // user's list is null, nothing is removed. If every result is already
                        // joined, no rows are drawn and no message appears.
                        for (result in results) {
                            val joined: List<ClubSummary> = clubsState.value ?: emptyList()
                            if (joined.none { it.slug == result.slug }) {
                                notJoined.add(result)
                            }
                        }
                        for (result in notJoined) {
                            val onClick3 = remember(navigate, result) {
                                ClubLinkAction(navigate, result, 2)
                            }
                            ClubUiUtils.ClubRow(result, onClick3 as Function0<Unit>)
                        }
                    }
                }
                // The footer and bottom bar are drawn in every case, including while the lists are
                // still loading.
                RunUiUtils.HelpFooter(navigate, colors)
                RunFormat.ScreenBottomBar("clubs", false)
            }
            1 -> {
                val run = club as RunPlan
                val showFacilities = clubs as MutableState<Boolean?>
                val trailing = featuredClubs as @Composable () -> Unit
                val startTime = searchText as Instant
                val forecast = searchResults as RunWeather?
                val badge = searchError as @Composable () -> Unit
                Column(Modifier, Arrangement.Top, Alignment.Start) {
                    val rowModifier: Modifier = Modifier.padding(10.dp)
                    Row(rowModifier, Arrangement.spacedBy(12.dp), Alignment.CenterVertically) {
                        val previewPoints = run.thumb
                        // Uses the thumb points when there are any, otherwise the full point list.
                        RunThumbnail(if (previewPoints.isEmpty()) run.points else previewPoints, Modifier.size(76.dp, 56.dp))
                        // The weight makes the text column take the width left over, so the
                        // weather column and the trailing content keep their natural size.
                        val textColumnModifier: Modifier = Modifier.weight(1.0f)
                        val titleStyle = TextDefaults.title
                        val captionStyle = TextDefaults.caption
                        Column(textColumnModifier, Arrangement.Top, Alignment.Start) {
                            Text(run.name, color = colors.textPrimary, overflow = TextOverflow.Ellipsis, maxLines = 1, style = titleStyle)
                            val zone: ZoneId = run.zoneId
                            // Every " · " in the formatted start becomes a single space, leaving
                            // that separator for joining the subtitle parts below. For example,
                            // "Today · 07:30" becomes "Today 07:30".
                            val startLabel = RunFormat.formatStart(startTime, zone)
                                .replace("Today \u00b7 ", "Today ")
                                .replace("Tomorrow \u00b7 ", "Tomorrow ")
                                .replace(" \u00b7 ", " ")
                            val facilities: String? = facilitiesLabel(showFacilities.value, run.place)
                            var recurrence: String? = null
                            // A recurrence is added only when once is null and the label is not
                            // "once".
                            if (run.once == null) {
                                val label = RunFormat.recurrenceLabel(run)
                                if (label != "once") {
                                    recurrence = label
                                }
                            }
                            // Null parts are dropped, so a start label A, no facilities label and
                            // a recurrence B give "A · B".
                            val subtitle = listOfNotNull(startLabel, facilities, recurrence).joinToString(" \u00b7 ")
                            Text(subtitle, Modifier.padding(top = 2.dp), colors.textMuted, overflow = TextOverflow.Ellipsis, maxLines = 1, style = captionStyle)
                        }
                        Column(Modifier, Arrangement.Top, Alignment.End) {
                            // Close to start: show temperature and wet/dry instead of the weather glyph
                            val highlight = forecast != null && forecast.opensAt == null &&
                                forecast.costSec.let { it != null && abs(it) < 30.0 }
                            // With no forecast the headline is an ellipsis, with opensAt set it is
                            // "Soon", and otherwise headerLabel formats costSec.
                            val headline: String = if (forecast == null) "\u2026" else if (forecast.opensAt != null) "Soon" else headerLabel(forecast.costSec)
                            val headlineStyle = titleStyle.copy(fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                            // When highlighted, the colour depends on colors.isDark; otherwise the
                            // theme's primary text colour is used.
                            Text(headline, color = if (highlight) Color(if (colors.isDark) 4286568888L else 4280187484L) else colors.textPrimary, maxLines = 1, style = headlineStyle)
                            var detail: String = ""
                            if (forecast != null && forecast.opensAt == null) {
                                if (highlight) {
                                    val temperature: Number? = forecast.startTemp
                                    // The temperature is rounded to a whole degree, and rainMm of
                                    // at least 0.1 counts as wet. For example, startTemp 12.6 with
                                    // rainMm 0.0 gives "13° dry". A null temperature leaves only
                                    // "dry" or "wet".
                                    detail = listOfNotNull(
                                        if (temperature != null) "${temperature.toDouble().roundToInt()}\u00b0" else null,
                                        if (forecast.rainMm >= 0.1) "wet" else "dry",
                                    ).joinToString(" ")
                                } else {
                                    // Without a highlight the detail is the forecast's glyph, or
                                    // stays empty if there is no visual or glyph.
                                    val glyph: String? = WeatherVisual.forForecast(forecast)?.glyph()
                                    if (glyph != null) {
                                        detail = glyph
                                    }
                                }
                            }
                            val detailStyle = captionStyle.copy(fontSize = 11.5.sp, fontWeight = FontWeight.Medium)
                            val visual: WeatherVisual? = WeatherVisual.forForecast(forecast)
                            // The colour comes from the weather visual whenever there is one, even
                            // when the detail text is the highlighted temperature.
                            Text(detail, color = if (visual != null) visual.color() else colors.textMuted, style = detailStyle)
                        }
                        trailing()
                    }
                    // The start padding of 98 is the row padding of 10, plus the thumbnail width
                    // of 76, plus the spacing of 12, so the badge lines up with the title column.
                    // The -4 offset moves it closer to the row above.
                    val badgeModifier: Modifier = Modifier.padding(start = 98.dp, end = 10.dp, bottom = 10.dp).offset(y = (-4).dp)
                    Box(badgeModifier, Alignment.TopStart, false) {
                        badge()
                    }
                }
            }
        }
        return Unit
    }
}
