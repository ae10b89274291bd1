package app.clubs

import androidx.compose.ui.graphics.Color
import nextrun.WidgetSnapshot
import org.json.JSONObject

/** Helpers shared by the club screens and the next-run widget. */
object ClubUiUtils {
    /**
     * Reads back a [WidgetSnapshot] stored by NextRunWorker. A level of -1 and an update time of 0
     * stand for none; keys stored as null are absent.
     */
    fun snapshotFromJson(text: String): WidgetSnapshot {
        val o = JSONObject(text)
        fun str(key: String): String? = if (o.has(key) && !o.isNull(key)) o.getString(key) else null
        val bands = o.optJSONArray("bands")
        val route = o.optJSONArray("route")
        val levels = o.optJSONArray("routeLevels")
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
                b.getInt(0) to b.getDouble(1).toFloat()
            },
            route = (0 until (route?.length() ?: 0)).map { i ->
                val p = route!!.getJSONArray(i)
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
}
