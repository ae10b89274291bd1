// Stand-in for the app's own following servers: follow by link or code, the feed of the runners one
// follows, races with their runners (the demo race "comrades-demo" is stored data), runner search,
// follow requests and followers (callables followRespond and followRemove, block and unblock), runner
// alerts, moving a device's follows to the account that signs in on it, and the report endpoint
// (https://paceline.example/api/support/report). Everything is kept
// as backend documents and every answer is computed from them:
//   "follow/<runner uid>/<follower>"  {via: link|request|race, state: approved|pending|blocked, race?}
//     (a follow link's code follows at once; a findable runner's id, as search gives it, asks them)
//   "alerts/<follower>"               {pids: [..]}
//   "races/<id>"                      {name, date, start, tz, km, course, landmarks, cutoffs}
//   "races/<id>/runners/<pid>"        {name, photo?, pace (s/km), offset (s after the gun), goal?, tagline?}
//   "reports/<n>"                     {kind, id, reason, note?, from, at}
// A follower is a signed-in uid, or "device:<id>" for the X-RunFast-Device header.
package backend

import com.google.firebase.functions.FirebaseFunctionsException
import com.google.firebase.functions.FirebaseFunctionsException.Code
import org.json.JSONArray
import org.json.JSONObject
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId

object Follow {
    fun install(backend: Backend) {
        backend.callables["followRespond"] = ::respond
        backend.callables["followRemove"] = ::remove
        HttpBackend.routes["trailmark.example/api/follow"] = ::followCode
        HttpBackend.routes["trailmark.example/api/follow/claim"] = ::claim
        HttpBackend.routes["trailmark.example/api/unfollow"] = ::unfollow
        HttpBackend.routes["trailmark.example/api/following"] = ::following
        HttpBackend.routes["trailmark.example/api/followers"] = ::followers
        HttpBackend.routes["trailmark.example/api/followers/block"] = ::block
        HttpBackend.routes["trailmark.example/api/race/"] = ::race
        HttpBackend.routes["trailmark.example/api/runners"] = ::search
        HttpBackend.routes["trailmark.example/api/alerts"] = ::alerts
        HttpBackend.routes["paceline.example/api/support/report"] = ::report
    }

    // ---- callables --------------------------------------------------------

    /** `{pid, accept}`: approves or declines the follow request of [pid]. */
    private fun respond(call: Backend.Call): Any {
        val uid = call.requireUid()
        val pid = call.string("pid") ?: throw FirebaseFunctionsException("Who?", Code.INVALID_ARGUMENT, null)
        val path = "follow/$uid/$pid"
        val link = Backend.read(path)
        if (link?.get("state") != "pending") throw FirebaseFunctionsException("That request has gone.", Code.NOT_FOUND, null)
        if (call.map["accept"] == true) Backend.write(path, mapOf("state" to "approved"), merge = true)
        else Backend.write(path, null, merge = false)
        return mapOf("ok" to true)
    }

    /** `{pid}`: [pid] no longer follows the caller. */
    private fun remove(call: Backend.Call): Any {
        val uid = call.requireUid()
        val pid = call.string("pid") ?: throw FirebaseFunctionsException("Who?", Code.INVALID_ARGUMENT, null)
        Backend.write("follow/$uid/$pid", null, merge = false)
        return mapOf("ok" to true)
    }

    // ---- HTTP -------------------------------------------------------------

