// Stand-in for the app's own server, account part: the account callables (e-mail code, name, photo,
// account deletion) and the rf-strava endpoint, computed from what the backend stores (accounts,
// users/{uid}, runs/{id} with their owner, and the club documents as Clubs.kt keeps them:
// clubs/{slug}, clubs/{slug}/members/{uid} with role and status, going/{club}_{run}_{uid}).
package backend

import com.google.firebase.functions.FirebaseFunctionsException
import com.google.firebase.functions.FirebaseFunctionsException.Code
import org.json.JSONObject
import java.security.SecureRandom
import java.util.Base64

object AccountCallables {
    /** The last e-mail code of each uid and when it was sent. */
    val codes = mutableMapOf<String, Pair<String, Long>>()

    /** Profile photos (JPEG bytes) by uid, served at https://app.example/avatars/<uid>.jpg. */
    val avatars = mutableMapOf<String, ByteArray>()

    /** Strava as the connection stand-in sees it: the athlete name of each connected uid. */
    val strava = mutableMapOf<String, String>()

    private val random = SecureRandom()

    private fun fail(message: String, code: Code): Nothing = throw FirebaseFunctionsException(message, code, null)

    private fun account(uid: String): Backend.Account =
        Backend.accounts.firstOrNull { it.uid == uid } ?: fail("That account no longer exists.", Code.NOT_FOUND)

    private fun setName(uid: String, first: String?, last: String?): Any {
        val name = listOf(first, last).map { it.orEmpty().trim() }.filter { it.isNotEmpty() }.joinToString(" ")
        if (name.isEmpty()) fail("Add your first and last name.", Code.INVALID_ARGUMENT)
        account(uid).name = name
        Backend.write("users/$uid", mapOf("name" to name, "updated" to System.currentTimeMillis()), merge = true)
        return mapOf("name" to name)
    }

    /** The slugs of the clubs [uid] belongs to (as a member or asking to join). */
    private fun clubsOf(uid: String): List<String> = Backend.documents.keys
        .filter { it.startsWith("clubs/") && it.endsWith("/members/$uid") }
        .map { it.removePrefix("clubs/").substringBefore('/') }

    private fun managers(slug: String): List<String> = Backend.documents
        .filter { (path, fields) -> path.startsWith("clubs/$slug/members/") && fields["role"] == "manager" }
        .map { it.key.substringAfterLast('/') }

    private fun clubName(slug: String) = Backend.read("clubs/$slug")?.get("name") as? String ?: slug

