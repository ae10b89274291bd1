// Stand-in for the app's own live-tracking servers: the callables liveStart, liveTrack, liveShare and
// liveTaps, the follow link and live feed (https://trailmark.example/api/live/...) and taps on the back
// (https://pacehub.example/api/live/tap). Sessions are kept as backend documents "live/<sid>", follow
// links as "links/<slug>" (and "users/<uid>".link); every answer is computed from them.
package backend

import com.google.firebase.functions.FirebaseFunctionsException
import com.google.firebase.functions.FirebaseFunctionsException.Code
import org.json.JSONArray
import org.json.JSONObject
import java.time.Instant
import java.util.UUID
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sqrt

object Live {
    /** Off the route: farther than this from it (metres). */
    private const val OFF_M = 100.0

    /** At the finish: this close to the route's end (metres), with most of the distance done. */
    private const val FINISH_M = 100.0

    fun install(backend: Backend) {
        backend.callables["liveStart"] = ::start
        backend.callables["liveTrack"] = ::track
        backend.callables["liveShare"] = ::share
        backend.callables["liveTaps"] = ::taps
        HttpBackend.routes["trailmark.example/api/live/"] = ::feedOrLink
        HttpBackend.routes["pacehub.example/api/live/tap"] = ::tap
    }

    // ---- callables --------------------------------------------------------

    /** `{runId, plan{start,pace}, share{approved}}` → `{sid}`. */
    private fun start(call: Backend.Call): Any {
        val uid = call.requireUid()
        val runId = call.string("runId") ?: throw FirebaseFunctionsException("Which run?", Code.INVALID_ARGUMENT, null)
        val plan = call.map["plan"] as? Map<*, *>
        val share = call.map["share"] as? Map<*, *>
        val sid = UUID.randomUUID().toString().replace("-", "").take(20)
        Backend.write("live/$sid", mapOf(
            "uid" to uid,
            "runId" to runId,
            "planStart" to plan?.get("start") as? String,
            "planPace" to (plan?.get("pace") as? Number)?.toInt(),
            "approved" to (share?.get("approved") == true),
            "findable" to false,
            "tapsOn" to (Backend.read("users/$uid")?.get("taps") != false),
            "status" to "live",
            "created" to System.currentTimeMillis(),
            "seen" to System.currentTimeMillis(),
            "fixes" to emptyList<Map<String, Any?>>(),
            "taps" to emptyList<Map<String, Any?>>(),
            "tapsSeen" to 0,
        ), merge = false)
        return mapOf("sid" to sid)
    }

    /**
     * `{sid, action: fix|pause|resume|stop, fixes[{lat,lon,acc,t}]}` →
     * `{km, total, off, started, status?, taps{count,new,names}}`.
     */
    private fun track(call: Backend.Call): Any {
        val (sid, session) = own(call)
        if (session["status"] == "stopped" || session["status"] == "finished") {
            throw FirebaseFunctionsException("This live session has ended.", Code.NOT_FOUND, mapOf("stop" to true))
        }
        val fixes = fixes(session).toMutableList()
        var status = session["status"] as String
        when (call.string("action")) {
            "fix" -> (call.map["fixes"] as? List<*>).orEmpty().forEach { f ->
                val m = f as? Map<*, *> ?: return@forEach
                val lat = (m["lat"] as? Number)?.toDouble() ?: return@forEach
                val lon = (m["lon"] as? Number)?.toDouble() ?: return@forEach
                fixes += mapOf("lat" to lat, "lon" to lon, "acc" to (m["acc"] as? Number)?.toDouble(), "t" to (m["t"] as? Number)?.toLong())
            }
            "pause" -> status = "paused"
            "resume" -> status = "live"
            "stop" -> status = "stopped"
            else -> throw FirebaseFunctionsException("Unknown action.", Code.INVALID_ARGUMENT, null)
        }
        val points = fixes.map { doubleArrayOf(it["lat"] as Double, it["lon"] as Double) }
        val km = length(points)
        val route = route(session["runId"] as String)
        val total = total(session["runId"] as String, route)
        val last = points.lastOrNull()
        val off = last != null && route.size >= 2 && distanceToLine(last, route) > OFF_M
        if (status == "live" && last != null && route.size >= 2 && total > 0 &&
            km >= total * 0.8 && metres(last, route.last()) <= FINISH_M
        ) status = "finished"
        val taps = (session["taps"] as? List<*>).orEmpty().filterIsInstance<Map<*, *>>()
        val seen = (session["tapsSeen"] as? Number)?.toInt() ?: 0
        val fresh = taps.drop(seen)
        Backend.write("live/$sid", mapOf(
            "fixes" to fixes, "status" to status, "seen" to System.currentTimeMillis(), "tapsSeen" to taps.size,
        ), merge = true)
        return buildMap {
            put("km", km)
            put("total", total)
            put("off", off)
            put("started", (fixes.firstOrNull()?.get("t") as? Long) ?: 0L)
            if (status == "finished") put("status", "finished")
            put("taps", mapOf("count" to taps.size, "new" to fresh.size, "names" to fresh.mapNotNull { it["name"] as? String }))
        }
    }