    /**
     * POST /api/follow `{code}` → `{person{pid,name,photo}}`: follows the owner of a follow link;
     * `{pid, race, on}` follows (or stops following) a runner of a race.
     */
    private fun followCode(req: HttpBackend.Request): HttpBackend.Response {
        seedDemoRace()
        if (req.method != "POST" || req.path != "/api/follow") return notFound()
        val me = follower(req) ?: return error(401, "Sign in first.")
        val body = body(req)
        val race = body.optString("race")
        if (race.isNotEmpty()) {
            val pid = body.optString("pid")
            if (Backend.read("races/$race/runners/$pid") == null) return notFound()
            if (body.optBoolean("on", true)) {
                Backend.write("follow/$pid/$me", mapOf("via" to "race", "state" to "approved", "race" to race), merge = false)
            } else {
                Backend.write("follow/$pid/$me", null, merge = false)
            }
            return HttpBackend.json(200, JSONObject().put("ok", true))
        }
        val code = body.optString("code").trim().substringAfterLast('/')
        // A follow link's code follows at once; the id of a findable runner asks them first.
        val linked = Backend.read("links/$code")?.get("uid") as? String
        val uid = linked ?: code.takeIf { c -> Live.sessions().any { (_, s) -> s["uid"] == c && s["findable"] == true } } ?: return notFound()
        if (uid == me) return error(400, "That\u2019s your own link.")
        val old = Backend.read("follow/$uid/$me")
        if (old?.get("state") == "blocked") return notFound()
        if (old?.get("state") != "approved") {
            Backend.write("follow/$uid/$me", mapOf("via" to if (linked != null) "link" else "request", "state" to if (linked != null) "approved" else "pending"), merge = false)
        }
        return HttpBackend.json(200, JSONObject().put("person", person(uid)))
    }

    /** POST /api/follow/claim `{device}` → `{moved}`: the follows of that device become the signed-in caller's. */
    private fun claim(req: HttpBackend.Request): HttpBackend.Response {
        val uid = Live.uid(req) ?: return error(401, "Sign in first.")
        val device = "device:" + body(req).optString("device")
        val mine = links().filter { (_, who, _) -> who == device }
        mine.forEach { (runner, _, link) ->
            if (runner != uid && Backend.read("follow/$runner/$uid") == null) Backend.write("follow/$runner/$uid", link, merge = false)
            Backend.write("follow/$runner/$device", null, merge = false)
        }
        val alerts = Backend.read("alerts/$device")
        if (alerts != null) {
            val pids = ((Backend.read("alerts/$uid")?.get("pids") as? List<*>).orEmpty() + (alerts["pids"] as? List<*>).orEmpty()).distinct()
            Backend.write("alerts/$uid", mapOf("pids" to pids), merge = false)
            Backend.write("alerts/$device", null, merge = false)
        }
        return HttpBackend.json(200, JSONObject().put("moved", mine.size))
    }

    /** POST /api/unfollow `{pid}`: the caller stops following [pid]. */
    private fun unfollow(req: HttpBackend.Request): HttpBackend.Response {
        val me = follower(req) ?: return error(401, "Sign in first.")
        val pid = body(req).optString("pid")
        if (Backend.read("follow/$pid/$me") == null) return error(404, "You don\u2019t follow them.")
        Backend.write("follow/$pid/$me", null, merge = false)
        return HttpBackend.json(200, JSONObject().put("ok", true))
    }

    /** GET /api/following → the live feed `{now, runners, count}` of everyone the caller follows. */
    private fun following(req: HttpBackend.Request): HttpBackend.Response {
        seedDemoRace()
        val me = follower(req) ?: return error(401, "Sign in first.")
        val runners = JSONArray()
        links().filter { (_, who, link) -> who == me && link["state"] == "approved" }.forEach { (pid, _, link) ->
            val race = link["race"] as? String
            runners.put(if (race != null) raceRunner(race, pid, System.currentTimeMillis()) ?: return@forEach else Live.runner(pid))
        }
        return HttpBackend.json(200, feed(runners))
    }

    /** GET /api/followers → `{requests[person], followers[person+via], blocked[person]}` of the caller. */
    private fun followers(req: HttpBackend.Request): HttpBackend.Response {
        if (req.path != "/api/followers") return notFound()
        val uid = Live.uid(req) ?: return error(401, "Sign in first.")
        val mine = links().filter { (runner, _, _) -> runner == uid }
        fun list(state: String) = JSONArray(mine.filter { it.third["state"] == state }.map { (_, who, link) ->
            person(who).put("via", link["via"])
        })
        return HttpBackend.json(200, JSONObject()
            .put("requests", list("pending"))
            .put("followers", list("approved"))
            .put("blocked", list("blocked")))
    }

