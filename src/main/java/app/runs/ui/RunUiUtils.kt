/*
 * Gathers unrelated helpers that hold no state of their own. parseTour turns an events-server page
 * into a PublicEvent: it builds the OrgEvent first, because each day's defaults and the page's
 * routeFiles flag fall back to it. The widget helpers refresh placed widgets or build a snapshot
 * that carries only a message. The composables draw the clubs-tab footer and map the run and club
 * destinations onto RunPage and ClubUiUtils.
 */
package app.runs.ui

import app.events.DateFormats
import app.events.EventType
import app.events.OrgDay
import app.events.OrgEvent
import app.events.Partner
import app.events.PublicEvent
import app.events.Schedule
import app.events.Sponsor
import app.events.ThumbPoint
import org.json.JSONArray
import org.json.JSONObject
import android.content.Context
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.updateAll
import nextrun.WidgetSnapshot
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.account.AuthManager
import app.account2.AppColors
import app.ui.ClubEntryContent
import app.clubs.ClubUiUtils
import app.clubs.renderClubMembersScreen
import app.clubs.renderClubRequestScreen
import app.ui.NavigateAction

object RunUiUtils {
    // -- Events (runs helper) --------------------------------------------------

    /**
     * An event page as the events server sends it: {event, days, url, schedule, next, partner,
     * sponsor, routeFiles}. Missing optional fields take the models' defaults.
     */
    fun parseTour(o: JSONObject): PublicEvent {
        // "event" is required: getJSONObject throws JSONException when it is missing or not an
        // object, so the whole page fails to parse.
        val e = o.getJSONObject("event")
        // Missing keys, JSON null and empty strings all give null, so the ?: defaults below also
        // cover "". For example, status "" becomes "published".
        fun JSONObject.str(k: String): String? = if (isNull(k)) null else optString(k).takeIf { it.isNotEmpty() }
        // A missing, null or non-numeric value gives null instead of the NaN that optDouble
        // returns.
        fun JSONObject.num(k: String): Double? = if (isNull(k)) null else optDouble(k).takeUnless { it.isNaN() }
        // A missing array gives an empty list. The !! is reached only when the length is above
        // zero, so the receiver is then non-null.
        fun JSONArray?.strings(): List<String> = (0 until (this?.length() ?: 0)).map { this!!.getString(it) }
        // Only type "tour" maps to Tour; any other or missing type is Ride. live stays null when
        // absent or null. dayCount falls back to the size of the top-level "days" array, then to
        // 0.
        val event = OrgEvent(
            id = e.getString("id"),
            type = if (e.optString("type") == "tour") EventType.Tour else EventType.Ride,
            name = e.optString("name"),
            status = e.str("status") ?: "published",
            slug = e.str("slug"),
            tz = e.str("tz") ?: "Africa/Johannesburg",
            startTime = e.str("startTime"),
            pace = e.num("pace"),
            stops = e.num("stops"),
            schedule = e.optJSONObject("schedule")?.let { s ->
                Schedule(s.optJSONArray("days").strings(), s.optString("time"), s.str("once"))
            },
            visibility = e.str("visibility"),
            privateLink = e.str("privateLink"),
            live = if (e.has("live") && !e.isNull("live")) e.optBoolean("live") else null,
            dayCount = e.optInt("dayCount", o.optJSONArray("days")?.length() ?: 0),
            totalKm = e.optDouble("totalKm", 0.0),
            firstStart = e.str("firstStart"),
            lastStart = e.str("lastStart"),
            updatedAt = e.str("updatedAt"),
            slugKey = e.str("slugKey"),
            description = e.optString("description"),
            startDate = e.str("startDate"),
            endDate = e.str("endDate"),
            sharing = e.optBoolean("sharing", true),
            routeFiles = e.optBoolean("routeFiles", false),
            page = e.str("page"),
            totalClimb = e.optDouble("totalClimb", 0.0),
            thumb = e.optJSONArray("thumb")?.let { t ->
                (0 until t.length()).map { t.getJSONArray(it).let { p -> ThumbPoint(p.getDouble(0), p.getDouble(1)) } }
            } ?: emptyList(),
        )
        // A missing "days" array gives no days. Each day's "id" is required and throws when
        // absent.
        val days = o.optJSONArray("days")?.let { arr ->
            (0 until arr.length()).map { i ->
                val d = arr.getJSONObject(i)
                // pace and stops fall back to the event's values, then to 10.0 and 0.0. A point
                // keeps every number in its inner array, whereas thumb reads only the first two.
                OrgDay(
                    id = d.getString("id"), label = d.optString("label"), from = d.optString("from"),
                    to = d.optString("to"), start = d.optString("start"),
                    pace = d.optDouble("pace", event.pace ?: 10.0), stops = d.optDouble("stops", event.stops ?: 0.0),
                    km = d.optDouble("km", 0.0), climb = d.optDouble("climb", 0.0),
                    points = d.optJSONArray("points")?.let { ps ->
                        (0 until ps.length()).map { j -> ps.getJSONArray(j).let { p -> (0 until p.length()).map { p.getDouble(it) } } }
                    } ?: emptyList(),
                    fileName = d.optString("fileName"),
                )
            }
        } ?: emptyList()
        // Entries in "next" that DateFormats.parseInstant cannot read are dropped. partner and
        // sponsor each need a "name" when present. The top-level routeFiles overrides the event's
        // flag only when the key exists.
        return PublicEvent(
            event = event,
            days = days,
            url = o.optString("url"),
            scheduleText = o.str("schedule"),
            next = o.optJSONArray("next").strings().mapNotNull { DateFormats.parseInstant(it) },
            partner = o.optJSONObject("partner")?.let { Partner(it.getString("name"), it.str("logo"), it.str("colour"), it.str("line")) },
            sponsor = o.optJSONObject("sponsor")?.let { Sponsor(it.getString("name"), it.str("logo"), it.str("url"), it.str("line"), it.str("site")) },
            routeFiles = o.optBoolean("routeFiles", event.routeFiles),
        )
    }

