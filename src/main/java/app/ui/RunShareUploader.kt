/*
 * Builds a JSON description of one run and posts it with the signed-in user's ID token as a bearer
 * header, then saves the response body as the picture file. The description always carries the
 * date and time, a distance line and the run id; the forecast fields are filled only when the
 * forecast is usable. upload suspends while it awaits the token, so it must be called from a
 * coroutine. A missing user or token and any non-200 reply all surface as AuthException, so
 * callers handle one exception type for every failure.
 */
package app.ui

import android.content.Context
import app.account.AuthException
import app.account.Units
import app.events.DateFormats
import app.events.Elevation
import app.geo.distanceKm
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.tasks.await
import org.json.JSONArray
import org.json.JSONObject
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.time.Instant
import java.util.Locale

/**
 * Sends one run to the server and stores the JPEG it returns in the cache folder.
 *
 * A run without a usable forecast sends the forecast fields empty.
 */
class RunShareUploader(
    private val context: Context,
    private val forecast: RunWeather?,
    private val run: RunPlan,
    private val startTime: Instant?,
    private val goalSeconds: Int?,
    private val mode: Int,
    private val asPost: Boolean,
) {
    suspend fun upload(): File {
        val user = FirebaseAuth.getInstance().currentUser
            ?: throw AuthException("Sign in to share your run’s forecast.")
        // Passing false reuses the current token instead of forcing a refresh; a null token is
        // treated the same as having no user.
        val token = user.getIdToken(false).await().token
            ?: throw AuthException("Sign in to share your run’s forecast.")

        val miles = Units.readUsesMiles(context)
        // A forecast counts only when opensAt is null and a cost is present; otherwise fc is null
        // and the else branch below sends empty fields.
        val fc = forecast?.takeIf { it.opensAt == null && it.costSec != null }

        // The meta line joins whichever parts are non-null with " · ". For a race with a 5430 s
        // goal, it gives 1 hour and 1830 s, which is 30 minutes, so "goal 1:30". A race with no
        // goal drops that part. The climb appears only when up is above zero.
        val meta = JSONObject()
            .put("runId", run.id)
            .put("when", startTime?.let { DateFormats.formatDay(it, run.zoneId) + ", " + DateFormats.formatTime(it, run.zoneId) } ?: "")
            .put("meta", listOfNotNull(
                formatDistance(miles, run.km),
                if (run.isRace) goalSeconds?.let {
                    "goal ${it / 3600}:" + "%02d".format(Locale.ROOT, (it % 3600) / 60)
                } else formatPace(mode, miles),
                run.up.takeIf { it > 0 }?.let { "↑ ${Elevation.format(it)}" },
            ).joinToString(" · "))

        if (fc != null) {
            meta.put("cost", fc.costSec)
                .put("level", DifficultyMapper.fromRide(fc)?.let { levelName(it) } ?: JSONObject.NULL)
                .put("tiles", JSONArray()
                    .put(JSONArray().put("Feels").put(fc.maxFeels?.let { "${Units.toDisplayTemp(it.toDouble())}°" } ?: "–"))
                    .put(JSONArray().put("Dew").put(fc.dew?.let { "${Units.toDisplayTemp(it.toDouble())}°" } ?: "–"))
                    .put(JSONArray().put("Wind").put("${Units.toDisplayDistance(fc.avgHead)} ${Units.getDistanceUnitLabel()}"))
                    .put(JSONArray().put("Rain").put(fc.rainChance?.let { "$it%" } ?: "0%")))
                .put("levels", fc.segments.takeIf { it.isNotEmpty() && run.points.size >= 2 }?.let { segs ->
                    // Difficulty along the route: measure every point's km from the
                    // start and take the segment it falls in. Outside all of them,
                    // the last segment past its end, else the first.
                    val cums = ArrayList<Double>(run.points.size)
                    // cums[i] is the distance from the first point to point i, so cums[0] is
                    // always 0.0.
                    var acc = 0.0
                    run.points.forEachIndexed { i, p ->
                        if (i > 0) acc += distanceKm(run.points[i - 1], p)
                        cums.add(acc)
                    }
                    // The 1e-6 margin lets a point exactly on a boundary match. find returns the
                    // first hit, so with segments 0–2 and 2–5 a point at 2.0 km gets the first
                    // segment.
                    cums.map { km ->
                        val inSeg = segs.find { km >= it.fromKm - 1e-6 && km <= it.toKm + 1e-6 }
                            ?: if (km > segs.last().toKm) segs.last() else segs.first()
                        levelName(DifficultyMapper.parseDifficulty(inSeg))
                    }
                }.orEmpty().let { JSONArray(it) })
        } else {
            meta.put("cost", JSONObject.NULL)
                .put("level", JSONObject.NULL)
                .put("levels", JSONArray())
                .put("tiles", JSONArray())
        }

        // asPost selects the post format here and also the file name below, so the two always
        // agree.
        val url = URL("https://pacecast.example/api/share/run" + if (asPost) "?format=post" else "")
        val post = url.openConnection() as HttpURLConnection
        post.requestMethod = "POST"
        post.connectTimeout = 15_000
        post.readTimeout = 30_000
        post.doOutput = true
        post.setRequestProperty("Content-Type", "application/json")
        post.setRequestProperty("Authorization", "Bearer $token")
        post.outputStream.use { it.write(meta.toString().toByteArray()) }
        // The message is read from the server's "error" field when the error body parses as JSON;
        // an empty or unreadable body falls back to the generic text.
        if (post.responseCode != 200) {
            val msg = runCatching {
                post.errorStream?.let { s ->
                    JSONObject(BufferedReader(InputStreamReader(s, Charsets.UTF_8)).use { it.readText() })
                        .optString("error")
                }
            }.getOrNull()?.takeIf { it.isNotEmpty() }
                ?: "Couldn’t make the picture. Try again in a moment."
            post.disconnect()
            throw AuthException(msg)
        }

        // Every file already in the share folder is deleted before this one is written, so only
        // the latest picture is kept.
        val file = File(File(context.cacheDir, "share").apply { mkdirs() }
            .also { it.listFiles()?.forEach(File::delete) },
            "pacecast-${run.id}-${if (asPost) "post" else "story"}.jpg")
        post.inputStream.use { input ->
            file.outputStream().use { output -> input.copyTo(output) }
        }
        return file
    }

    // Level names as the server expects them.
    private fun levelName(level: HeatLevel): String = when (level) {
        // The when has no else branch, so a new HeatLevel value must get a name here before this
        // compiles.
        HeatLevel.Ideal -> "ideal"
        HeatLevel.Moderate -> "moderate"
        HeatLevel.Hard -> "hard"
        HeatLevel.VeryHard -> "veryhard"
    }
}