    /** POST /api/followers/block `{pid, block}` → `{changed}`: blocks (or unblocks) [pid]. */
    private fun block(req: HttpBackend.Request): HttpBackend.Response {
        val uid = Live.uid(req) ?: return error(401, "Sign in first.")
        val body = body(req)
        val pid = body.optString("pid")
        val path = "follow/$uid/$pid"
        val was = Backend.read(path)?.get("state")
        val changed = if (body.optBoolean("block")) {
            Backend.write(path, mapOf("via" to (Backend.read(path)?.get("via") ?: "link"), "state" to "blocked"), merge = false)
            was != "blocked"
        } else {
            if (was == "blocked") Backend.write(path, null, merge = false)
            was == "blocked"
        }
        return HttpBackend.json(200, JSONObject().put("changed", changed))
    }

    /** GET /api/race/<id> → `{race}`; GET /api/race/<id>/runners?q= → the race's live feed. */
    private fun race(req: HttpBackend.Request): HttpBackend.Response {
        seedDemoRace()
        val parts = req.path.removePrefix("/api/race/").split('/')
        val id = parts[0]
        if (id.startsWith("run-") && Backend.read("races/$id") == null) return runRace(id.removePrefix("run-"), parts, req)
        val race = Backend.read("races/$id") ?: return error(404, "That race isn\u2019t on RunFast.")
        if (parts.size == 1) return HttpBackend.json(200, JSONObject().put("race", raceJson(id, race)))
        if (parts[1] != "runners") return notFound()
        val q = req.query["q"].orEmpty().trim().lowercase()
        val now = System.currentTimeMillis()
        val runners = JSONArray()
        raceRunners(id).filter { (_, r) -> q.isEmpty() || (r["name"] as String).lowercase().contains(q) }
            .forEach { (pid, _) -> raceRunner(id, pid, now)?.let(runners::put) }
        return HttpBackend.json(200, feed(runners))
    }

    /** A run as a race ("run-<id>", the run page's live map): its route as the course, the runners live on it. */
    private fun runRace(runId: String, parts: List<String>, req: HttpBackend.Request): HttpBackend.Response {
        val run = Backend.read("runs/$runId") ?: return error(404, "That race isn\u2019t on RunFast.")
        val route = Live.route(runId)
        if (parts.size == 1) return HttpBackend.json(200, JSONObject().put("race", JSONObject()
            .put("id", "run-$runId").put("name", run["name"]).put("tz", run["tz"] ?: "UTC").put("km", Live.total(runId, route))
            .put("course", JSONArray(route.map { JSONArray().put(it[0]).put(it[1]) }))
            .put("landmarks", JSONArray()).put("cutoffs", JSONArray())))
        if (parts[1] != "runners") return notFound()
        val q = req.query["q"].orEmpty().trim().lowercase()
        val runners = JSONArray()
        Live.sessions().filter { (_, s) -> s["runId"] == runId && s["approved"] == true }.mapNotNull { (_, s) -> s["uid"] as? String }
            .distinct().map(Live::runner).filter { q.isEmpty() || it.optString("name").lowercase().contains(q) }.forEach(runners::put)
        return HttpBackend.json(200, feed(runners))
    }

    /** GET /api/runners?q= → `{runners[{pid,name,photo,live,detail,code}]}`: findable live runners and race runners. */
    private fun search(req: HttpBackend.Request): HttpBackend.Response {
        seedDemoRace()
        val q = req.query["q"].orEmpty().trim().lowercase()
        val out = JSONArray()
        if (q.length >= 2) {
            Live.sessions().filter { (_, s) -> s["findable"] == true && s["status"] in listOf("live", "paused") }
                .mapNotNull { (_, s) -> s["uid"] as? String }.distinct().forEach { uid ->
                    val account = Backend.accounts.firstOrNull { it.uid == uid } ?: return@forEach
                    if (account.name.orEmpty().lowercase().contains(q)) {
                        out.put(JSONObject().put("pid", uid).put("name", account.name).put("photo", account.photo ?: JSONObject.NULL)
                            .put("live", true).put("detail", "").put("code", uid))
                    }
                }
            Backend.documents.keys.filter { it.startsWith("races/") && it.count { c -> c == '/' } == 1 }.toList().forEach { path ->
                val id = path.removePrefix("races/")
                val raceName = Backend.read(path)?.get("name") as? String ?: id
                raceRunners(id).filter { (_, r) -> (r["name"] as String).lowercase().contains(q) }.forEach { (pid, r) ->
                    val live = raceRunner(id, pid, System.currentTimeMillis())?.optString("status") == "live"
                    out.put(JSONObject().put("pid", pid).put("name", r["name"]).put("photo", r["photo"] ?: JSONObject.NULL)
                        .put("live", live).put("detail", raceName).put("race", id))
                }
            }
        }
        return HttpBackend.json(200, JSONObject().put("runners", out))
    }

