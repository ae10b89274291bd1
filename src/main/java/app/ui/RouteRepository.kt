package app.ui

import android.content.Context
import android.content.Intent
import android.util.Xml
import androidx.core.content.FileProvider
import app.events.TimeZoneLookup
import app.geo.distanceKm
import org.xmlpull.v1.XmlPullParser
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.ZoneId
import app.compose.helpers.CommonHelpers
import org.json.JSONObject
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.tasks.await

object RouteRepository {
    // -- Route files: reading, measuring, sharing (runs helper) ------------------------------

    /**
     * The track of a GPX or TCX file: its points as [lat, lon] or [lat, lon, ele] (track points,
     * else route points; TCX track points) and the name of its track, route or course.
     */
    fun parseGpxTrack(bytes: ByteArray): Pair<List<DoubleArray>, String?> {
        val parser = Xml.newPullParser()
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
        parser.setInput(bytes.inputStream(), null)
        val track = ArrayList<DoubleArray>()
        val route = ArrayList<DoubleArray>()
        var name: String? = null
        var lat: Double? = null
        var lon: Double? = null
        var ele: Double? = null
        var inRoute = false
        val path = ArrayList<String>()
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            val tag = parser.name?.substringAfter(':')
            when (parser.eventType) {
                XmlPullParser.START_TAG -> {
                    path += tag!!
                    when (tag) {
                        "trkpt", "rtept" -> {
                            lat = parser.getAttributeValue(null, "lat")?.toDoubleOrNull()
                            lon = parser.getAttributeValue(null, "lon")?.toDoubleOrNull()
                            ele = null
                            inRoute = tag == "rtept"
                        }
                        "Trackpoint" -> { lat = null; lon = null; ele = null; inRoute = false }
                    }
                }
                XmlPullParser.TEXT -> {
                    val text = parser.text.trim()
                    val parent = path.getOrNull(path.size - 2)
                    when (path.lastOrNull()) {
                        "ele", "AltitudeMeters" -> ele = text.toDoubleOrNull()
                        "LatitudeDegrees" -> lat = text.toDoubleOrNull()
                        "LongitudeDegrees" -> lon = text.toDoubleOrNull()
                        // The first name of a track, route or course names the file's route.
                        "name", "Name" -> if (name == null && parent in setOf("trk", "rte", "Course")) name = text
                    }
                }
                XmlPullParser.END_TAG -> {
                    if (tag == "trkpt" || tag == "rtept" || tag == "Trackpoint") {
                        val la = lat
                        val lo = lon
                        if (la != null && lo != null) {
                            val p = ele?.let { doubleArrayOf(la, lo, it) } ?: doubleArrayOf(la, lo)
                            if (inRoute) route += p else track += p
                        }
                    }
                    path.removeAt(path.size - 1)
                }
            }
        }
        return (track.ifEmpty { route }) to name
    }

    /**
     * The track of a FIT file (an activity or a course): the positions of its record messages
     * (semicircles to degrees, with the altitude when recorded) and the course name.
     */
    fun parseFitTrack(bytes: ByteArray): Pair<List<DoubleArray>, String?> {
        val buf = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)
        val headerSize = bytes[0].toInt() and 0xFF
        val dataSize = buf.getInt(4)
        require(String(bytes, 8, 4, Charsets.US_ASCII) == ".FIT") { "not a FIT file" }
        val defs = HashMap<Int, FitDefinition>()
        val track = ArrayList<DoubleArray>()
        var name: String? = null
        var pos = headerSize
        val end = minOf(bytes.size, headerSize + dataSize)
        while (pos < end) {
            val header = bytes[pos++].toInt() and 0xFF
            if (header and 0x80 != 0) {
                // A compressed timestamp header: a data message of local type bits 5-6.
                pos = readFitData(bytes, pos, defs[(header shr 5) and 0x3] ?: error("undefined message"), track) { name = it }
            } else if (header and 0x40 != 0) {
                val local = header and 0x0F
                val little = bytes[pos + 1].toInt() == 0
                val global = if (little) ByteBuffer.wrap(bytes, pos + 2, 2).order(ByteOrder.LITTLE_ENDIAN).short.toInt() and 0xFFFF
                    else ByteBuffer.wrap(bytes, pos + 2, 2).order(ByteOrder.BIG_ENDIAN).short.toInt() and 0xFFFF
                val count = bytes[pos + 4].toInt() and 0xFF
                pos += 5
                val fields = (0 until count).map { i ->
                    FitField(bytes[pos + i * 3].toInt() and 0xFF, bytes[pos + i * 3 + 1].toInt() and 0xFF, bytes[pos + i * 3 + 2].toInt() and 0xFF)
                }
                pos += count * 3
                var devSize = 0
                if (header and 0x20 != 0) {
                    val devCount = bytes[pos++].toInt() and 0xFF
                    for (i in 0 until devCount) devSize += bytes[pos + i * 3 + 1].toInt() and 0xFF
                    pos += devCount * 3
                }
                defs[local] = FitDefinition(global, little, fields, devSize)
            } else {
                pos = readFitData(bytes, pos, defs[header and 0x0F] ?: error("undefined message"), track) { name = it }
            }
        }
        return track to name
    }

    private class FitField(val num: Int, val size: Int, val base: Int)
    private class FitDefinition(val global: Int, val little: Boolean, val fields: List<FitField>, val devSize: Int)

    // One data message: record (20) positions and altitude, course (31) name (field 5).
    private fun readFitData(bytes: ByteArray, start: Int, def: FitDefinition, track: MutableList<DoubleArray>, onName: (String) -> Unit): Int {
        val global = def.global
        val little = def.little
        var pos = start
        var lat: Int? = null
        var lon: Int? = null
        var alt: Double? = null
        for (f in def.fields) {
            val num = f.num
            val size = f.size
            val b = ByteBuffer.wrap(bytes, pos, size).order(if (little) ByteOrder.LITTLE_ENDIAN else ByteOrder.BIG_ENDIAN)
            if (global == 20) when {
                num == 0 && size == 4 -> lat = b.int.takeIf { it != Int.MAX_VALUE }
                num == 1 && size == 4 -> lon = b.int.takeIf { it != Int.MAX_VALUE }
                num == 2 && size == 2 -> (b.short.toInt() and 0xFFFF).takeIf { it != 0xFFFF }?.let { alt = it / 5.0 - 500 }
                num == 78 && size == 4 -> (b.int.toLong() and 0xFFFFFFFFL).takeIf { it != 0xFFFFFFFFL }?.let { alt = it / 5.0 - 500 }
            }
            if (global == 31 && num == 5) onName(String(bytes, pos, size, Charsets.UTF_8).substringBefore('\u0000'))
            pos += size
        }
        val la = lat
        val lo = lon
        if (la != null && lo != null) {
            val deg = 180.0 / 2147483648.0
            track += alt?.let { doubleArrayOf(la * deg, lo * deg, it) } ?: doubleArrayOf(la * deg, lo * deg)
        }
        return pos + def.devSize
    }

    /** The length of a track in km, point to point. */
    fun computeTrackLength(track: List<DoubleArray>): Double =
        (1 until track.size).sumOf { distanceKm(track[it - 1], track[it]) }

    /**
     * The route as the run form takes it: points, length, climb (the rises of the elevation,
     * counted past a 3 m dead band so that GPS noise adds nothing), the time zone of its start,
     * its name and source, and the date and time when the file gave them.
     */
    suspend fun buildRouteSummary(
        context: Context, track: List<DoubleArray>, name: String, source: String, date: String?, time: String?,
    ): NewRoute {
        var up = 0.0
        var base: Double? = null
        for (p in track) {
            val e = p.getOrNull(2) ?: continue
            val b = base
            if (b == null || e < b) base = e
            else if (e - b >= 3.0) { up += e - b; base = e }
        }
        val tz = TimeZoneLookup.resolve(context, track[0][0], track[0][1]) ?: ZoneId.systemDefault().id
        return NewRoute(track, computeTrackLength(track), up, tz, name, source, date, time)
    }

    /** Opens the share sheet with [req] (a file under the cache folder) and [caption]. */
    fun shareTrackFile(context: Context, req: File, caption: String) {
        val uri = FileProvider.getUriForFile(context, context.packageName + ".files", req)
        val type = when (req.extension.lowercase()) {
            "jpg", "jpeg" -> "image/jpeg"
            "gpx" -> "application/gpx+xml"
            "fit" -> "application/octet-stream"
            else -> "*/*"
        }
        val send = Intent(Intent.ACTION_SEND).setType(type)
            .putExtra(Intent.EXTRA_STREAM, uri)
            .putExtra(Intent.EXTRA_TEXT, caption)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** The text sent with a shared run: its name, the tagline when there is one, and the link. */
    fun buildShareText(name: String, tagline: String?, url: String): String =
        listOfNotNull(name, tagline?.takeIf { it.isNotBlank() }, url.takeIf { it.isNotEmpty() }).joinToString("\n")


    /**
     * The user's follow link as (slug, url), made on first use; [reset] replaces it with a new
     * one, so the old link stops working.
     */
    suspend fun createShareLink(reset: Boolean): Pair<String, String> {
        val json = ApiRequest("/live/link", "POST", JSONObject().put("reset", reset), true, null)
        return json.getString("slug") to json.getString("url")
    }

    /** Shares the user's follow link, made on first use, through Android's share sheet. */
    suspend fun shareLiveTracking(context: Context) {
        CommonHelpers.shareLink(context, createShareLink(false).second, "Follow me live on RunFast:")
    }

    // ---- followers ----

    /** Who follows the user, who asks to, and whom they blocked. */
    suspend fun fetchFollowers(): People {
        val json = ApiRequest("/followers", "GET", null, true, null)
        fun people(key: String) = json.optJSONArray(key).let { a ->
            java.util.ArrayList((0 until (a?.length() ?: 0)).map { i ->
                a!!.getJSONObject(i).let { Person(it.getString("pid"), it.optString("name"), it.optString("photo").takeIf { s -> s.isNotEmpty() && !it.isNull("photo") }) }
            })
        }
        val via = json.optJSONArray("followers")
        val followers = java.util.ArrayList(people("followers").mapIndexed { i, p -> Follower(p, via!!.getJSONObject(i).optString("via")) })
        return People(people("requests"), followers, people("blocked"))
    }

    /** Blocks (or unblocks) [pid]; true when that changed anything. */
    suspend fun setFollowBlock(pid: String, block: Boolean): Boolean =
        ApiRequest("/followers/block", "POST", JSONObject().put("pid", pid).put("block", block), true, null).optBoolean("changed")

    /** The followers screen's lists (StateLoadJob): [fetchFollowers]. */
    suspend fun loadPeople(): People = fetchFollowers()

    /** The followers screen's follow link (StateLoadJob), as (slug, url): [createShareLink]. */
    suspend fun loadFeeds(reset: Boolean): Pair<String, String> = createShareLink(reset)

    // -- Strava (settings) ------------------------------------------------------------------------

    /** The holder of [fetchMobileLink] as UrlOpenCoroutine names it. */
    val fetcherInstance get() = this

    /** Strava's consent page for the app (rf-strava op link, mobile): [StravaLinkRequest]. */
    suspend fun fetchMobileLink(): String = StravaLinkRequest()()

    /** The user's Strava connection for the settings row (WeatherUpdater): rf-strava op status through [StravaUploader]. */
    suspend fun fetchConnectionStatus(): ConnectionStatus =
        StravaUploader(JSONObject().put("op", "status")).upload().let { ConnectionStatus(it.optBoolean("connected"), it.optString("name")) }

    // -- Club members (clubs helper) ------------------------------------------------------------

    /** The people of a club, members and requests, from its Firestore members collection. */
    suspend fun fetchClubMembers(slug: String): List<ClubMember> =
        FirebaseFirestore.getInstance().collection("clubs/$slug/members").get().await().documents.map { d ->
            ClubMember(d.id, d.getString("name"), d.getString("photo"), d.getString("role"), d.getString("status"))
        }
}

/** Strava's consent page as OpenLinkJob asks for it: [RouteRepository.fetchMobileLink]. */
suspend fun ClubMembership.fetchLink(): String = RouteRepository.fetchMobileLink()

/** The race entries' refresh as WarmupCoroutine names it (WeatherService.refresh): [RaceRepository.refreshRaces]. */
suspend fun RaceRepository.refresh() = refreshRaces()
