/*
 * Provides stateless static helpers: a lenient formatter that fills "%s" placeholders, parsers
 * that turn a club JSON object and a stored run map into RfClub and RunPlan values, a check for
 * whether a next-run widget is placed, and scheduling of that widget's refresh worker. The parsers
 * never throw on wrong types; they fall back to defaults. Scheduling enqueues an hourly periodic
 * job under one unique name and a one-time job under another, so the widget refreshes at once and
 * then keeps refreshing.
 */
package helpers

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.os.Build
import android.os.UserManager
import android.util.Log
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit
import java.util.logging.Level
import java.util.logging.Logger
import kotlin.math.min
import app.ui.RfClub
import app.ui.RunPlan
import org.json.JSONObject
import tech.albeza.app.widget.NextRunWidgetReceiver
import tech.albeza.app.widget.NextRunWorker

/** The app’s own helpers: club and run documents, and the next-run widget’s schedule. */
abstract class AppHelpers {
    companion object {
        @JvmStatic
        fun isUserUnlocked2(context: Context): Boolean {
            // UserManager reports false after boot until the user first unlocks the device, while
            // credential-protected storage is still unavailable.
            return context.getSystemService(UserManager::class.java).isUserUnlocked
        }

        @JvmStatic
        fun format(template: String?, vararg args: Any?): String {
            @Suppress("NAME_SHADOWING") val template = template.toString() // null -> "null"
            // Viewing the vararg array as Array<Any?> lets the loop overwrite each slot in place
            // with its string form.
            @Suppress("NAME_SHADOWING", "UNCHECKED_CAST") val args = args as Array<Any?>

            args.indices.forEach {
                // If an argument's toString throws, a marker made of its class name and identity
                // hash takes its place, so one bad argument cannot make the whole call fail; the
                // exception is only logged.
                args[it] = if(args[it] == null)"null"
                else try {
                    args[it].toString()
                } catch (e: Exception) {
                    val id =
                        args[it]!!.javaClass.name + "@" + Integer.toHexString(
                            System.identityHashCode(
                                args[it]
                            )
                        )
                    Logger.getLogger("com.google.common.base.Strings")
                        .log(Level.WARNING, "Exception during lenientFormat for $id", e)
                    "<" + id + " threw " + e.javaClass.name + ">"
                }
            }

            // start substituting the arguments into the '%s' placeholders
            val builder = StringBuilder((template.length + 16 * args.size))
            // Index in the template where the next literal text starts; it moves past each
            // placeholder as that placeholder is filled.
            var templateStart = 0

            var i = 0
            while (i < args.size) {
                // Each pass copies the literal text before the next "%s" and then the next
                // argument. Example: format("a%sb%s", 1) fills the first placeholder, finds no
                // argument for the second, and returns "a1b%s".
                val placeholderStart: Int = template.indexOf("%s", templateStart)
                if (placeholderStart == -1) {
                    break
                }
                builder.append(
                    template, templateStart,
                    placeholderStart
                )
                builder.append(args[i++])
                // Skips the two characters of "%s".
                templateStart = placeholderStart + 2
            }
            builder.append(
                template,
                templateStart, template.length
            )

            // if we run out of placeholders, append the extra args in square braces
            if (i < args.size) {
                // Leftover arguments are not dropped. Example: format("x=%s", 1, 2) gives "x=1
                // [2]".
                builder.append(" [")
                builder.append(args[i++])
                while (i < args.size) {
                    builder.append(", ")
                    builder.append(args[i++])
                }
                builder.append(']')
            }

            return builder.toString()
        }

        /** Parses a club JSON object into an RfClub, with defaults for missing fields. */
        @JvmStatic
        fun parseGroup(o: JSONObject): RfClub {
            fun str(k: String, fb: String = "") = o.optString(k, fb)
            fun https(v: String?) = if (v != null && v.startsWith("https://")) v else null
            // The accent falls back to the raw colour field before its own default, not to the
            // colour default.
            val colour = str("colour").ifEmpty { "#0E1B26" }
            // members reads "members" first, then "memberCount", then 0. open is false only when
            // joinMode is exactly "approval".
            return RfClub(
                slug = str("slug"), name = str("name"), line = str("line"),
                logo = https(str("logo")),
                colour = colour,
                accent = str("accent").ifEmpty { str("colour").ifEmpty { "#3358F4" } },
                website = https(str("website")),
                tz = str("tz").ifEmpty { "Africa/Johannesburg" },
                open = str("joinMode") != "approval",
                members = o.optInt("members", o.optInt("memberCount")),
                status = str("status").takeIf { it.isNotEmpty() },
                manager = o.optBoolean("manager"),
                featured = o.optBoolean("featured"),
            )
        }

        /** Parses a stored run plan; returns null when the point list is missing. */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun parseRun(id: String, d: Map<String, Any?>): RunPlan? {
            // A null coordinate becomes NaN; other non-numbers are dropped.
            val pts = (d["p"] as? List<Any?>)?.mapNotNull {
                if (it == null) Double.NaN else (it as? Number)?.toDouble()
            } ?: return null
            // Points are stored as flat triples; a NaN third value yields a two-value point, and
            // leftover values are ignored. Example: [1, 2, null, 3, 4, 5, 6] gives [1, 2] and [3,
            // 4, 5]; the 6 is dropped. Because non-numbers are removed first, one bad entry shifts
            // every later triple.
            val path = (0 until pts.size / 3).map { i ->
                if (pts[i * 3 + 2].isNaN()) doubleArrayOf(pts[i * 3], pts[i * 3 + 1])
                else doubleArrayOf(pts[i * 3], pts[i * 3 + 1], pts[i * 3 + 2])
            }
            // A missing schedule map gives an empty day list and a null once.
            val sch = d["schedule"] as? Map<String, Any?>
            // Thumbnail values are flat pairs, so an odd trailing value is dropped when they are
            // paired up.
            val muList = (d["thumb"] as? List<Any?>)?.mapNotNull { (it as? Number)?.toDouble() }
            val mu = muList ?: emptyList()
            // Missing fields take these defaults: name "Run", time "07:00", pace 360, km and up
            // 0.0, created 0. remind is true unless stored as false, kind is "race" only for that
            // exact string, and an empty club becomes null.
            return RunPlan(
                id = id,
                owner = (d["owner"] as? String) ?: "",
                name = (d["name"] as? String) ?: "Run",
                points = path,
                km = (d["km"] as? Number)?.toDouble() ?: 0.0,
                up = (d["up"] as? Number)?.toDouble() ?: 0.0,
                tz = (d["tz"] as? String) ?: "Africa/Johannesburg",
                days = ((sch?.get("days") as? List<Any?>)?.mapNotNull { (it as? Number)?.toInt() })
                    ?: emptyList(),
                once = sch?.get("once") as? String,
                time = (sch?.get("time") as? String) ?: "07:00",
                pace = (d["pace"] as? Number)?.toInt() ?: 360,
                club = (d["club"] as? String)?.takeIf { it.isNotEmpty() },
                isPrivate = d["visibility"] == "private",
                isDraft = d["status"] == "draft",
                place = (d["place"] as? String) ?: "",
                notes = (d["notes"] as? String) ?: "",
                thumb = (0 until mu.size / 2).map { doubleArrayOf(mu[2 * it], mu[2 * it + 1]) },
                kind = if (d["kind"] == "race") "race" else "run",
                remind = d["remind"] != false,
                source = d["source"] as? String,
                created = (d["created"] as? Number)?.toLong() ?: 0,
            )
        }

        @JvmStatic
        fun isReady(c: Context): Boolean =
            runCatching {
                // True only when at least one instance of the next-run widget is placed on a home
                // screen; any exception while querying counts as false.
                AppWidgetManager
                    .getInstance(c)
                    .getAppWidgetIds(
                        ComponentName(
                            c,
                            NextRunWidgetReceiver::class.java
                        )
                    ).isNotEmpty()
            }.getOrDefault(false)

        @JvmStatic
        fun scheduleNextRunWidget(c: Context) {
            // An hourly periodic job that runs NextRunWorker.
            val workRequest = PeriodicWorkRequestBuilder<NextRunWorker>(60, TimeUnit.MINUTES).build()

            // With KEEP, a periodic job already enqueued under this name stays, so repeated calls
            // do not restart its timing. With REPLACE on the one-time job, a pending earlier
            // immediate request is cancelled and replaced by the new one.
            WorkManager
                .getInstance(c)
                .enqueueUniquePeriodicWork(
                    "next-run-widget",
                    ExistingPeriodicWorkPolicy.KEEP,
                    workRequest,
                )
            // Force one immediate refresh instead of waiting for the first periodic run.
            WorkManager
                .getInstance(c)
                .enqueueUniqueWork(
                    "next-run-widget-now",
                    ExistingWorkPolicy.REPLACE,
                    OneTimeWorkRequestBuilder<NextRunWorker>().build(),
                )
        }
    }
}