    /** POST /api/alerts `{pid, on}` → `{pids}`: the runners whose alerts the caller gets. */
    private fun alerts(req: HttpBackend.Request): HttpBackend.Response {
        val me = follower(req) ?: return error(401, "Sign in first.")
        val body = body(req)
        val pids = (Backend.read("alerts/$me")?.get("pids") as? List<*>).orEmpty().filterIsInstance<String>().toMutableSet()
        val pid = body.optString("pid")
        if (req.method == "POST" && pid.isNotEmpty()) {
            if (body.optBoolean("on")) pids += pid else pids -= pid
            Backend.write("alerts/$me", mapOf("pids" to pids.toList()), merge = false)
        }
        return HttpBackend.json(200, JSONObject().put("pids", JSONArray(pids.toList())))
    }

    /** POST `{kind, id, reason, note?}` → `{message}`: a report, kept for a person to read. */
    private fun report(req: HttpBackend.Request): HttpBackend.Response {
        seedDemoRace()
        val body = body(req)
        val kind = body.optString("kind")
        val id = body.optString("id")
        val reason = body.optString("reason")
        if (kind.isEmpty() || id.isEmpty() || reason.isEmpty()) return error(400, "Pick a reason first.")
        val known = when (kind) {
            "runner" -> Backend.accounts.any { it.uid == id } || raceOf(id) != null
            else -> true
        }
        if (!known) return notFound()
        val from = Live.uid(req) ?: req.headers["x-runfast-device"]?.let { "device:$it" }
        val hourAgo = System.currentTimeMillis() - 3_600_000
        val recent = Backend.documents.filter { (k, v) -> k.startsWith("reports/") && v["from"] == from && (v["at"] as Long) > hourAgo }
        if (from != null && recent.size >= 10) return error(429, "That\u2019s a lot of reports. Try again in an hour.")
        val n = Backend.documents.keys.count { it.startsWith("reports/") } + 1
        Backend.write("reports/$n", mapOf(
            "kind" to kind, "id" to id, "reason" to reason, "note" to body.optString("note").ifEmpty { null },
            "from" to from, "at" to System.currentTimeMillis(),
        ), merge = false)
        return HttpBackend.json(200, JSONObject().put("message", "Thanks for telling us. A person looks at every report within 24 hours."))
    }

    // ---- stored data ------------------------------------------------------

    private fun notFound() = HttpBackend.json(404, JSONObject().put("error", "Not found"))
    private fun error(status: Int, message: String) = HttpBackend.json(status, JSONObject().put("error", message))
    private fun body(req: HttpBackend.Request) = runCatching { JSONObject(req.body) }.getOrElse { JSONObject() }

    /** The caller: a signed-in uid, else "device:<id>". */
    private fun follower(req: HttpBackend.Request): String? =
        Live.uid(req) ?: req.headers["x-runfast-device"]?.takeIf { it.isNotEmpty() }?.let { "device:$it" }

    /** Every follow link as (runner, follower, fields). */
    private fun links(): List<Triple<String, String, Map<String, Any?>>> =
        Backend.documents.keys.filter { it.startsWith("follow/") }.toList().mapNotNull { path ->
            val (_, runner, who) = path.split('/', limit = 3)
            Backend.read(path)?.let { Triple(runner, who, it) }
        }

    /** A person as the app shows them: pid, name and photo. */
    private fun person(id: String): JSONObject {
        val account = Backend.accounts.firstOrNull { it.uid == id }
        val name = account?.name ?: raceOf(id)?.let { Backend.read("races/$it/runners/$id")?.get("name") as? String }
        return JSONObject().put("pid", id).put("name", name ?: "").put("photo", account?.photo ?: JSONObject.NULL)
    }

