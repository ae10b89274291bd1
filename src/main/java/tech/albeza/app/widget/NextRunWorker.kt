package tech.albeza.app.widget

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import app.clubs.ClubUiUtils
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import helpers.AppHelpers
import kotlinx.coroutines.tasks.await
import nextrun.NextRunGlanceWidget
import nextrun.WidgetSnapshot
import app.ui.ClubRunsLoader
import app.runs.ui.RunUiUtils

/**
 * Data refresher for the next-run Glance widget. Builds a snapshot from the signed-in user's
 * runs, stores it in SharedPreferences and updates the widgets.
 */
class NextRunWorker(c: Context, p: WorkerParameters) : CoroutineWorker(c, p) {

    /**
     * Always returns success, so WorkManager never retries. A failed fetch shows up as the
     * snapshot's failed flag instead.
     */
    override suspend fun doWork(): Result {
        val ctx = applicationContext
        // Nothing to refresh while no widget is placed.
        if (!AppHelpers.isReady(ctx)) return Result.success()
        val snap = runCatching { fetchNextRuns(ctx) }.getOrElse {
            // Failed load: fall back to the last saved snapshot, marked failed.
            ctx.getSharedPreferences("runfast.widget", 0)
                .getString("snap", null)
                ?.let { ClubUiUtils.snapshotFromJson(it) }
                ?.copy(failed = true)
        }
        // snap is null only when the fetch failed and nothing was saved before; the stored
        // snapshot is then left as it is.
        if (snap != null) {
            val prefs = ctx.getSharedPreferences("runfast.widget", 0)
            // Stored under the same "snap" key read back above, so the next failed refresh reuses
            // this snapshot.
            prefs.edit().putString("snap", org.json.JSONObject().apply {
                put("id", snap.id); put("name", snap.name); put("when", snap.whenText)
                put("meta", snap.meta); put("race", snap.race); put("goal", snap.goal)
                put("live", snap.live); put("club", snap.club); put("clubColour", snap.clubColour)
                put("cost", snap.cost); put("opens", snap.opens); put("failed", snap.failed)
                // JSONObject drops a key put with null, so a missing level is stored as -1 and a
                // missing update time as 0.
                put("level", snap.level ?: -1); put("start", snap.start); put("feels", snap.feels)
                put("dew", snap.dew); put("rain", snap.rain)
                put("bands", org.json.JSONArray().apply {
                    // Each band becomes a two-element array, e.g. (s, 0.5f) becomes [s, 0.5].
                    snap.bands.forEach { (s, r) -> put(org.json.JSONArray().put(s).put(r.toDouble())) }
                })
                put("route", org.json.JSONArray().apply {
                    snap.route.forEach { (a, b) -> put(org.json.JSONArray().put(a).put(b)) }
                })
                put("routeLevels", org.json.JSONArray().apply {
                    snap.routeLevels.forEach { put(it) }
                })
                put("updated", snap.updated ?: 0L); put("empty", snap.empty)
            }.toString()).apply()
        }
        // Widgets are redrawn even when nothing new was stored.
        RunUiUtils.refreshAllGlance(NextRunGlanceWidget(), ctx)
        return Result.success()
    }

    /**
     * The signed-in user's next run as a [WidgetSnapshot]: their own runs (drafts and club runs
     * dropped) plus their club runs. Signed-out users get [RunUiUtils.emptyRunState] with a
     * sign-in prompt.
     */
    suspend fun fetchNextRuns(context: Context): WidgetSnapshot {
        // Signed out is a normal snapshot rather than an error, so it is saved and not marked
        // failed.
        val uid = FirebaseAuth.getInstance().currentUser?.uid
            ?: return RunUiUtils.emptyRunState("Sign in to RunFast to see your next run here.")
        // A failure here throws into doWork's fallback. Documents with no data, or that parseRun
        // maps to null, are skipped.
        val runs = FirebaseFirestore.getInstance().collection("runs")
            .whereEqualTo("owner", uid).get().await()
            .documents.mapNotNull { doc -> doc.data?.let { data -> AppHelpers.parseRun(doc.id, data) } }
            .filter { !it.isDraft && it.club == null }
        // Club runs are best-effort; a failed load leaves an empty list.
        val clubRuns = runCatching { ClubRunsLoader.loadRuns() }.getOrDefault(emptyList())
        return RunUiUtils.buildRunSummary(context, runs, clubRuns)
    }
}