    /** `{sid, share{approved,findable}}` or `{sid, taps}` → `{ok}`. */
    private fun share(call: Backend.Call): Any {
        val (sid, _) = own(call)
        val changes = mutableMapOf<String, Any?>()
        (call.map["share"] as? Map<*, *>)?.let { s ->
            (s["approved"] as? Boolean)?.let { changes["approved"] = it }
            (s["findable"] as? Boolean)?.let { changes["findable"] = it }
        }
        (call.map["taps"] as? Boolean)?.let { changes["tapsOn"] = it }
        Backend.write("live/$sid", changes, merge = true)
        return mapOf("ok" to true)
    }

    /** `{sid}` or `{runId}` → `{count, anon, people[{name, n, last, pid}]}`: the taps a session (or all of a run's) had. */
    private fun taps(call: Backend.Call): Any {
        val uid = call.requireUid()
        val sid = call.string("sid")
        val runId = call.string("runId")
        val taps = sessions().filter { (id, s) ->
            s["uid"] == uid && (if (sid != null) id == sid else s["runId"] == runId)
        }.flatMap { (_, s) -> (s["taps"] as? List<*>).orEmpty().filterIsInstance<Map<*, *>>() }
        val named = taps.filter { it["name"] != null }
        val people = named.groupBy { (it["pid"] ?: it["name"]).toString() }.values.map { group ->
            mapOf(
                "name" to group.last()["name"],
                "n" to group.size,
                "last" to group.maxOf { (it["at"] as? Number)?.toLong() ?: 0L },
                "pid" to group.last()["pid"],
            )
        }.sortedByDescending { it["last"] as Long }
        return mapOf("count" to taps.size, "anon" to taps.size - named.size, "people" to people)
    }

    // ---- HTTP -------------------------------------------------------------

    /** POST /api/live/link `{reset}` → `{slug, url}`; GET /api/live/<slug> → the live feed. */
    private fun feedOrLink(req: HttpBackend.Request): HttpBackend.Response {
        val rest = req.path.removePrefix("/api/live/")
        if (req.method == "POST" && rest == "link") {
            val uid = uid(req) ?: return HttpBackend.json(401, JSONObject().put("error", "Sign in first."))
            val reset = runCatching { JSONObject(req.body).optBoolean("reset") }.getOrDefault(false)
            val old = Backend.read("users/$uid")?.get("link") as? String
            val slug = if (old != null && !reset) old else {
                if (old != null) Backend.write("links/$old", null, merge = false)
                UUID.randomUUID().toString().replace("-", "").take(10).also {
                    Backend.write("links/$it", mapOf("uid" to uid), merge = false)
                    Backend.write("users/$uid", mapOf("link" to it), merge = true)
                }
            }
            return HttpBackend.json(200, JSONObject().put("slug", slug).put("url", "https://app.example/f/$slug"))
        }
        if (req.method != "GET" || rest.isEmpty() || rest.contains('/')) return HttpBackend.json(404, JSONObject().put("error", "Not found"))
        val uid = Backend.read("links/$rest")?.get("uid") as? String ?: return HttpBackend.json(404, JSONObject())
        val runner = runner(uid)
        val active = runner.optString("status") in listOf("live", "delayed", "nosignal", "paused")
        return HttpBackend.json(200, JSONObject()
            .put("now", System.currentTimeMillis())
            .put("runners", JSONArray().put(runner))
            .put("count", if (active) 1 else 0))
    }

