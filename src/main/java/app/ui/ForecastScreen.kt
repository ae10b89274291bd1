/*
 * Draws one screen as layers inside BoxWithConstraints: the route (or a grey placeholder when it
 * has fewer than two points), a top row of buttons, an optional share card, and a sheet that
 * scrolls over the map. The caller owns the state holders passed in. goLive opens and closes the
 * share card, pace holds seconds per kilometre and is changed by the step buttons, miles switches
 * the display units, and stationRatings feeds the card and gates the tracking button. Weather
 * details appear only when wx exists and its opensAt is null. Every run action leaves the screen
 * as a RunEvent passed to onLiveToggle.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.displayCutoutPadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.account.Units
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Flight
import androidx.compose.material.icons.filled.Sensors
import androidx.compose.material.icons.filled.Share
import app.account2.AppColors
import app.ui.RfEntry as RunFeedback
import app.ui.WeatherVisual as WeatherKind
import app.compose.helpers.ActionButton
import app.compose.helpers.RoundIconButton
import app.compose.helpers.SecondaryButton
import app.compose.helpers.StatTile
import app.compose.helpers.formatPace
import app.compose.helpers.timeAgo
import app.compose.helpers.timeUntil
import app.events.DateFormats
import app.events.Elevation
import app.footer.BrandFooter as ScreenFooter
import app.geo.endpointsOf
import app.live.LiveRunPanel
import app.map.visibleMapHeight
import app.runs.ui.RunRideForecastCard
import app.runs.ui.RunRouteReel
import app.util.StepButton
import app.util.dewPointLabel
import app.util.formatPosition
import java.time.Instant
import kotlin.math.abs
import kotlin.math.roundToInt

/** The Forecast screen: the route map with back/share buttons on top, an optional
 * share card, and a scrolling sheet with the date, countdown, weather, pace control
 * and run actions. */
