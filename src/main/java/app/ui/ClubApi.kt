package app.ui

import app.account.AuthManager
import helpers.AppHelpers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/** Calls to the club cloud functions. */
internal object ClubApi {

    internal val cache = ConcurrentHashMap<String, Any?>()

    /** Converts org.json values recursively into Lists and Maps;
     *  JSONObject.NULL becomes null. */
    fun toPlainJson(value: Any?): Any? = when (value) {
        is JSONArray -> (0 until value.length()).map { toPlainJson(value.opt(it)) }
        is JSONObject -> value.keys().asSequence()
            .associateWith { toPlainJson(value.opt(it)) }
        else -> if (value == JSONObject.NULL) null else value
    }

    /** Sends the going/weekly flags for a run when given and returns the going count. */
    suspend fun fetchGoingCount(club: String, run: String, date: String,
                                going: Boolean? = null, weekly: Boolean? = null): Int {
        val params = hashMapOf<String, Any?>("club" to club, "run" to run, "date" to date)
        // Flags are sent only when given, so a call with neither just reads the count.
        if (going != null) params["going"] = going
        if (weekly != null) params["weekly"] = weekly
        val res = AuthManager.callFunction("clubGoing", params)
        // A missing or non-numeric count yields 0; a fractional number is truncated by toInt.
        @Suppress("UNCHECKED_CAST")
        return ((res as? Map<String, Any>)?.get("count") as? Number)?.toInt() ?: 0
    }

    /** Joins a club and returns the resulting status, "member" when none comes back. */
    suspend fun joinClub(club: String): String {
        val res = AuthManager.callFunction("clubJoin", mapOf("club" to club))
        return (res as? Map<*, *>)?.get("status") as? String ?: "member"
    }

    /** The caller's clubs. */
    @Suppress("UNCHECKED_CAST")
    suspend fun fetchMyClubs(): List<RfClub> {
        val res = AuthManager.callFunction("clubMine", null)
        // A missing or malformed clubs list gives an empty result; entries that are not maps, or
        // that parseGroup rejects, are dropped.
        val list = (res as? Map<String, Any?>)?.get("clubs") as? List<Any?> ?: emptyList()
        return list.mapNotNull { (it as? Map<String, Any?>)?.let { m -> AppHelpers.parseGroup(JSONObject(m)) } }
    }

    /** Clubs matching the query, searched through the function. */
    @Suppress("UNCHECKED_CAST")
    suspend fun searchClubs(q: String): List<RfClub> {
        val res = AuthManager.callFunction("clubSearch", mapOf("q" to q))
        val list = (res as? Map<String, Any?>)?.get("clubs") as? List<Any?> ?: emptyList()
        return list.mapNotNull { (it as? Map<String, Any?>)?.let { m -> AppHelpers.parseGroup(JSONObject(m)) } }
    }

    fun fetchClubAsync(clubId: String) = Unit

    suspend fun fetchClub(clubId: String): Pair<RfClub, List<ClubRun>> = withContext(Dispatchers.IO) {
        FetchClubRequest(clubId).fetch()
    }

    /** Parses a club JSON object into a run, with every value converted to plain types. */
    fun parseClub(obj: JSONObject): RunPlan? {
        val data = HashMap<String, Any?>()
        for (key in obj.keys()) {
            // Nested values become plain Lists and Maps, e.g. {"tags":["a",null]} stores tags as
            // ["a", null].
            data[key] = toPlainJson(obj.opt(key))
        }
        return AppHelpers.parseRun(obj.optString("id"), data)
    }

    /** The whole club view in one function call: per run the caller's going,
     *  out and weekly flags and the people going, plus the caller's status.
     *  Returns (status, per-run states). */
    @Suppress("UNCHECKED_CAST")
    suspend fun fetchClubView(club: String): Pair<String?, Map<String, GoingState>> {
        val res = AuthManager.callFunction("clubView", mapOf("club" to club))
            // A response that is not a map gives (null, empty map).
            as? Map<String, Any?> ?: return null to emptyMap()
        val runs = (res["runs"] as? List<Any?>) ?: emptyList()
        val byId = runs.filterIsInstance<Map<String, Any?>>().associate { r ->
            val id = r["id"] as? String ?: ""
            id to GoingState(
                r["going"] == true,
                r["out"] == true,
                r["weekly"] == true,
                ArrayList(((r["people"] as? List<Any?>) ?: emptyList()).mapNotNull { p ->
                    (p as? Map<String, Any?>)?.let { (it["name"] as? String ?: "") to (it["photo"] as? String) }
                })
            )
        }
        return (res["status"] as? String) to byId
    }
}