    /** POST `{pid, code?}` → `{ok, count, named}`: a tap on the back for the runner [pid]. */
    private fun tap(req: HttpBackend.Request): HttpBackend.Response {
        val body = runCatching { JSONObject(req.body) }.getOrElse { JSONObject() }
        val pid = body.optString("pid")
        val (sid, session) = sessions().filter { (_, s) -> s["uid"] == pid && (s["status"] == "live" || s["status"] == "paused") }
            .maxByOrNull { (_, s) -> s["created"] as Long } ?: return HttpBackend.json(404, JSONObject())
        if (session["tapsOn"] == false) return HttpBackend.json(403, JSONObject())
        val from = uid(req)
        val tapper = from ?: req.headers["x-runfast-device"]
        val taps = (session["taps"] as? List<*>).orEmpty().filterIsInstance<Map<*, *>>()
        val now = System.currentTimeMillis()
        if (taps.any { (it["pid"] ?: it["device"]) == tapper && now - ((it["at"] as? Number)?.toLong() ?: 0L) < 60_000 }) {
            return HttpBackend.json(429, JSONObject())
        }
        val name = from?.let { u -> Backend.accounts.firstOrNull { it.uid == u }?.name }
        val tap = if (from != null) mapOf("name" to name, "pid" to from, "at" to now) else mapOf("device" to tapper, "at" to now)
        Backend.write("live/$sid", mapOf("taps" to taps + tap), merge = true)
        return HttpBackend.json(200, JSONObject().put("ok", true).put("count", taps.size + 1).put("named", name != null))
    }

    // ---- stored data ------------------------------------------------------

    internal fun sessions(): List<Pair<String, Map<String, Any?>>> =
        Backend.documents.keys.filter { it.startsWith("live/") }.toList().mapNotNull { path ->
            Backend.read(path)?.let { path.removePrefix("live/") to it }
        }

    /** The caller's session `sid`; NOT_FOUND when it is gone, PERMISSION_DENIED when it is someone else's. */
    private fun own(call: Backend.Call): Pair<String, Map<String, Any?>> {
        val uid = call.requireUid()
        val sid = call.string("sid").orEmpty()
        val session = Backend.read("live/$sid")
            ?: throw FirebaseFunctionsException("This live session has ended.", Code.NOT_FOUND, mapOf("stop" to true))
        if (session["uid"] != uid) throw FirebaseFunctionsException("This live session isn\u2019t yours.", Code.PERMISSION_DENIED, null)
        return sid to session
    }

    @Suppress("UNCHECKED_CAST")
    private fun fixes(session: Map<String, Any?>): List<Map<String, Any?>> =
        (session["fixes"] as? List<Map<String, Any?>>).orEmpty()

    /** The planned route of run [runId] (points of "runs/<id>".p, flat lat/lon/ele triples). */
    internal fun route(runId: String): List<DoubleArray> {
        val p = (Backend.read("runs/$runId")?.get("p") as? List<*>).orEmpty().map { (it as? Number)?.toDouble() }
        return (0 until p.size / 3).mapNotNull { i ->
            val lat = p[i * 3] ?: return@mapNotNull null
            val lon = p[i * 3 + 1] ?: return@mapNotNull null
            doubleArrayOf(lat, lon)
        }
    }

    /** The planned route's length in km: the run's km, else measured along its points, else 0. */
    internal fun total(runId: String, route: List<DoubleArray>): Double =
        (Backend.read("runs/$runId")?.get("km") as? Number)?.toDouble()?.takeIf { it > 0 } ?: length(route)

