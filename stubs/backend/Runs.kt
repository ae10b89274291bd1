// Stand-in for the app's own servers, runs part: the forecast engine script and the weather service it
// reads (a deterministic weather model computed from position and time), the forecast and story
// pictures, the event pages, the featured clubs list, and the callables runsIn and raceEntry. Runs are the Firestore
// documents runs/<id> that the app writes; race entries are kept as entries/<uid>_<runId>; who goes
// to which club run is read from going/<club>_<run>_<uid> ({uid, club, run, date, weekly}).
package backend

import org.json.JSONArray
import org.json.JSONObject
import java.awt.BasicStroke
import java.awt.Color
import java.awt.Font
import java.awt.RenderingHints
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Instant
import java.time.ZoneOffset
import javax.imageio.ImageIO
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

object Runs {
    /** Registers the runs callables and routes; called once from Backend's init. */
    fun install() {
        HttpBackend.routes["stridely.example/engine/engine-core.js"] = {
            HttpBackend.Response(200, engineScript().toByteArray(), "application/javascript")
        }
        HttpBackend.routes["stridely.example/weather/hourly"] = { req ->
            val lat = req.query["lat"]!!.toDouble()
            val lon = req.query["lon"]!!.toDouble()
            val from = req.query["from"]!!.toLong()
            val hours = req.query["hours"]!!.toInt().coerceIn(1, 24 * 16)
            val list = JSONArray()
            for (i in 0 until hours) list.put(Weather.hour(lat, lon, from + i * 3_600_000L))
            HttpBackend.json(200, JSONObject().put("lat", lat).put("lon", lon).put("hours", list))
        }
        HttpBackend.routes["stridely.example/weather/normals"] = { req ->
            HttpBackend.json(200, Weather.normals(req.query["lat"]!!.toDouble(), req.query["lon"]!!.toDouble(), req.query["at"]!!.toLong()))
        }
        HttpBackend.routes["pacecast.example/api/share/run"] = { req ->
            if (uidOf(req) == null) HttpBackend.json(401, JSONObject().put("error", "Sign in to share your run’s forecast."))
            else HttpBackend.Response(200, Pictures.forecast(JSONObject(req.body), req.query["format"] == "post"), "image/jpeg")
        }
        val story: (HttpBackend.Request) -> HttpBackend.Response = { req ->
            val id = req.path.removePrefix("/api/share/").substringBefore('/')
            val run = req.query["run"]?.let { Backend.read("runs/$it") }
            HttpBackend.Response(200, Pictures.story(id, run?.get("name") as? String, run?.get("km") as? Number), "image/jpeg")
        }
        HttpBackend.routes["app.example/api/share/"] = story
        HttpBackend.routes["pacely.example/api/share/"] = story
        HttpBackend.routes["app.example/api/featured"] = {
            val clubs = JSONArray()
            Backend.documents.filterKeys { it.startsWith("clubs/") && it.count { c -> c == '/' } == 1 }
                .values.filter { it["featured"] == true }
                .forEach { clubs.put(JSONObject(it.filterValues { v -> v != null })) }
            HttpBackend.json(200, JSONObject().put("clubs", clubs))
        }

        // An event page: the stored event (documents events/<club>:<slug>, {event, days, url, schedule?,
        // partner?, sponsor?, routeFiles?, removed?}), with the next starts of a repeating ride worked
        // out from its schedule.
        HttpBackend.routes["api.events.example/api/event/"] = { req ->
            val key = req.path.removePrefix("/api/event/").replace('/', ':')
            val doc = Backend.read("events/$key")
            when {
                doc == null -> HttpBackend.json(404, JSONObject().put("error", "Not found"))
                doc["removed"] == true -> HttpBackend.json(410, JSONObject().put("error", "Removed"))
                else -> {
                    val page = JSONObject(doc.filterKeys { it != "removed" })
                    val event = page.getJSONObject("event")
                    val schedule = event.optJSONObject("schedule")
                    if (!page.has("next") && schedule != null) page.put("next", JSONArray(nextStarts(event.optString("tz", "UTC"), schedule)))
                    HttpBackend.json(200, page)
                }
            }
        }

        Backend.callables["runsIn"] = { call ->
            val uid = call.requireUid()
            val runs = Backend.documents.filterKeys { it.startsWith("going/") }.values
                .filter { it["uid"] == uid }
                .mapNotNull { going ->
                    val id = going["run"] as? String ?: return@mapNotNull null
                    val run = Backend.read("runs/$id") ?: return@mapNotNull null
                    run + mapOf(
                        "id" to id, "club" to (going["club"] ?: run["club"]), "mine" to (run["owner"] == uid),
                        "in" to mapOf("date" to going["date"], "weekly" to (going["weekly"] == true)),
                    )
                }
            mapOf("runs" to runs)
        }
        Backend.callables["raceEntry"] = { call ->
            val uid = call.requireUid()
            if (call.map["list"] == true) {
                mapOf("entries" to Backend.documents.filterKeys { it.startsWith("entries/${uid}_") }.values.map { it.toMap() })
            } else {
                val runId = call.string("runId") ?: throw IllegalArgumentException("runId is required")
                val path = "entries/${uid}_$runId"
                if (call.map["remove"] == true) {
                    Backend.write(path, null, false)
                    mapOf("entry" to null)
                } else {
                    val fields = mutableMapOf<String, Any?>("race" to mapOf("id" to "run:$runId"), "updated" to System.currentTimeMillis())
                    for (key in listOf("goal", "tagline", "live", "findable")) if (call.map.containsKey(key)) fields[key] = call.map[key]
                    Backend.write(path, fields, true)
                    mapOf("entry" to Backend.read(path))
                }
            }
        }
    }

