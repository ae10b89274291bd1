// Stand-in for the app's club servers: the club callables (clubMine, clubSearch, clubView, clubGoing,
// clubJoin, clubLeave, clubManage, clubRequest), the club page (clubs.example/api/club/<slug>) and club live
// (trailmark.example/api/club/<slug>/live, each member as Live.kt's feed shows them). Everything is
// stored in Backend.documents, and every answer is computed from those documents:
//   clubs/<slug>                     slug, name, line, logo, colour, accent, website, tz, joinMode, featured,
//                                    members (the count of members, kept up to date here)
//   clubs/<slug>/members/<uid>       uid, name, photo, role ("manager" | "member"), status ("member" | "pending")
//   runs/<id>                        the runs the app writes; a club's runs carry club = <slug>
//   going/<club>_<run>_<uid>         uid, club, run, date, weekly: who is in for which run
//   clubRequests/<uid>_<club>        uid, email, club, area, website, role, at: "add our club" requests
// The featured list (app.example/api/featured) and runsIn, which read the same documents, are served by
// Runs.kt.
package backend

import com.google.firebase.functions.FirebaseFunctionsException
import org.json.JSONArray
import org.json.JSONObject
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.temporal.ChronoUnit

object Clubs {

    fun install() {
        Backend.callables["clubMine"] = { call ->
            val uid = call.requireUid()
            mapOf("clubs" to slugs().filter { member(it, uid) != null }.map { clubJson(it, uid) })
        }
        Backend.callables["clubSearch"] = { call ->
            val q = call.string("q").orEmpty().trim().lowercase()
            val found = slugs().filter { slug ->
                val c = club(slug)!!
                q.isNotEmpty() && ((c["name"] as? String).orEmpty().lowercase().contains(q) ||
                    (c["line"] as? String).orEmpty().lowercase().contains(q))
            }
            mapOf("clubs" to found.map { clubJson(it, call.uid) })
        }
        Backend.callables["clubView"] = { call ->
            val slug = requireClub(call)
            val uid = call.uid
            mapOf(
                "status" to uid?.let { member(slug, it)?.get("status") },
                "runs" to runIds(slug).map { id ->
                    val date = nextDate(id)
                    val people = goers(slug, id, date)
                    val mine = uid?.let { Backend.read(goingPath(slug, id, it)) }
                    mapOf(
                        "id" to id,
                        "going" to (uid != null && uid in people),
                        // In for another day of the run, not this one.
                        "out" to (mine != null && uid !in people),
                        "weekly" to (mine?.get("weekly") == true),
                        "people" to people.map { p -> mapOf("name" to nameOf(p), "photo" to photoOf(p)) },
                    )
                },
            )
        }
        Backend.callables["clubGoing"] = { call ->
            val uid = call.requireUid()
            val slug = requireClub(call)
            val run = call.string("run").orEmpty()
            val date = call.string("date").orEmpty()
            if (Backend.read("runs/$run")?.get("club") != slug) fail("This run isn’t on the club’s page any more.", FirebaseFunctionsException.Code.NOT_FOUND)
            val going = call.map["going"] as? Boolean
            val weekly = call.map["weekly"] as? Boolean
            val path = goingPath(slug, run, uid)
            if (going != null || weekly != null) {
                if (member(slug, uid)?.get("status") != "member") fail("Join the club first.", FirebaseFunctionsException.Code.PERMISSION_DENIED)
            }
            when (going) {
                true -> Backend.write(path, mapOf("uid" to uid, "club" to slug, "run" to run, "date" to date,
                    "weekly" to (weekly ?: (Backend.read(path)?.get("weekly") == true))), false)
                false -> Backend.write(path, null, false)
                null -> if (weekly != null && Backend.read(path) != null) Backend.write(path, mapOf("weekly" to weekly), true)
            }
            mapOf("count" to goers(slug, run, date).size)
        }
        Backend.callables["clubJoin"] = { call ->
            val uid = call.requireUid()
            val slug = requireClub(call)
            val existing = member(slug, uid)?.get("status") as? String
            val status = existing ?: if (club(slug)!!["joinMode"] == "approval") "pending" else "member"
            if (existing == null) {
                Backend.write("clubs/$slug/members/$uid", mapOf(
                    "uid" to uid, "name" to nameOf(uid), "photo" to photoOf(uid), "role" to "member", "status" to status,
                ), false)
                count(slug)
            }
            mapOf("status" to status)
        }
        Backend.callables["clubLeave"] = { call ->
            val uid = call.requireUid()
            val slug = requireClub(call)
            if (member(slug, uid)?.get("role") == "manager" && managers(slug).size <= 1 && members(slug).size > 1) {
                fail("Make someone else a manager before you leave.", FirebaseFunctionsException.Code.FAILED_PRECONDITION)
            }
            Backend.write("clubs/$slug/members/$uid", null, false)
            Backend.documents.keys.filter { it.startsWith("going/${slug}_") && it.endsWith("_$uid") }
                .forEach { Backend.write(it, null, false) }
            count(slug)
            mapOf("left" to slug)
        }
        Backend.callables["clubManage"] = { call ->
            val uid = call.requireUid()
            val slug = requireClub(call)
            if (member(slug, uid)?.get("role") != "manager") fail("Only the club’s managers can do that.", FirebaseFunctionsException.Code.PERMISSION_DENIED)
            val target = call.string("uid").orEmpty()
            val path = "clubs/$slug/members/$target"
            val who = Backend.read(path) ?: fail("They aren’t in the club any more.", FirebaseFunctionsException.Code.NOT_FOUND)
            when (call.string("action")) {
                "approve" -> Backend.write(path, mapOf("status" to "member"), true)
                "decline", "remove" -> {
                    Backend.write(path, null, false)
                    Backend.documents.keys.filter { it.startsWith("going/${slug}_") && it.endsWith("_$target") }
                        .forEach { Backend.write(it, null, false) }
                }
                "manager" -> {
                    val on = call.map["on"] == true
                    // A club keeps at least one manager.
                    if (!on && who["role"] == "manager" && managers(slug).size <= 1) {
                        fail("A club needs at least one manager.", FirebaseFunctionsException.Code.FAILED_PRECONDITION)
                    }
                    Backend.write(path, mapOf("role" to if (on) "manager" else "member"), true)
                }
                else -> fail("Unknown action.", FirebaseFunctionsException.Code.INVALID_ARGUMENT)
            }
            mapOf("members" to count(slug))
        }
        Backend.callables["clubRequest"] = { call ->
            val uid = call.requireUid()
            val account = Backend.accounts.first { it.uid == uid }
            val club = call.string("club").orEmpty().trim()
            val area = call.string("area").orEmpty().trim()
            if (club.isEmpty() || area.isEmpty()) fail("Give the club’s name and town.", FirebaseFunctionsException.Code.INVALID_ARGUMENT)
            val id = "${uid}_${club.lowercase().replace(Regex("[^a-z0-9]+"), "-").trim('-')}"
            Backend.write("clubRequests/$id", mapOf(
                "uid" to uid, "email" to account.email, "club" to club, "area" to area,
                "website" to call.string("website"), "role" to call.string("role"), "at" to System.currentTimeMillis(),
            ), false)
            account.email?.let { Backend.mail += it to "We’ve got your request for $club ($area). We’ll email you about your club’s page." }
            mapOf("id" to id)
        }
        // GET /api/club/<slug>/live: the club's members as the live feed shows them (Live.runner).
        HttpBackend.routes["trailmark.example/api/club/"] = { req ->
            val slug = req.path.removePrefix("/api/club/").removeSuffix("/live").trim('/')
            if (club(slug) == null || !req.path.endsWith("/live")) HttpBackend.json(404, JSONObject().put("error", "Not found"))
            else {
                val runners = members(slug).map { Live.runner(it.substringAfterLast('/')) }
                val active = runners.count { it.optString("status") in listOf("live", "delayed", "nosignal", "paused") }
                HttpBackend.json(200, JSONObject().put("now", System.currentTimeMillis()).put("runners", JSONArray(runners)).put("count", active))
            }
        }
        HttpBackend.routes["clubs.example/api/club/"] = { req ->
            val slug = req.path.removePrefix("/api/club/").trim('/').lowercase()
            if (club(slug) == null) HttpBackend.json(404, JSONObject().put("error", "No such club"))
            else HttpBackend.json(200, clubPage(slug))
        }
    }