    /** What the live feed shows for [uid]: their latest session, or waiting. */
    internal fun runner(uid: String): JSONObject {
        val account = Backend.accounts.firstOrNull { it.uid == uid }
        val o = JSONObject().put("pid", uid).put("name", account?.name ?: "").put("photo", account?.photo ?: JSONObject.NULL)
        val (_, s) = sessions().filter { (_, s) -> s["uid"] == uid && s["approved"] == true }
            .maxByOrNull { (_, s) -> s["created"] as Long } ?: return o.put("status", "waiting").put("km", 0.0).put("total", 0.0)
        val runId = s["runId"] as String
        val run = Backend.read("runs/$runId")
        val fixes = fixes(s)
        val points = fixes.map { doubleArrayOf(it["lat"] as Double, it["lon"] as Double) }
        val km = length(points)
        val total = total(runId, route(runId))
        val first = fixes.firstOrNull()?.get("t") as? Long
        val lastAt = fixes.lastOrNull()?.get("t") as? Long
        val now = System.currentTimeMillis()
        val status = when {
            s["status"] != "live" -> s["status"] as String
            lastAt == null -> "waiting"
            now - lastAt > 120_000 -> "nosignal"
            now - lastAt > 45_000 -> "delayed"
            else -> "live"
        }
        // Average pace so far, seconds per km.
        val pace = if (first != null && lastAt != null && km >= 0.05) (lastAt - first) / 1000.0 / km else null
        o.put("status", status).put("runId", runId).put("runName", run?.get("name") ?: JSONObject.NULL)
            .put("km", km).put("total", total)
            .put("pace", pace?.let { Math.round(it).toInt() } ?: JSONObject.NULL).put("paceRaw", pace ?: JSONObject.NULL)
            .put("planStart", s["planStart"] ?: JSONObject.NULL).put("planPace", s["planPace"] ?: JSONObject.NULL)
            .put("line", JSONArray(points.map { JSONArray().put(it[0]).put(it[1]) }))
            .put("seen", s["seen"])
            .put("taps", JSONObject().put("count", (s["taps"] as? List<*>).orEmpty().size))
        points.lastOrNull()?.let { o.put("last", JSONArray().put(it[0]).put(it[1])).put("lastAt", lastAt) }
        first?.let { o.put("started", Instant.ofEpochMilli(it).toString()) }
        if (pace != null && lastAt != null && total > km) {
            o.put("finish", Instant.ofEpochMilli(lastAt + ((total - km) * pace * 1000).toLong()).toString())
        }
        return o
    }

    /** The caller of an HTTP request, from its Bearer ID token ("id-<uid>" from the Auth stand-in). */
    internal fun uid(req: HttpBackend.Request): String? {
        val token = req.headers["authorization"]?.removePrefix("Bearer ")?.takeIf { it.startsWith("id-") } ?: return null
        return token.removePrefix("id-").takeIf { u -> Backend.accounts.any { it.uid == u } }
    }

    // ---- geometry ---------------------------------------------------------

    /** Great-circle distance in metres (haversine). */
    internal fun metres(a: DoubleArray, b: DoubleArray): Double {
        val dLat = Math.toRadians(b[0] - a[0])
        val dLon = Math.toRadians(b[1] - a[1])
        val h = Math.sin(dLat / 2).let { it * it } +
            cos(Math.toRadians(a[0])) * cos(Math.toRadians(b[0])) * Math.sin(dLon / 2).let { it * it }
        return 2 * 6_371_000.0 * asin(min(1.0, sqrt(h)))
    }

    /** Length of a line of points, in km. */
    private fun length(points: List<DoubleArray>): Double =
        points.zipWithNext { a, b -> metres(a, b) }.sum() / 1000.0

    /** Metres from [p] to the nearest segment of [line] (flat projection around [p]). */
    private fun distanceToLine(p: DoubleArray, line: List<DoubleArray>): Double {
        val k = cos(Math.toRadians(p[0]))
        fun xy(q: DoubleArray) = Pair(Math.toRadians(q[1] - p[1]) * k * 6_371_000.0, Math.toRadians(q[0] - p[0]) * 6_371_000.0)
        return line.zipWithNext().minOf { (a, b) ->
            val (ax, ay) = xy(a)
            val (bx, by) = xy(b)
            val dx = bx - ax
            val dy = by - ay
            val len = dx * dx + dy * dy
            val t = if (len == 0.0) 0.0 else ((-ax) * dx + (-ay) * dy) / len
            val u = t.coerceIn(0.0, 1.0)
            sqrt((ax + u * dx).let { it * it } + (ay + u * dy).let { it * it })
        }
    }
}