    private fun feed(runners: JSONArray): JSONObject {
        val active = (0 until runners.length()).count {
            runners.getJSONObject(it).optString("status") in listOf("live", "delayed", "nosignal", "paused")
        }
        return JSONObject().put("now", System.currentTimeMillis()).put("runners", runners).put("count", active)
    }

    private fun raceRunners(race: String): List<Pair<String, Map<String, Any?>>> =
        Backend.documents.keys.filter { it.startsWith("races/$race/runners/") }.toList().mapNotNull { path ->
            Backend.read(path)?.let { path.substringAfterLast('/') to it }
        }

    private fun raceOf(pid: String): String? =
        Backend.documents.keys.firstOrNull { it.startsWith("races/") && it.endsWith("/runners/$pid") }?.split('/')?.get(1)

    @Suppress("UNCHECKED_CAST")
    private fun course(race: Map<String, Any?>): List<DoubleArray> =
        (race["course"] as List<List<Double>>).map { doubleArrayOf(it[0], it[1]) }

    private fun raceJson(id: String, race: Map<String, Any?>): JSONObject = JSONObject()
        .put("id", id).put("name", race["name"]).put("date", race["date"]).put("start", race["start"])
        .put("tz", race["tz"]).put("km", race["km"])
        .put("course", JSONArray(course(race).map { JSONArray().put(it[0]).put(it[1]) }))
        .put("landmarks", JSONArray((race["landmarks"] as List<*>).map { JSONObject(it as Map<*, *>) }))
        .put("cutoffs", JSONArray((race["cutoffs"] as List<*>).map { JSONObject(it as Map<*, *>) }))

    /**
     * Runner [pid] of [race] at [now]: where their pace has taken them along the course since the
     * gun plus their start offset (stored), as one runner of a live feed.
     */
    private fun raceRunner(race: String, pid: String, now: Long): JSONObject? {
        val r = Backend.read("races/$race/runners/$pid") ?: return null
        val info = Backend.read("races/$race") ?: return null
        val total = (info["km"] as Number).toDouble()
        val pace = (r["pace"] as Number).toDouble()
        val started = Instant.parse(info["start"] as String).toEpochMilli() + ((r["offset"] as Number).toLong() * 1000)
        val o = JSONObject().put("pid", pid).put("name", r["name"]).put("photo", r["photo"] ?: JSONObject.NULL)
            .put("raceId", race).put("raceName", info["name"]).put("total", total)
            .put("goal", r["goal"] ?: JSONObject.NULL).put("tagline", r["tagline"] ?: JSONObject.NULL)
        if (now < started) return o.put("status", "waiting").put("km", 0.0)
        val km = minOf(total, (now - started) / 1000.0 / pace)
        val done = km >= total
        val line = along(course(info), total, km)
        val finish = started + (total * pace * 1000).toLong()
        // A split every 5 km passed, at the runner's pace.
        o.put("splits", JSONArray((1..(km / 5).toInt()).map { JSONObject().put("km", it * 5.0).put("sec", Math.round(it * 5.0 * pace)) }))
        // With a goal, a ghost runs at goal pace: diff is how many seconds the runner is behind it.
        (r["goal"] as? Number)?.toDouble()?.let { goal ->
            val elapsed = (minOf(now, finish) - started) / 1000.0
            val goalPace = goal / total
            o.put("ghost", JSONObject().put("km", minOf(total, elapsed / goalPace)).put("diff", elapsed - km * goalPace))
        }
        return o.put("status", if (done) "finished" else "live").put("km", km)
            .put("pace", Math.round(pace).toInt()).put("paceRaw", pace).put("planPace", Math.round(pace).toInt())
            .put("started", Instant.ofEpochMilli(started).toString()).put("finish", Instant.ofEpochMilli(finish).toString())
            .put("line", JSONArray(line.map { JSONArray().put(it[0]).put(it[1]) }))
            .put("last", JSONArray().put(line.last()[0]).put(line.last()[1])).put("lastAt", minOf(now, finish)).put("seen", now)
            .put("next", (info["landmarks"] as List<*>).map { it as Map<*, *> }
                .firstOrNull { (it["km"] as Number).toDouble() > km }?.let {
                    val at = (it["km"] as Number).toDouble()
                    JSONObject().put("name", it["name"]).put("km", at).put("at", Instant.ofEpochMilli(started + (at * pace * 1000).toLong()).toString())
                } ?: JSONObject.NULL)
    }

