// Stand-in for the app's own servers, around the app: the announcement banners, the platform sponsor,
// the R200 challenge callables (r200Status, r200Join) with its finisher cards, and the update manifest
// with its package. Each answer is computed from what is stored here, which starts empty: tests add
// banners, a sponsor, a challenge, progress or a release through the functions below.
package backend

import org.json.JSONArray
import org.json.JSONObject
import java.awt.Color
import java.awt.Font
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Locale
import javax.imageio.ImageIO

object Misc {
    /** A banner and where it shows: the pages ([where]) and countries it is for, empty for all. */
    class Announcement(val banner: JSONObject, val where: Set<String>, val countries: Set<String>)

    class Challenge(val name: String, val target: Double, val start: Instant, val end: Instant)

    class Member(var km: Double = 0.0)

    class Release(val version: String, val code: Long, val notes: String, val apk: ByteArray)

    val announcements = mutableListOf<Announcement>()
    var sponsor: JSONObject? = null
    var challenge: Challenge? = null
    val members = mutableMapOf<String, Member>()
    val releases = mutableListOf<Release>()

    /** The states the app's demo steps through; any other demo value is not a demo. */
    private val demoKinds = setOf("soon", "soon-in", "soon-nostrava", "live", "live-out", "live-nostrava", "live-done", "after-done", "after-short")

    fun addAnnouncement(banner: JSONObject, where: Set<String> = emptySet(), countries: Set<String> = emptySet()) {
        synchronized(Backend) { announcements += Announcement(banner, where, countries) }
    }

    fun setSponsor(name: String?, logo: String = "", url: String = "") {
        synchronized(Backend) { sponsor = name?.let { JSONObject().put("name", it).put("logo", logo).put("url", url) } }
    }

    fun startChallenge(name: String, target: Double, start: Instant, end: Instant) {
        synchronized(Backend) { challenge = Challenge(name, target, start, end) }
    }

    /** A run synced from Strava for a member of the challenge. */
    fun addKm(uid: String, km: Double) {
        synchronized(Backend) { members[uid]?.let { it.km += km } }
    }

    fun publishRelease(version: String, code: Long, notes: String, apk: ByteArray) {
        synchronized(Backend) { releases += Release(version, code, notes, apk) }
    }

    fun reset() {
        synchronized(Backend) {
            announcements.clear(); sponsor = null; challenge = null; members.clear(); releases.clear()
        }
    }

    fun register() {
        HttpBackend.routes["app.example/api/announcements"] = { request ->
            val where = request.query["where"].orEmpty()
            val country = request.query["country"].orEmpty()
            val banners = announcements.filter {
                (it.where.isEmpty() || where in it.where) && (it.countries.isEmpty() || country in it.countries)
            }
            HttpBackend.json(200, JSONObject().put("banners", JSONArray(banners.map { it.banner })))
        }
        HttpBackend.routes["api.example/api/runfast-sponsor"] = {
            HttpBackend.json(200, JSONObject().put("sponsor", sponsor ?: JSONObject.NULL))
        }
        Backend.callables["r200Join"] = { call ->
            val uid = call.requireUid()
            if (challenge?.let { Instant.now() < it.end } == true) members.getOrPut(uid) { Member() }
            status(uid, null)
        }
        Backend.callables["r200Status"] = { call -> status(call.uid, call.string("demo")?.takeIf { it in demoKinds }) }
        HttpBackend.routes["app.example/api/r200/card/"] = { request ->
            val uid = request.path.substringAfterLast('/').removeSuffix(".jpg")
            val c = challenge
            val member = members[uid]
            if (c == null || member == null || member.km < c.target) HttpBackend.json(404, """{"error":"Not found"}""")
            else HttpBackend.Response(200, card(c, uid, member), "image/jpeg")
        }
        HttpBackend.routes["app.example/api/android-update"] = {
            val latest = releases.maxByOrNull { it.code }
            HttpBackend.json(200, JSONObject().put("release", latest?.let {
                JSONObject().put("version", it.version).put("code", it.code).put("notes", it.notes)
                    .put("url", "https://app.example/download/app-${it.code}.apk")
            } ?: JSONObject.NULL))
        }
        HttpBackend.routes["app.example/download/"] = { request ->
            val code = request.path.substringAfterLast("app-").removeSuffix(".apk").toLongOrNull()
            releases.firstOrNull { it.code == code }
                ?.let { HttpBackend.Response(200, it.apk, "application/vnd.android.package-archive") }
                ?: HttpBackend.json(404, """{"error":"Not found"}""")
        }
    }

