/*
 * Holds stateless helpers for the club screens and the next-run widget. They turn stored JSON back
 * into a widget snapshot, parse colour strings with a fallback, and draw one club card from the
 * Material theme's colours rather than the app palette. Nothing here keeps state between calls, so
 * the helpers can be called from any screen in any order.
 */
package app.clubs

import androidx.compose.ui.graphics.Color
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.AppType
import app.ui.RfClub
import com.google.android.gms.tasks.Task
import kotlinx.coroutines.tasks.await
import nextrun.WidgetSnapshot
import org.json.JSONObject

/** Helpers shared by the club screens and the next-run widget. */
object ClubUiUtils {
    /**
     * Reads back a [WidgetSnapshot] stored by NextRunWorker. A level of -1 and an update time of 0
     * stand for none; keys stored as null are absent.
     */
    fun snapshotFromJson(text: String): WidgetSnapshot {
        // JSONObject throws on malformed text, and nothing in this method catches it, so the
        // exception reaches the caller.
        val o = JSONObject(text)
        // str treats a missing key and a JSON null the same way, both giving null. Without the
        // isNull check, getString would return the text "null".
        fun str(key: String): String? = if (o.has(key) && !o.isNull(key)) o.getString(key) else null
        // Any of these arrays may be absent; each list below then maps over 0 until 0 and comes
        // out empty, so the !! inside runs only when the array exists.
        val bands = o.optJSONArray("bands")
        val route = o.optJSONArray("route")
        val levels = o.optJSONArray("routeLevels")
        // Optional values use sentinels. A missing level reads as -1 and becomes null, a missing
        // or zero updated time becomes null, and absent booleans read as false.
        return WidgetSnapshot(
            id = str("id"),
            name = str("name") ?: "",
            whenText = str("when") ?: "",
            meta = str("meta") ?: "",
            race = o.optBoolean("race"),
            goal = str("goal"),
            live = o.optBoolean("live"),
            club = str("club"),
            clubColour = str("clubColour"),
            cost = str("cost"),
            opens = o.optBoolean("opens"),
            failed = o.optBoolean("failed"),
            level = o.optInt("level", -1).takeIf { it >= 0 },
            start = str("start") ?: "",
            feels = str("feels") ?: "",
            dew = str("dew") ?: "",
            rain = str("rain") ?: "",
            bands = (0 until (bands?.length() ?: 0)).map { i ->
                val b = bands!!.getJSONArray(i)
                // Each band is a two-element array, an int then a number, read as a pair; an entry
                // with fewer elements throws.
                b.getInt(0) to b.getDouble(1).toFloat()
            },
            route = (0 until (route?.length() ?: 0)).map { i ->
                val p = route!!.getJSONArray(i)
                // Each route point is read as a pair of two doubles, in stored order.
                p.getDouble(0) to p.getDouble(1)
            },
            routeLevels = (0 until (levels?.length() ?: 0)).map { levels!!.getInt(it) },
            updated = o.optLong("updated", 0L).takeIf { it > 0L },
            empty = str("empty"),
        )
    }

    /** A "#RRGGBB" or "#AARRGGBB" colour; a missing or malformed one gives [fallback]. */
    fun parseColor(fallback: Color, hex: String): Color =
        runCatching { Color(android.graphics.Color.parseColor(hex)) }.getOrDefault(fallback)

    // -- clubs (clubs helper) -------------------------------------------------------------------

    /** Waits for a Play services task and gives its result. */
    suspend fun <T> awaitTask(task: Task<T>): T = task.await()

    /**
     * Arguments go in min/max width, then min/max height order. Compose's Constraints rejects
     * negative values and any min greater than its max.
     */
    fun createConstraints(minWidth: Int, maxWidth: Int, minHeight: Int, maxHeight: Int): Constraints =
        Constraints(minWidth, maxWidth, minHeight, maxHeight)


    /** One club in a list: badge, name, area, membership and member count; the whole card opens it. */
    @Composable
    fun ClubRow(club: RfClub, onClick: () -> Unit) {
        // The theme's scheme carries the palette: surface is the card, onSurface the text.
        val colors = MaterialTheme.colorScheme
        // The row is clipped before its background and click, so the ripple keeps the rounded
        // corners. Padding comes after clickable, so the touch area includes it.
        Row(
            Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(colors.surface)
                .clickable(onClick = onClick).padding(14.dp),
            horizontalArrangement = Arrangement.spacedBy(14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A missing or malformed colour string falls back to the dark default.
            Box(
                Modifier.size(46.dp).clip(CircleShape).background(parseColor(Color(0xFF0E1B26), club.colour)),
                contentAlignment = Alignment.Center,
            ) {
                Text(club.name.take(1).uppercase(), color = Color.White, fontWeight = FontWeight.Bold)
            }
            Column(Modifier.weight(1f)) {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                    // weight(1f, fill = false) lets a long name shrink and ellipsize to leave room
                    // for the Featured chip, without stretching a short name across the row.
                    Text(club.name, Modifier.weight(1f, fill = false), color = colors.onSurface, maxLines = 1,
                        overflow = TextOverflow.Ellipsis, style = AppType.title.copy(fontSize = 16.sp))
                    if (club.featured) {
                        Text("Featured",
                            Modifier.clip(CircleShape).background(colors.primary).padding(horizontal = 8.dp, vertical = 2.dp),
                            color = Color.White,
                            style = AppType.caption.copy(fontSize = 11.sp, fontWeight = FontWeight.SemiBold))
                    }
                }
                val area = club.line.takeIf { it.isNotEmpty() }
                // Only a pending request or a managing member gets a status; a plain member or a
                // non-member shows none.
                val status = when {
                    club.status == "pending" -> "Request sent"
                    club.status == "member" && club.manager -> "You manage it"
                    else -> null
                }
                // Singular only for exactly one: 1 gives "1 member", while 0 gives "0 members".
                val members = "${club.members} ${if (club.members != 1) "members" else "member"}"
                // Null parts are skipped, so no area and no status gives just "12 members".
                Text(listOfNotNull(area, status, members).joinToString(" \u00b7 "),
                    Modifier.padding(top = 2.dp), color = colors.onSurfaceVariant, maxLines = 2,
                    overflow = TextOverflow.Ellipsis, style = AppType.caption)
            }
            Text("\u203a", color = colors.onSurfaceVariant, fontSize = 22.sp)
        }
    }

}