    /** The starts of the next 14 days that a schedule ({days: ["Monday", ...], time: "HH:mm", once?}) gives. */
    private fun nextStarts(tz: String, schedule: JSONObject): List<String> {
        val zone = runCatching { java.time.ZoneId.of(tz) }.getOrDefault(ZoneOffset.UTC)
        val time = java.time.LocalTime.parse(schedule.optString("time", "07:00").ifEmpty { "07:00" }.take(5))
        val now = Instant.now()
        val once = schedule.optString("once").takeIf { it.isNotEmpty() && it != "null" }
        val dates = if (once != null) listOf(java.time.LocalDate.parse(once)) else {
            val days = schedule.optJSONArray("days") ?: JSONArray()
            val names = (0 until days.length()).map { days.getString(it).lowercase() }
            val today = now.atZone(zone).toLocalDate()
            (0..14).map { today.plusDays(it.toLong()) }.filter { it.dayOfWeek.name.lowercase() in names }
        }
        return dates.map { it.atTime(time).atZone(zone).toInstant() }.filter { it > now }.map { it.toString() }
    }

    private fun uidOf(req: HttpBackend.Request): String? =
        req.headers["authorization"]?.removePrefix("Bearer ")?.removePrefix("id-")
            ?.takeIf { uid -> Backend.accounts.any { it.uid == uid } }

    /** The engine script, read from its file beside this one (the build runs in the project folder). */
    private fun engineScript(): String = File("stubs/backend/engine-core.js").readText()

    /**
     * The weather model: a smooth, repeatable field of temperature, humidity, wind and rain over the
     * globe and time. The season follows the latitude, the day follows the sun at the longitude, and
     * slow waves with phases set by the position stand for passing weather systems.
     */
    object Weather {
        private const val DAY = 86_400_000.0

        private fun wave(t: Long, periodDays: Double, lat: Double, lon: Double, k: Double) =
            sin(2 * PI * t / (periodDays * DAY) + lat * 0.21 * k + lon * 0.13 / k)

        private fun seasonal(lat: Double, t: Long): Double {
            val day = Instant.ofEpochMilli(t).atZone(ZoneOffset.UTC).dayOfYear
            // +1 at the height of summer of the hemisphere, -1 in winter.
            return cos(2 * PI * (day - 200) / 365.25) * (if (lat >= 0) 1 else -1)
        }

        private fun meanTemp(lat: Double, t: Long) = 28 - 0.4 * abs(lat) + 0.25 * abs(lat) * seasonal(lat, t)

        private fun solarHour(lon: Double, t: Long) = ((t / 3_600_000.0 + lon / 15) % 24 + 24) % 24

        fun hour(lat: Double, lon: Double, t: Long): JSONObject {
            val h = solarHour(lon, t)
            val day = cos(2 * PI * (h - 15) / 24)
            val temp = meanTemp(lat, t) + 5 * day + 3 * wave(t, 3.7, lat, lon, 1.0) + 2 * wave(t, 6.3, lat, lon, 1.7)
            val spread = 2 + 4 * (0.5 + 0.5 * wave(t, 2.9, lat, lon, 2.3)) + 3 * (0.5 + 0.5 * day) + abs(lat) / 15
            val windBase = 8 + 0.25 * abs(lat)
            val wind = max(0.0, windBase * (1 + 0.5 * wave(t, 2.3, lat, lon, 0.7)) + 4 * max(0.0, day))
            val prevailing = if (abs(lat) < 30) (if (lat >= 0) 60.0 else 120.0) else 270.0
            val dir = ((prevailing + 60 * wave(t, 4.1, lat, lon, 1.3)) % 360 + 360) % 360
            val front = 0.6 * wave(t, 3.7, lat, lon, 1.0 + 0.9) + 0.4 * wave(t, 1.9, lat, lon, 3.1)
            val pop = (50 + 60 * front).coerceIn(0.0, 100.0)
            val precip = if (pop > 70) min(3.0, (pop - 70) / 10) else 0.0
            return JSONObject().put("t", t).put("temp", r1(temp)).put("dew", r1(temp - spread)).put("wind", r1(wind))
                .put("gust", r1(wind * 1.4 + 6)).put("dir", r1(dir)).put("precip", r1(precip)).put("pop", r1(pop))
        }