    /** The part of [course] a runner has covered at [km] of [total], the course scaled to the race's length. */
    private fun along(course: List<DoubleArray>, total: Double, km: Double): List<DoubleArray> {
        val legs = course.zipWithNext { a, b -> Live.metres(a, b) }
        val scale = total * 1000 / legs.sum()
        var left = km * 1000 / scale
        val out = mutableListOf(course.first())
        for ((i, leg) in legs.withIndex()) {
            if (left >= leg) { out += course[i + 1]; left -= leg; continue }
            val t = left / leg
            val a = course[i]
            val b = course[i + 1]
            out += doubleArrayOf(a[0] + (b[0] - a[0]) * t, a[1] + (b[1] - a[1]) * t)
            break
        }
        return out
    }

    /**
     * The demo race, stored as data: a Pietermaritzburg-to-Durban course, with its gun three hours
     * before it is first asked for, so its runners are out on the course.
     */
    private fun seedDemoRace() {
        if (Backend.read("races/comrades-demo") != null) return
        val zone = ZoneId.of("Africa/Johannesburg")
        val gun = Instant.now().minusSeconds(3 * 3600)
        Backend.write("races/comrades-demo", mapOf(
            "name" to "Comrades (demo)",
            "date" to LocalDate.ofInstant(gun, zone).toString(),
            "start" to gun.toString(),
            "tz" to zone.id,
            "km" to 87.0,
            "course" to listOf(
                listOf(-29.6012, 30.3794), listOf(-29.6450, 30.4300), listOf(-29.7333, 30.5333),
                listOf(-29.7500, 30.7000), listOf(-29.7833, 30.7667), listOf(-29.8167, 30.8667),
                listOf(-29.8333, 30.9167), listOf(-29.8587, 31.0218),
            ),
            "landmarks" to listOf(
                mapOf("km" to 0.0, "name" to "Pietermaritzburg City Hall"),
                mapOf("km" to 18.0, "name" to "Lion Park"),
                mapOf("km" to 30.0, "name" to "Camperdown"),
                mapOf("km" to 43.5, "name" to "Drummond"),
                mapOf("km" to 56.0, "name" to "Hillcrest"),
                mapOf("km" to 70.0, "name" to "Pinetown"),
                mapOf("km" to 87.0, "name" to "Durban"),
            ),
            "cutoffs" to listOf(
                mapOf("km" to 43.5, "time" to gun.plusSeconds(6 * 3600 + 10 * 60).toString()),
                mapOf("km" to 87.0, "time" to gun.plusSeconds(12 * 3600).toString()),
            ),
        ), merge = false)
        val runners = listOf(
            Triple("Thandi Mokoena (demo)", 270, 0), Triple("Sipho Ndlovu (demo)", 285, 40),
            Triple("Anna van Wyk (demo)", 300, 90), Triple("Pieter Botha (demo)", 320, 120),
            Triple("Lerato Dlamini (demo)", 335, 200), Triple("Johan Kruger (demo)", 350, 240),
            Triple("Nomsa Khumalo (demo)", 370, 300), Triple("David Naidoo (demo)", 390, 420),
            Triple("Mia Pretorius (demo)", 410, 480), Triple("Bongani Zulu (demo)", 430, 540),
            Triple("Sarah Pillay (demo)", 455, 600), Triple("Kagiso Molefe (demo)", 480, 660),
        )
        runners.forEachIndexed { i, (name, pace, offset) ->
            Backend.write("races/comrades-demo/runners/demo-${i + 1}", mapOf(
                "name" to name, "pace" to pace, "offset" to offset,
                "goal" to (87 * pace - 600).takeIf { i % 3 == 0 },
                "tagline" to "For my mom".takeIf { i == 2 },
            ), merge = false)
        }
    }
}