@Composable
internal fun ForecastScreen(
    route: RunPlan, wx: RunWeather?, forecastDate: Instant?, c: AppColors,
    loading: Boolean, onBack: () -> Unit,
    goLive: MutableState<Boolean>, pace: MutableIntState,
    stationRatings: MutableState<Map<String, RunFeedback>?>,
    canGoLive: Boolean, onLiveToggle: (RunEvent) -> Unit,
    miles: MutableState<Boolean>,
    paceOpensAt: Instant?,
    mapRefreshFailed: Boolean,
    liveTrackingOn: Boolean,
) {
    // Children stack in order, so later ones draw over the map. The constraints here give the
    // height that the map size is worked out from.
    BoxWithConstraints {
      val points = route.points
      // With fewer than two points no route is drawn. The text shows only while loading; otherwise
      // the grey box stays blank.
      if (points.size < 2) {
        // Not enough points to draw the route yet.
        Box(Modifier.fillMaxSize().background(Color(0xFFEDEFF2)),
            contentAlignment = Alignment.TopCenter) {
          if (loading) Text("Loading the route\u2026",
            modifier = Modifier.padding(top = 140.dp),
            color = Color(0xFF5B6B7A), style = AppType.body)
        }
      } else {
        // mapHeight takes 290dp in pixels off the maximum height before visibleMapHeight sees it.
        // For example, a 2000 px box at density 3 passes 2000 − 870 = 1130. Endpoints come from
        // the first and last point.
        RunRouteReel(
          Modifier.fillMaxSize(),
          routeLines(route, wx),
          endpoints = points.takeIf { it.size >= 2 }?.let { endpointsOf(it.first(), it.last()) },
          mapHeight = visibleMapHeight(
            constraints.maxHeight - with(LocalDensity.current) { 290.dp.roundToPx() }),
        )
      }

      // statusBarsPadding keeps the buttons below the status bar, and the spacer pushes Share to
      // the right edge.
      Row(Modifier.fillMaxWidth().statusBarsPadding().padding(horizontal = 16.dp, vertical = 8.dp)) {
        RoundIconButton(AppIcons.back, "Back", onBack)
        Spacer(Modifier.weight(1f))
        // Share flips goLive, so the same button opens the card and closes it again.
        RoundIconButton(Icons.Filled.Share, "Share the forecast", { goLive.value = !goLive.value })
      }
      if (goLive.value) {
        // Pace and rating are read during composition, so the card updates when either changes.
        // The rating is null when no ratings are loaded or none exists for route.id.
        val paceNow = pace.intValue
        val ratingNow =
          stationRatings.value?.get(route.id)?.goal
        // The last argument closes the card by setting goLive back to false.
        RunRideForecastCard(route, forecastDate, paceNow, wx, ratingNow, { goLive.value = false })
      }

      // The bottom sheet: rounded on top, scrolls over the map.
      val sheetShape = RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp)
      // The 300dp top padding leaves the map visible above the sheet. shadow comes before clip so
      // the shadow falls outside the rounded shape, and background after clip so the fill is
      // rounded too.
      Column(
        Modifier.fillMaxSize().padding(top = 300.dp)
          .shadow(16.dp, sheetShape)
          .clip(RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp))
          .background(c.card)
          .navigationBarsPadding()
          .displayCutoutPadding()
          .verticalScroll(rememberScrollState())
          .padding(horizontal = 20.dp)
      ) {
        // Drag handle.
        Box(Modifier.fillMaxWidth().padding(top = 10.dp, bottom = 12.dp),
            contentAlignment = Alignment.Center) {
          Box(Modifier.size(40.dp, 5.dp).clip(RoundedCornerShape(3.dp)).background(c.border))
        }

        // dateText is null without a date, and listOfNotNull then drops it. Races add the gun
        // time, as in "day · gun time".
        val dateText = forecastDate?.let {
          DateFormats.formatDay(it, route.zoneId) +
            (if (route.isRace) " \u00b7 gun " + DateFormats.formatTime(it, route.zoneId) else "")
        }
        // Parts are joined with middle dots. With no date, only the distance and the climb remain.
        val meta = listOfNotNull(
          dateText,
          formatDistance(miles.value, route.km),
          "\u2191 " + Elevation.format(route.up),
        ).joinToString(" \u00b7 ")
        Text(meta, color = c.textMuted, style = AppType.body)
        Text(route.name, modifier = Modifier.padding(top = 3.dp),
             color = c.textPrimary, style = AppType.title)

        // opensAt being null means the forecast is already open. Until then the sheet shows only
        // the headline and subline about when it opens.
        if (wx != null && wx.opensAt == null) {
          Row(Modifier.padding(top = 12.dp),
              horizontalArrangement = Arrangement.spacedBy(8.dp),
              verticalAlignment = Alignment.CenterVertically) {
            // A null kind shows no glyph, and the summary row still follows.
            val kind = WeatherKind.forForecast(wx)
            if (kind != null) Text(kind.glyph(), color = kind.color(), style = AppType.body)
            // An empty why becomes null, so the summary row is skipped entirely.
            val summary = wx.why.takeIf { it.isNotEmpty() }
            if (summary != null) {
              Row(Modifier.weight(1f),
                  horizontalArrangement = Arrangement.spacedBy(6.dp),
                  verticalAlignment = Alignment.CenterVertically) {
                // With no tint there is no coloured dot, and the text falls back to the secondary
                // colour.
                val tint = DifficultyMapper.fromRide(wx)
                if (tint != null) {
                  Box(Modifier.size(8.dp).clip(CircleShape).background(Color(tint.chip)))
                }
                // Only the text before the first " · " is shown, so "Hot · humid" shows "Hot". A
                // string with no separator is shown whole.
                Text(summary.substringBefore(" \u00b7 "),
                     color = if (tint != null) Color(tint.line) else c.textSecondary,
                     maxLines = 2,
                     style = AppType.body.copy(fontSize = 13.5.sp))
              }
            }
          }
        }

        Row(Modifier.fillMaxWidth().padding(top = 12.dp),
            verticalAlignment = Alignment.Bottom) {
          Column(Modifier.weight(1f)) {
            // Order matters: a missing date wins over paceOpensAt, which wins over the weather. A
            // null wx shows an ellipsis, and only an open forecast gets a countdown to its start.
            val headline = when {
              forecastDate == null -> "No date"
              paceOpensAt != null -> "Soon"
              wx == null -> "\u2026"
              wx.opensAt == null -> timeUntil(wx.start)
              else -> "Soon"
            }
            FitText(headline, AppType.display.copy(fontSize = 44.sp))
            // Same order as the headline, except that a null wx falls through to the last message.
            val subline = when {
              forecastDate == null -> "it has no next date"
              paceOpensAt != null ->
                "the forecast at your pace opens " + DateFormats.formatDay(paceOpensAt, route.zoneId)
              wx?.opensAt != null ->
                "the forecast opens " + DateFormats.formatDay(wx.opensAt, route.zoneId)
              else -> "what the weather costs at your pace"
            }
            Text(subline, modifier = Modifier.padding(top = 4.dp),
                 color = c.textMuted, style = AppType.bodySmall)
          }
          // This column appears only when both start and finish exist. The end time uses
          // finishWithCost when present, and the caption below follows that same choice.
          if (wx?.start != null && wx.finish != null) {
            Column(horizontalAlignment = Alignment.End) {
              val finish = wx.finishWithCost
              val range = DateFormats.formatTime(wx.start, route.zoneId) + " \u2192 " +
                DateFormats.formatTime(finish ?: wx.finish, route.zoneId)
              Text(range, color = c.textPrimary, maxLines = 1,
                   style = AppType.headline.copy(fontSize = 24.sp, fontWeight = FontWeight.Medium))
              Text(if (wx.finishWithCost != null) "with the weather" else "at your pace",
                   color = c.textMuted, style = AppType.caption)
            }
          }
        }

        if (wx != null && wx.opensAt == null) {
          // Segments without a feels value are ignored. If none remain, the tile shows a dash and
          // no location.
          val hottest = wx.segments.filter { it.feels != null }.maxByOrNull { it.feels!! }
          Row(Modifier.fillMaxWidth().padding(top = 14.dp),
              horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            val feels = hottest?.feels?.let { "${Units.toDisplayTemp(it)}\u00b0" } ?: "\u2014"
            // The location is the segment midpoint, so a segment from 4 to 6 km is placed at 5.
            val where = hottest?.let {
              "at its hottest, " + formatPosition(miles.value, (it.fromKm + it.toKm) / 2)
            }
            StatTile("Feels like", feels, where, true)
            val dew = wx.dew
            // A missing dew point shows a dash with no label.
            val dewText = dew?.let { "${Units.toDisplayTemp(it)}\u00b0" } ?: "\u2014"
            StatTile("Dew point", dewText, dew?.let { dewPointLabel(it) }, true)
          }
          Row(Modifier.fillMaxWidth().padding(top = 8.dp),
              horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            val rainMm = wx.rainMm
            // A rain chance is preferred; without one, 0.1 mm decides Wet or Dry. The caption
            // always follows rainMm, so a 30% chance with 0.0 mm shows "30%" over "dry".
            val rainText = wx.rainChance?.let { "$it%" } ?: (if (rainMm >= 0.1) "Wet" else "Dry")
            StatTile("Rain", rainText, if (rainMm >= 0.1) "rain forecast" else "dry", true)
            val windText = "${Units.toDisplayDistance(wx.avgSpeed)} ${Units.getDistanceUnitLabel()}"
            val head = wx.avgHead
            // A positive avgHead means headwind and a negative one tailwind. Anything within ±3
            // reads as side-on, so −5 gives "at your back" and 2.5 gives "side-on".
            StatTile("Wind", windText,
              if (abs(head) < 3.0) "mostly side-on"
              else if (head > 0.0) "mostly in your face"
              else "mostly at your back",
              true)
          }
          // The offline flag adds a warning and turns the line amber. The timestamp still shows.
          val updated = wx.updated
          if (updated != null) {
            val failed = wx.offline
            Text("Updated " + timeAgo(updated) +
                   (if (failed) " \u00b7 couldn\u2019t refresh, no signal?" else ""),
                 modifier = Modifier.padding(top = 8.dp),
                 color = if (failed) Color(0xFFB7791F) else c.textMuted,
                 style = AppType.caption)
          }
        }

        // Pace control: 5-second steps in the unit shown.
        Row(Modifier.fillMaxWidth().padding(top = 12.dp)
              .clip(RoundedCornerShape(16.dp)).background(c.card).padding(6.dp),
            verticalAlignment = Alignment.CenterVertically) {
          // Pace is stored per km, so in miles a step adds round(5 / 1.609344) = 3 s per km. That
          // is about 4.8 s per mile on screen.
          StepButton("\u2212", "Slower by 5 seconds",
            { pace.intValue += if (miles.value) (5 / 1.609344).roundToInt() else 5 })
          Column(Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
            // This converts to per mile for display. For example, 300 s/km × 1.609344 = 482.8,
            // shown as 483 s per mile.
            val shown = if (miles.value) pace.intValue * 1.609344 else pace.intValue.toDouble()
            Text(formatPace(Math.round(shown).toInt()), color = c.textPrimary,
                 style = AppType.headline.copy(fontSize = 28.sp))
            Text(if (miles.value) "per mile" else "per km", color = c.textMuted,
                 style = AppType.caption.copy(fontSize = 11.5.sp))
          }
          // The mirror of the slower button: it subtracts the same per-km step.
          StepButton("+", "Faster by 5 seconds",
            { pace.intValue -= if (miles.value) (5 / 1.609344).roundToInt() else 5 })
        }

        // The live panel and the "Go live" button below share this same condition.
        if (canGoLive) {
          LiveRunPanel(route, Modifier.fillMaxWidth().padding(top = 12.dp))
        }
        Row(Modifier.fillMaxWidth().padding(top = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp)) {
          // Fly carries the current per-km pace and a date that may be null.
          ActionButton("Fly the route",
            { onLiveToggle(RunEvent.Fly(route, forecastDate, pace.intValue)) },
            Modifier.weight(1f), true, Icons.Filled.Flight)
          if (canGoLive) {
            ActionButton("Go live", { onLiveToggle(RunEvent.GoLive(route)) },
              Modifier.weight(1f), icon = Icons.Filled.Sensors)
          } else if (route.isRace && !mapRefreshFailed && stationRatings.value != null) {
            ActionButton("Turn on live tracking",
              { onLiveToggle(RunEvent.EnableLiveTracking(route, liveTrackingOn)) },
              Modifier.weight(1f), icon = Icons.Filled.Sensors)
          }
        }
        // The live map link appears only for races.
        if (route.isRace) {
          // Live map goes through the same onLiveToggle callback as the other run actions.
          SecondaryButton("Live map", { onLiveToggle(RunEvent.OpenLiveMap(route)) },
            Modifier.fillMaxWidth().padding(top = 10.dp))
        }
        // The footer is the last item in the scroll, with bottom padding after it.
        Box(Modifier.padding(top = 22.dp, bottom = 24.dp)) { ScreenFooter("run") }
      }
    }
}