    /** Stores a club (for a start or a test); its first manager is [manager]. */
    fun addClub(slug: String, fields: Map<String, Any?>, manager: String?) {
        Backend.write("clubs/$slug", fields + mapOf("slug" to slug, "members" to 0), false)
        if (manager != null) {
            Backend.write("clubs/$slug/members/$manager", mapOf(
                "uid" to manager, "name" to nameOf(manager), "photo" to photoOf(manager), "role" to "manager", "status" to "member",
            ), false)
        }
        count(slug)
    }

    private fun fail(message: String, code: FirebaseFunctionsException.Code): Nothing =
        throw FirebaseFunctionsException(message, code, null)

    private fun requireClub(call: Backend.Call): String {
        val slug = call.string("club").orEmpty()
        if (club(slug) == null) fail("That club isn’t on RunFast.", FirebaseFunctionsException.Code.NOT_FOUND)
        return slug
    }

    private fun children(collection: String): List<String> =
        Backend.documents.keys.filter { it.substringBeforeLast('/') == collection }

    private fun slugs(): List<String> = children("clubs").map { it.substringAfterLast('/') }

    private fun club(slug: String): Map<String, Any?>? = Backend.read("clubs/$slug")

    private fun member(slug: String, uid: String): Map<String, Any?>? = Backend.read("clubs/$slug/members/$uid")