    /**
     * The challenge card for this user: the phase (soon, live, after) from the dates, then joined, Strava
     * connected and distance. A demo value names the phase to show, for a member whose distance it implies.
     */
    private fun status(uid: String?, demo: String?): Map<String, Any?> {
        val c = challenge ?: return mapOf("show" to false)
        val now = Instant.now()
        val phase = demo?.substringBefore('-') ?: when {
            now < c.start -> "soon"
            now < c.end -> "live"
            else -> "after"
        }
        val member = if (demo != null) {
            when (demo) {
                "soon", "live-out" -> null
                "live-done", "after-done" -> Member(c.target)
                "after-short" -> Member(c.target * 0.6)
                "live", "live-nostrava" -> Member(c.target * 0.35)
                else -> Member()
            }
        } else uid?.let { members[it] }
        val strava = if (demo != null) !demo.endsWith("nostrava") else uid != null &&
            ((Backend.read("users/$uid")?.get("strava") as? Map<*, *>)?.get("connected") == true)
        val done = member != null && member.km >= c.target
        val day = DateTimeFormatter.ofPattern("d MMMM", Locale.UK).withZone(ZoneOffset.UTC)
        val (line, action) = when {
            phase == "after" && member == null -> return mapOf("show" to false)
            member == null -> "${fmt(c.target)} km between ${day.format(c.start)} and ${day.format(c.end)}." to ("join" to "Join")
            !strava -> "You’re in. Connect Strava so your runs count." to ("connect" to "Connect Strava")
            done -> "You ran ${fmt(member.km)} km. Your finisher card is ready." to ("card" to "Get your card")
            phase == "soon" -> "You’re in. It starts on ${day.format(c.start)}." to null
            phase == "live" -> "${fmt(c.target - member.km)} km to go by ${day.format(c.end)}." to null
            else -> "You ran ${fmt(member.km)} of ${fmt(c.target)} km." to null
        }
        return mapOf(
            "show" to true,
            "name" to c.name,
            "line" to line,
            "action" to action?.let { mapOf("kind" to it.first, "label" to it.second) },
            "progress" to member?.takeIf { phase != "soon" }?.let { mapOf("km" to it.km, "target" to c.target) },
            "target" to c.target,
            "card" to if (done && demo == null) "https://app.example/api/r200/card/$uid.jpg" else null,
            "joined" to (member != null),
            "strava" to mapOf("connected" to strava),
        )
    }

    private fun fmt(km: Double): String = if (km % 1.0 == 0.0) km.toLong().toString() else "%.1f".format(Locale.UK, km)

    /** The finisher card: the challenge, the runner's name and distance on a dark card. */
    private fun card(c: Challenge, uid: String, member: Member): ByteArray {
        val account = Backend.accounts.firstOrNull { it.uid == uid }
        val image = BufferedImage(1080, 1350, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply {
            color = Color(0x0E1B26); fillRect(0, 0, image.width, image.height)
            color = Color.WHITE
            font = Font(Font.SANS_SERIF, Font.BOLD, 72); drawString(c.name, 80, 300)
            font = Font(Font.SANS_SERIF, Font.PLAIN, 56); drawString(account?.name ?: account?.email ?: "Finisher", 80, 600)
            font = Font(Font.SANS_SERIF, Font.BOLD, 160); drawString("${fmt(member.km)} km", 80, 900)
            dispose()
        }
        return ByteArrayOutputStream().also { ImageIO.write(image, "jpg", it) }.toByteArray()
    }
}