    fun register(callables: MutableMap<String, (Backend.Call) -> Any?>) {
        callables["sendCode"] = { call ->
            val account = account(call.requireUid())
            val email = account.email ?: fail("This account has no email.", Code.FAILED_PRECONDITION)
            val code = (random.nextInt(900_000) + 100_000).toString()
            codes[account.uid] = code to System.currentTimeMillis()
            Backend.mail += email to "Your code is $code. It's good for 10 minutes."
            mapOf("sent" to true)
        }
        callables["verifyCode"] = { call ->
            val account = account(call.requireUid())
            val (code, sent) = codes[account.uid] ?: fail("Ask for a new code first.", Code.FAILED_PRECONDITION)
            when {
                System.currentTimeMillis() - sent > 10 * 60_000L ->
                    fail("That code has expired. Ask for a new one.", Code.DEADLINE_EXCEEDED)
                call.string("code")?.trim() != code ->
                    fail("That code isn\u2019t right. Check the email and try again.", Code.INVALID_ARGUMENT)
            }
            codes.remove(account.uid)
            account.verified = true
            mapOf("verified" to true)
        }
        callables["setName"] = { call -> setName(call.requireUid(), call.string("first"), call.string("last")) }
        callables["updateUserName"] = { call ->
            setName(call.requireUid(), call.string("firstName"), call.string("lastName"))
        }
        callables["setAvatar"] = { call ->
            val uid = call.requireUid()
            val jpeg = call.string("jpeg")?.substringAfter("base64,")
                ?: fail("No photo was sent.", Code.INVALID_ARGUMENT)
            avatars[uid] = runCatching { Base64.getDecoder().decode(jpeg) }.getOrNull()
                ?: fail("That photo couldn\u2019t be read.", Code.INVALID_ARGUMENT)
            val url = "https://app.example/avatars/$uid.jpg?v=${System.currentTimeMillis()}"
            account(uid).photo = url
            Backend.write("users/$uid", mapOf("photo" to url), merge = true)
            mapOf("url" to url)
        }
        callables["removeAvatar"] = { call ->
            val uid = call.requireUid()
            avatars.remove(uid)
            account(uid).photo = null
            Backend.write("users/$uid", mapOf("photo" to null), merge = true)
            mapOf("removed" to true)
        }
        callables["deleteAccount"] = { call ->
            val account = account(call.requireUid())
            // The user's own runs go; runs added for a club stay with the club.
            val runs = Backend.documents.filter { (path, fields) ->
                path.startsWith("runs/") && path.count { it == '/' } == 1 && fields["owner"] == account.uid && fields["club"] == null
            }
            val clubs = clubsOf(account.uid)
            // A club whose only manager is this account would be left without one.
            val onlyManagerOf = clubs.filter { managers(it) == listOf(account.uid) }
            if (call.map["preview"] == true) {
                mapOf(
                    "preview" to true,
                    "runs" to runs.size,
                    "clubs" to clubs.map(::clubName),
                    "onlyManagerOf" to onlyManagerOf.map(::clubName),
                )
            } else {
                val expected = account.email ?: "DELETE"
                if (!call.string("confirm").orEmpty().trim().equals(expected, ignoreCase = true))
                    fail("Type ${if (account.email == null) "DELETE" else "your email"} to confirm.", Code.INVALID_ARGUMENT)
                if (onlyManagerOf.isNotEmpty())
                    fail("Hand over your clubs to another manager first.", Code.FAILED_PRECONDITION)
                runs.keys.toList().forEach { Backend.write(it, null, merge = false) }
                clubs.forEach { slug ->
                    val wasMember = Backend.read("clubs/$slug/members/${account.uid}")?.get("status") == "member"
                    Backend.write("clubs/$slug/members/${account.uid}", null, merge = false)
                    val count = (Backend.read("clubs/$slug")?.get("members") as? Number)?.toInt() ?: 0
                    if (wasMember) Backend.write("clubs/$slug", mapOf("members" to maxOf(0, count - 1)), merge = true)
                }
                Backend.documents.keys.filter { it.startsWith("going/") && it.endsWith("_${account.uid}") }
                    .forEach { Backend.write(it, null, merge = false) }
                Backend.write("users/${account.uid}", null, merge = false)
                avatars.remove(account.uid)
                strava.remove(account.uid)
                codes.remove(account.uid)
                Backend.accounts.remove(account)
                mapOf("deleted" to true, "runs" to runs.size)
            }
        }

        HttpBackend.routes["app.example/avatars/"] = { request ->
            avatars[request.path.substringAfterLast('/').removeSuffix(".jpg")]
                ?.let { HttpBackend.Response(200, it, "image/jpeg") }
                ?: HttpBackend.json(404, """{"error":"Not found"}""")
        }
        // The app posts to rf-strava on three of its hosts.
        for (host in listOf("app.example", "api.example", "backend.example")) {
            HttpBackend.routes["$host/api/rf-strava"] = ::rfStrava
        }
        // Strava's consent page, as the stand-in gives it: opening the link connects the athlete.
        HttpBackend.routes["backend.example/strava/authorize"] = { request ->
            val uid = request.query["state"].orEmpty()
            if (Backend.accounts.none { it.uid == uid }) HttpBackend.json(400, """{"error":"Unknown state"}""")
            else {
                val name = Backend.accounts.first { it.uid == uid }.let { it.name ?: it.email.orEmpty() }
                strava[uid] = name
                Backend.write("users/$uid", mapOf("strava" to mapOf("connected" to true, "name" to name)), merge = true)
                HttpBackend.Response(200, "Strava is connected. You can go back to the app.".toByteArray(), "text/plain")
            }
        }
    }

    /** POST rf-strava, authorised with the user's ID token: op link, status or disconnect. */
    private fun rfStrava(request: HttpBackend.Request): HttpBackend.Response {
        val token = request.headers["authorization"].orEmpty().removePrefix("Bearer ").trim()
        // A bearer token matches an account only when it reads "id-" followed by that account's
        // uid. A real Firebase Auth ID token is a signed JWT, so it would match no account here.
        val account = Backend.accounts.firstOrNull { "id-${it.uid}" == token }
            ?: return HttpBackend.json(401, JSONObject().put("error", "Sign in first."))
        val body = runCatching { JSONObject(request.body) }.getOrDefault(JSONObject())
        return when (body.optString("op")) {
            "link" -> HttpBackend.json(200, JSONObject().put(
                "url", "https://backend.example/strava/authorize?state=${account.uid}&back=${body.optString("back")}"
            ))
            "status" -> HttpBackend.json(200, JSONObject()
                .put("connected", account.uid in strava).put("name", strava[account.uid].orEmpty()))
            "disconnect" -> {
                strava.remove(account.uid)
                Backend.write("users/${account.uid}", mapOf("strava" to mapOf("connected" to false)), merge = true)
                HttpBackend.json(200, JSONObject().put("connected", false))
            }
            else -> HttpBackend.json(400, JSONObject().put("error", "Unknown op."))
        }
    }
}