        fun normals(lat: Double, lon: Double, at: Long): JSONObject {
            val mean = meanTemp(lat, at)
            val temp = mean + 5 * cos(2 * PI * (solarHour(lon, at) - 15) / 24)
            return JSONObject().put("temp", r1(temp)).put("dew", r1(temp - 6 - abs(lat) / 15)).put("high", r1(mean + 5))
                .put("low", r1(mean - 5)).put("wind", r1(8 + 0.25 * abs(lat))).put("precip", 0.1)
        }

        private fun r1(x: Double) = Math.round(x * 10) / 10.0
    }

    /** The pictures: drawn plainly from what the request carries. */
    object Pictures {
        private val levelColours = mapOf(
            "ideal" to Color(0x2F, 0xA8, 0x84), "moderate" to Color(0xE0, 0xB1, 0x2E),
            "hard" to Color(0xE5, 0x7A, 0x2E), "veryhard" to Color(0xD3, 0x34, 0x4A),
        )

        /** The forecast picture: when, what, the weather cost, four tiles and the route's levels. */
        fun forecast(body: JSONObject, post: Boolean): ByteArray = draw(1080, if (post) 1350 else 1920) { g, w, h ->
            g.color = Color.WHITE
            g.font = Font(Font.SANS_SERIF, Font.BOLD, 64)
            g.drawString(body.optString("when"), 80, 200)
            g.font = Font(Font.SANS_SERIF, Font.PLAIN, 40)
            g.drawString(body.optString("meta"), 80, 270)
            val cost = body.opt("cost") as? Number
            g.font = Font(Font.SANS_SERIF, Font.BOLD, 120)
            g.color = levelColours[body.optString("level")] ?: Color.WHITE
            g.drawString(cost?.let { "+" + Math.round(it.toDouble() / 60) + " min" } ?: "–", 80, 470)
            g.font = Font(Font.SANS_SERIF, Font.PLAIN, 44)
            g.color = Color.WHITE
            val tiles = body.optJSONArray("tiles") ?: JSONArray()
            for (i in 0 until tiles.length()) {
                val tile = tiles.getJSONArray(i)
                g.drawString(tile.optString(0) + "  " + tile.optString(1), 80 + (i % 2) * 480, 600 + (i / 2) * 90)
            }
            val levels = body.optJSONArray("levels") ?: JSONArray()
            if (levels.length() > 0) {
                val barW = (w - 160).toDouble() / levels.length()
                for (i in 0 until levels.length()) {
                    g.color = levelColours[levels.optString(i)] ?: Color.GRAY
                    g.fillRect((80 + i * barW).toInt(), h - 260, max(1, barW.toInt() + 1), 40)
                }
            }
        }

        /** The story picture of a shared run: its id, and the run's name and distance when known. */
        fun story(id: String, name: String?, km: Number?): ByteArray = draw(1080, 1920) { g, _, h ->
            g.color = Color.WHITE
            g.font = Font(Font.SANS_SERIF, Font.BOLD, 72)
            g.drawString(name ?: "Follow my run", 80, 300)
            g.font = Font(Font.SANS_SERIF, Font.PLAIN, 44)
            km?.let { g.drawString(String.format("%.1f km", it.toDouble()), 80, 380) }
            g.drawString("app.example/f/$id", 80, h - 200)
        }

        private fun draw(w: Int, h: Int, paint: (java.awt.Graphics2D, Int, Int) -> Unit): ByteArray {
            System.setProperty("java.awt.headless", "true")
            val image = BufferedImage(w, h, BufferedImage.TYPE_INT_RGB)
            val g = image.createGraphics()
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)
            g.color = Color(0x0E, 0x1B, 0x26)
            g.fillRect(0, 0, w, h)
            g.stroke = BasicStroke(4f)
            paint(g, w, h)
            g.dispose()
            return ByteArrayOutputStream().also { ImageIO.write(image, "jpg", it) }.toByteArray()
        }
    }
}