    private fun members(slug: String): List<String> =
        children("clubs/$slug/members").filter { Backend.read(it)?.get("status") == "member" }

    private fun managers(slug: String): List<String> =
        children("clubs/$slug/members").filter { Backend.read(it)?.get("role") == "manager" }

    /** Keeps the club's stored member count (which the featured list shows) up to date, and gives it. */
    private fun count(slug: String): Int = members(slug).size.also { Backend.write("clubs/$slug", mapOf("members" to it), true) }

    /** The club's runs: the app's runs/<id> documents with club = slug, drafts left out. */
    private fun runIds(slug: String): List<String> =
        children("runs").filter { Backend.read(it)?.let { r -> r["club"] == slug && r["status"] != "draft" } == true }
            .map { it.substringAfterLast('/') }

    private fun goingPath(slug: String, run: String, uid: String) = "going/${slug}_${run}_$uid"

    private fun nameOf(uid: String): String? = Backend.accounts.firstOrNull { it.uid == uid }?.let { it.name ?: it.email }

    private fun photoOf(uid: String): String? = Backend.accounts.firstOrNull { it.uid == uid }?.photo

    /** Who is in on [date]: those in for that day, and the weekly ones; members only. */
    private fun goers(slug: String, run: String, date: String): List<String> =
        Backend.documents.keys.filter { it.startsWith("going/${slug}_${run}_") }.mapNotNull { Backend.read(it) }
            .filter { it["date"] == date || it["weekly"] == true }
            .map { it["uid"] as String }
            .filter { member(slug, it)?.get("status") == "member" }

    private fun zone(run: Map<String, Any?>): ZoneId =
        runCatching { ZoneId.of(run["tz"] as String) }.getOrDefault(ZoneId.of("Africa/Johannesburg"))

    /** The next start of a run (until three hours after it began), or null when it has none. */
    private fun nextStart(run: Map<String, Any?>, now: Instant = Instant.now()): Instant? {
        val schedule = run["schedule"] as? Map<*, *> ?: emptyMap<Any?, Any?>()
        val time = runCatching { LocalTime.parse(schedule["time"] as? String ?: "07:00") }.getOrDefault(LocalTime.of(7, 0))
        val zone = zone(run)
        (schedule["once"] as? String)?.let { once ->
            val at = runCatching { LocalDate.parse(once).atTime(time).atZone(zone).toInstant() }.getOrNull() ?: return null
            return at.takeIf { it.plus(3, ChronoUnit.HOURS) > now }
        }
        val days = (schedule["days"] as? List<*>).orEmpty().mapNotNull { (it as? Number)?.toInt() }
        val today = now.atZone(zone).toLocalDate()
        for (i in 0..14) {
            val d = today.plusDays(i.toLong())
            if (d.dayOfWeek.value % 7 in days) {
                val at = d.atTime(time).atZone(zone).toInstant()
                if (at.plus(3, ChronoUnit.HOURS) > now) return at
            }
        }
        return null
    }

    /** The local date of a run's next start (of its one date once past; today for a run with none). */
    private fun nextDate(id: String): String {
        val run = Backend.read("runs/$id") ?: return ""
        val zone = zone(run)
        val once = ((run["schedule"] as? Map<*, *>)?.get("once") as? String)
            ?.let { runCatching { LocalDate.parse(it) }.getOrNull() }
        return nextStart(run)?.atZone(zone)?.toLocalDate()?.toString() ?: once?.toString() ?: LocalDate.now(zone).toString()
    }

    private fun clubJson(slug: String, uid: String?): Map<String, Any?> {
        val c = club(slug)!!
        val me = uid?.let { member(slug, it) }
        // Keys without a value are left out, as the app reads a missing key as none.
        return (c + mapOf(
            "slug" to slug,
            "members" to members(slug).size,
            "status" to me?.get("status"),
            "manager" to (me?.get("role") == "manager"),
        )).filterValues { it != null }
    }

    private fun clubPage(slug: String): JSONObject {
        val runs = JSONArray()
        val past = JSONArray()
        for (id in runIds(slug)) {
            val run = Backend.read("runs/$id")!!
            val date = nextDate(id)
            val o = JSONObject(run + mapOf("id" to id, "date" to date, "going" to goers(slug, id, date).size))
            val next = nextStart(run)
            if (next != null) {
                o.put("next", next.toString())
                o.put("weekly", (run["schedule"] as? Map<*, *>)?.get("once") == null)
                runs.put(o)
            } else {
                past.put(o)
            }
        }
        return JSONObject().put("club", JSONObject(clubJson(slug, null))).put("runs", runs).put("past", past)
    }
}
