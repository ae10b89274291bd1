/*
 * Runs one of two home-screen actions chosen by action. A value of 0 opens a sponsoring e-mail,
 * and any other value seeds the shared EventRepository from joined events cached in shared
 * preferences. Both lambdas write loading: sponsor clears it and seed sets it at the end. Seeding
 * works through the repository's global fields and restores the cache at most once while
 * initialized stays true.
 */
package app.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import app.follow.AddRunScreen
import kotlinx.coroutines.launch

internal class HomeActions(
    private val context: Context,
    private val loading: MutableState<Boolean>,
    private val action: Int,
) : () -> Any? {
    // Clears [loading] and opens a pre-filled sponsoring e-mail.
    val sponsor: () -> Unit =
        {
            loading.value = false
            val sponsorContact = "hello@mail.example"
            val sponsorUri =
                "mailto:$sponsorContact?subject=Sponsoring%20RunFast"
            AddRunScreen.openUrl(context, sponsorUri)
        }

    // Restores the joined events cached in preferences once, then sets [loading].
    val seed: () -> Unit =
        {
            val ctx = context
            app.events.EventRepository.appContext = ctx.applicationContext
            if (!app.events.EventRepository.initialized) {
                // The flag is set before parsing, so an unreadable cache is not retried on a later
                // call.
                app.events.EventRepository.initialized = true
                // Optional fields fall back: name to empty, club to null when empty, joinedAt to
                // epoch zero, alerts to true, every to null when absent, and dates that fail to
                // parse stay as null entries.
                val cached =
                    runCatching {
                        // A missing key reads as an empty array; any parse error, such as a
                        // missing type or slug, makes runCatching yield null, and the cache then
                        // counts as empty.
                        val arr =
                            org.json.JSONArray(
                                ctx.getSharedPreferences("runfast", android.content.Context.MODE_PRIVATE)
                                    .getString("joined.local", "[]")
                            )
                        (0 until arr.length()).map { arr.getJSONObject(it) }.map { o ->
                            app.events.Joined(
                                type = o.getString("type"),
                                slug = o.getString("slug"),
                                name = o.optString("name"),
                                joinedAt = java.time.Instant.ofEpochMilli(o.optLong("joinedAt")),
                                alerts = o.optBoolean("alerts", true),
                                club = o.optString("club").takeIf { c -> c.isNotEmpty() },
                                dates = o.optJSONArray("dates")?.let { a ->
                                    (0 until a.length()).mapTo(ArrayList()) { runCatching { java.time.LocalDate.parse(a.getString(it)) }.getOrNull() }
                                },
                                every = if (o.has("every")) o.optBoolean("every") else null,
                                mine = o.optBoolean("mine")
                            )
                        }
                    }.getOrNull().orEmpty()
                // The cache seeds the repository only while no joined events are loaded, so a
                // non-empty list is never overwritten.
                if (cached.isNotEmpty() && app.events.EventRepository.joinedEvents.value.isEmpty()) {
                    app.events.EventRepository.joinedEvents.value =
                        cached.sortedWith(app.core.JoinedOrdering.ByNextOccurrence)
                    // Entries whose key() is not yet in eventsById are fetched by
                    // CachedEventLoader on the repository scope, so seed returns without waiting
                    // for them.
                    val guided = cached.filter { j -> j.key() !in app.events.EventRepository.eventsById.value }
                    if (guided.isNotEmpty()) {
                        app.events.EventRepository.scope.launch {
                            with(app.events.CachedEventLoader(guided, ctx)) { load() }
                        }
                    }
                }
            }
            if (null != null) {
                val fs = app.events.EventRepository.firestore
                if (fs != null) {
                    fs.terminate()
                }
                app.events.EventRepository.firestore = null
            }
            loading.value = true
        }

    /**
     * Action 0 runs sponsor and every other value runs seed; the result is always Unit.
     */
    override fun invoke(): Any? {
        when (action) {
            0 -> sponsor()
            else -> seed()
        }
        return Unit
    }
}