    // -- Next-run widget (widget helper) ---------------------------------------

    /** Redraws every placed instance of [widget]. */
    suspend fun refreshAllGlance(widget: GlanceAppWidget, context: Context) {
        widget.updateAll(context)
    }

    /** A widget snapshot that shows [message] in place of a run. */
    fun emptyRunState(message: String): WidgetSnapshot = WidgetSnapshot(
        id = null, name = "", whenText = "", meta = "", race = false, goal = null, live = false,
        club = null, clubColour = null, cost = null, opens = false, failed = false, level = null,
        start = "", feels = "", dew = "", rain = "", bands = emptyList(), route = emptyList(),
        routeLevels = emptyList(), updated = System.currentTimeMillis(), empty = message,
    )

    // -- Clubs tab (clubs helper) ----------------------------------------------

    /** "Your club isn't here?" with Add your club, then Help and Privacy. */
    @Composable
    fun HelpFooter(navigate: (Any) -> Unit, colors: AppColors) {
        // Rebuilt only when navigate changes. The trailing Unit makes the handler return Unit
        // whatever invoke gives back.
        val onClick = remember(navigate) {
            // NavigateAction: kind 0 adds a club (signing in first), 21 opens help, any other the privacy page.
            { key: String -> NavigateAction(when (key) { "add_club" -> 0; "help" -> 21; else -> -1 }, navigate).invoke(); Unit }
        }
        // ClubEntryContent returns a composable that the trailing () calls at once. Both entries
        // share onClick, so every key they pass goes through the same NavigateAction mapping.
        ClubEntryContent(0, onClick, colors)()
        ClubEntryContent(1, onClick, colors)()
    }

    // -- destinations (app/ui/ScreenRoute.kt, RouteContentFactory.kt) ------------------------------

    /** The run page, which also says when the run is gone. */
    @Composable
    fun renderRunMissingScreen(id: String, onBack: () -> Unit, navigate: (String) -> Unit) = RunPage(id, onBack, navigate)

    /** A club's run: the run page of [id]. */
    @Composable
    fun renderRunScreen(slug: String, id: String, onBack: () -> Unit, navigate: (String) -> Unit) = RunPage(id, onBack, navigate, slug)

    /** The request to add a club. */
    @Composable
    fun renderAddClubScreen(onBack: () -> Unit) = ClubUiUtils.renderClubRequestScreen(onBack)

    /**
     * The members screen of club [slug], drawn by ClubUiUtils.
     */
    @Composable
    fun renderMembersScreen(slug: String, onBack: () -> Unit) = ClubUiUtils.renderClubMembersScreen(slug, onBack)
}
