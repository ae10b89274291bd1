package helpers

import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.os.UserManager
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.Log
import android.view.inputmethod.EditorInfo

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.core.Transition
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.core.provider.FontRequest
import androidx.core.util.Preconditions
import androidx.emoji2.text.DefaultEmojiCompatConfig
import androidx.emoji2.text.FontRequestEmojiCompatConfig
import androidx.glance.appwidget.protobuf.InvalidProtocolBufferException
import androidx.work.Configuration
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager

import coil.ImageLoader
import com.mapbox.maps.plugin.logo.logo

import com.google.android.gms.dynamite.zzb
import com.google.android.gms.tasks.Task
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.android.libraries.identity.googleid.GoogleIdTokenParsingException

import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.MapPlugin
import com.mapbox.maps.plugin.gestures.GesturesPlugin
import com.mapbox.maps.plugin.gestures.generated.GesturesSettings
import com.mapbox.maps.plugin.logo.LogoPlugin
import com.mapbox.maps.plugin.scalebar.generated.ScaleBarSettings

import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import java.util.logging.Level
import java.util.logging.Logger

import kotlin.coroutines.CoroutineContext
import kotlin.math.min

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import app.ui.RfClub
import app.ui.RunPlan

import org.json.JSONObject

abstract class AppHelpers {
    constructor()

    open fun isEnabled(): Boolean {
        throw NullPointerException()
    }

    abstract fun setLoading(loading: Boolean)
    abstract fun setDragging(start: Boolean)
    abstract fun onPause()
    abstract fun onResume()

    open fun configureScroll(block: GesturesSettings.Builder.() -> Unit) {
        // Throws a ClassCastException unless this is a GesturesPlugin.
        val plugin = this as GesturesPlugin
        // The plugin copies its settings into a builder, block edits the copy, and the built
        // result replaces them.
        plugin.updateSettings(block)
    }

    abstract fun executeWithToken(token: String?): Task<Any?>

    @Throws(InvalidProtocolBufferException::class)
    abstract fun decode(bytes: ByteArray, index: Int, size: Int): String

    abstract fun encode(text: String, bytes: ByteArray, offset: Int, length: Int): Int

    abstract fun refresh()

    companion object {
        @JvmStatic
        fun isUserUnlocked2(context: Context): Boolean {
            return context.getSystemService(UserManager::class.java).isUserUnlocked
        }

        // A null template becomes "null" and a null argument becomes "null". An argument whose
        // toString throws is logged as a warning and replaced by "<class@hash threw
        // ExceptionClass>", so that exception does not escape.
        @JvmStatic
        fun format(template: String?, vararg args: Any?): String {
            @Suppress("NAME_SHADOWING") val template = template.toString() // null -> "null"
            @Suppress("NAME_SHADOWING", "UNCHECKED_CAST") val args = args as Array<Any?>

            // Each slot of args is overwritten with its string form before any substitution.
            args.indices.forEach {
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
            var templateStart = 0

            var i = 0
            // Only the two characters %s count as a placeholder, and placeholders left over once
            // args run out stay literal: format("%s-%s", 1) gives "1-%s".
            while (i < args.size) {
                val placeholderStart: Int = template.indexOf("%s", templateStart)
                if (placeholderStart == -1) {
                    break
                }
                builder.append(
                    template, templateStart,
                    placeholderStart
                )
                builder.append(args[i++])
                templateStart = placeholderStart + 2
            }
            builder.append(
                template,
                templateStart, template.length
            )

            // if we run out of placeholders, append the extra args in square braces
            if (i < args.size) {
                // Arguments beyond the placeholders are appended in brackets: format("x", 1, 2)
                // gives "x [1, 2]".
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
            val colour = str("colour").ifEmpty { "#0E1B26" }
            // accent falls back to colour and then to its own default. open is true unless
            // joinMode is exactly "approval", so a missing joinMode means open. members reads
            // "members", then "memberCount", then 0. An empty status becomes null.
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
            // Values are read as flat triples, and one or two trailing values that don't fill a
            // triple are ignored. With p = [1.0, 2.0, null, 3.0, 4.0, 5.0], path is [[1.0, 2.0],
            // [3.0, 4.0, 5.0]]. An empty p list gives an empty path rather than null.
            val path = (0 until pts.size / 3).map { i ->
                if (pts[i * 3 + 2].isNaN()) doubleArrayOf(pts[i * 3], pts[i * 3 + 1])
                else doubleArrayOf(pts[i * 3], pts[i * 3 + 1], pts[i * 3 + 2])
            }
            val sch = d["schedule"] as? Map<String, Any?>
            // thumb is read as flat pairs for mu, and an odd trailing value is dropped.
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

        // True only when at least one NextRunWidgetReceiver widget exists; any exception from the
        // widget manager reads as false.
        @JvmStatic
        fun isReady(c: Context): Boolean =
            runCatching {
                AppWidgetManager
                    .getInstance(c)
                    .getAppWidgetIds(
                        ComponentName(
                            c,
                            "tech.albeza.app.widget.NextRunWidgetReceiver"
                        )
                    ).isNotEmpty()
            }.getOrDefault(false)

        @JvmStatic
        fun scheduleNextRunWidget(c: Context) {
            val workRequest = PeriodicWorkRequest.Builder(nextRunWorker(), 60, TimeUnit.MINUTES).build()

            // KEEP leaves an existing 60-minute schedule untouched, so repeated calls don't
            // restart its period. REPLACE on the one-off request below means repeated calls leave
            // at most one immediate run pending.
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
                    OneTimeWorkRequest.Builder(nextRunWorker()).build(),
                )
        }

        // The widget's worker, looked up by name: NextRunWorker is not in the build yet.
        private fun nextRunWorker(): Class<out ListenableWorker> =
            Class.forName("tech.albeza.app.widget.NextRunWorker").asSubclass(ListenableWorker::class.java)

        @JvmStatic
        fun setInitialSurroundingText(
            editorInfo: EditorInfo,
            initialSurroundingText: CharSequence?
        ) {
            if (Build.VERSION.SDK_INT >= 30) {
                editorInfo.setInitialSurroundingText(initialSurroundingText)
            } else {
                // Below API 30 a null text throws a NullPointerException here.
                initialSurroundingText!!
                if (Build.VERSION.SDK_INT >= 30) {
                    editorInfo.setInitialSurroundingText(initialSurroundingText)
                } else {
                    var initialSelStart = editorInfo.initialSelStart
                    var initialSelEnd = editorInfo.initialSelEnd

                    if (initialSelStart > initialSelEnd) {
                        // The swap keeps start at or before end, so a reversed selection 7..3
                        // becomes 3..7.
                        initialSelStart = initialSelEnd.also { initialSelEnd = initialSelStart }
                    }
                    val subsectionLength = initialSurroundingText.length
                    // Selection indices outside the text leave the surrounding text empty.
                    if (initialSelStart < 0 || initialSelEnd > subsectionLength) {
                        setSurroundingText(editorInfo, null, 0, 0)
                    } else {
                        // The 0xfff mask keeps the class and variation bits of inputType. 129 is
                        // TYPE_CLASS_TEXT with TYPE_TEXT_VARIATION_PASSWORD, 225 is
                        // TYPE_CLASS_TEXT with TYPE_TEXT_VARIATION_WEB_PASSWORD, and 18 is
                        // TYPE_CLASS_NUMBER with TYPE_NUMBER_VARIATION_PASSWORD.
                        val inputType = editorInfo.inputType and 0xfff
                        // Password input types get no surrounding text.
                        if (inputType == 129 || inputType == 225 || inputType == 18) {
                            setSurroundingText(editorInfo, null, 0, 0)
                        } else if (subsectionLength <= 2048) {
                            // The entire text can be included.
                            setSurroundingText(
                                editorInfo, initialSurroundingText, initialSelStart,
                                initialSelEnd
                            )
                        } else {
                            // Texts over 2048 characters are cut around the selection; a selection
                            // longer than 1024 characters is left out.
                            val selectionLength = initialSelEnd - initialSelStart
                            // When the selection is dropped, the slice joins the text before and
                            // after it, and the selection collapses to a cursor at anteroom.
                            val keptSelection = if (selectionLength > 1024) 0 else selectionLength
                            val postroom = initialSurroundingText.length - initialSelEnd
                            val remainingSpace = 2048 - keptSelection
                            // Text after the selection gets what is left once up to 80% of the
                            // space is reserved before it, and the text before then takes whatever
                            // after leaves. For text 5000 long with selection 3000..3010:
                            // remainingSpace is 2038, postroomAllotment is min(1990, 2038 - 1630)
                            // = 408, anteroom is 1630 and start is 1370. That yields a
                            // 2048-character slice with the selection at 1630..1640.
                            var postroomAllotment =
                                min(postroom, remainingSpace - min(initialSelStart, (remainingSpace * 0.8).toInt()))
                            var anteroom = min(initialSelStart, remainingSpace - postroomAllotment)
                            var start = initialSelStart - anteroom

                            // Don't cut off a surrogate pair at either end.
                            if (Character.isLowSurrogate(initialSurroundingText[start])) {
                                start += 1
                                anteroom -= 1
                            }
                            if (Character.isHighSurrogate(initialSurroundingText[initialSelEnd + postroomAllotment - 1])) {
                                postroomAllotment -= 1
                            }
                            val selectionEnd = anteroom + keptSelection
                            val total = selectionEnd + postroomAllotment
                            // Only a dropped selection needs the two-piece concat; otherwise one
                            // contiguous run of length total is taken.
                            val slicedText = if (keptSelection != selectionLength) {
                                TextUtils.concat(
                                    initialSurroundingText.subSequence(start, start + anteroom),
                                    initialSurroundingText.subSequence(
                                        initialSelEnd,
                                        postroomAllotment + initialSelEnd
                                    )
                                )
                            } else {
                                initialSurroundingText.subSequence(start, total + start)
                            }
                            // Selection offsets are relative to the slice, so the selection starts
                            // at anteroom.
                            setSurroundingText(editorInfo, slicedText, anteroom, selectionEnd)
                        }
                    }
                }
            }
        }

        @JvmStatic
        fun setSurroundingText(
            editorInfo: EditorInfo, slicedText: CharSequence?, anchorPosition: Int,
            anchor: Int
        ) {
            // Extras are created on demand. The three keys below must match the names the reading
            // side looks up; anchorPosition is stored as the selection head and anchor as the
            // selection end.
            if (editorInfo.extras == null) {
                editorInfo.extras = Bundle()
            }

            // The text is copied into a SpannableStringBuilder before it goes into the extras.
            val content =
                if (slicedText != null) SpannableStringBuilder(
                    slicedText
                ) else null
            editorInfo.extras
                .putCharSequence(
                    "androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SURROUNDING_TEXT",
                    content
                )
            editorInfo.extras
                .putInt(
                    "androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_HEAD",
                    anchorPosition
                )
            editorInfo.extras
                .putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_END", anchor)
        }

        @JvmStatic
        fun throwIllegalArgument(message: String) {
            throw IllegalArgumentException(message)
        }

        @JvmStatic
        fun throwIllegalState(message: String) {
            throw IllegalStateException(message)
        }

        @JvmStatic
        fun throwStateError(message: String) {
            throw IllegalStateException(message)
        }

        // The library runs the whole lookup under its class lock, so concurrent callers of this
        // method don't start two GmsDynamite threads. A non-null loader is cached for later calls,
        // while a null result lets the lookup run again next time.
        @JvmStatic
        fun getDynamiteClassLoader(): ClassLoader? = zzb.zza()

        @JvmStatic
        @Composable
        fun <S> animatedContent(
            transition: Transition<S>,
            modifier: Modifier,
            transitionSpec: AnimatedContentTransitionScope<S>.() -> ContentTransform,
            contentAlignment: Alignment,
            contentKey: (S) -> Any?,
            content: @Composable AnimatedContentScope.(S) -> Unit,
        ) {
            transition.AnimatedContent(modifier, transitionSpec, contentAlignment, contentKey, content)
        }

        @JvmStatic
        fun bitmapPainter(image: ImageBitmap, filterQuality: FilterQuality): BitmapPainter {
            val size = IntSize(image.width, image.height)
            val painter = BitmapPainter(image, IntOffset.Zero, size, filterQuality)
            return painter
        }

        @JvmStatic
        fun rectOf(offset: Offset, size: Size): Rect {
            // Right and bottom are the offset plus the two size components: offset (10, 20) with
            // size (30, 40) gives (10, 20, 40, 60).
            return Rect(offset, size)
        }

        @JvmStatic
        fun buildSettings(block: (ScaleBarSettings.Builder) -> Unit): ScaleBarSettings {
            // The builder starts from the scale bar's defaults, and block may override any of
            // them before they are copied into ScaleBarSettings.
            val builder = ScaleBarSettings.Builder()
            block(builder)
            return builder.build()
        }

        @JvmStatic
        @Composable
        fun layoutBox(modifier: Modifier, content: @Composable () -> Unit) {
            Box(modifier) {
                content()
            }
        }

        @JvmStatic
        fun createDefaultExecutor(isTaskExecutor: Boolean): Executor {
            val configuration = Configuration.Builder().build()
            // The pool size is availableProcessors() - 1 clamped to 2..4: one or two cores give 2,
            // four cores give 3, and eight cores give 4.
            return if (isTaskExecutor) configuration.taskExecutor else configuration.executor
        }

        @JvmStatic
        fun withAlpha(modifier: Modifier, alpha: Float): Modifier {
            // An alpha of exactly 1.0 returns the same modifier without adding anything.
            return if (alpha != 1.0f) {
                modifier.graphicsLayer(alpha = alpha, clip = true)
            } else {
                modifier
            }
        }

        @JvmStatic
        fun requireNonNull(any: Any?, message: String) {
            if (any == null) {
                throw NullPointerException(message)
            }
        }

        @JvmStatic
        fun checkToIndex(toIndex: Int, size: Int) {
            // A toIndex equal to size passes, as it is exclusive.
            if (toIndex > size) {
                throw IndexOutOfBoundsException("toIndex ($toIndex) is greater than size ($size).")
            }
        }

        @JvmStatic
        fun createEmojiConfig(context: Context): FontRequestEmojiCompatConfig? {
            var emojiConfig: FontRequestEmojiCompatConfig? = null
            val fontRequest: DefaultEmojiCompatConfig.DefaultEmojiCompatConfigHelper = if (Build.VERSION.SDK_INT >= 28) DefaultEmojiCompatConfig.DefaultEmojiCompatConfigHelper_API28() else DefaultEmojiCompatConfig.DefaultEmojiCompatConfigHelper()

            val packageManager = context.packageManager
            Preconditions.checkNotNull(packageManager, "Package manager required to locate emoji font provider")
            val providerIntent = Intent("androidx.content.action.LOAD_EMOJI_FONT")
            val resolveInfos = packageManager.queryIntentContentProviders(providerIntent, 0)
            // Only a provider from a system app is used.
            var providerInfo =
                resolveInfos.map { it.providerInfo }
                    .firstOrNull {
                        // Flag 1 is ApplicationInfo.FLAG_SYSTEM, and the first such provider in
                        // query order wins.
                        it != null && it.applicationInfo != null && (it.applicationInfo.flags and 1) == 1
                    }

            // With no matching provider, or on a NameNotFoundException, the method returns null.
            var request: FontRequest? =
                if (providerInfo == null) {
                    null
                } else {
                    try {
                        val signatures = fontRequest.getSigningSignatures(
                            packageManager, providerInfo.packageName
                        )
                        val converted: MutableList<ByteArray?> = ArrayList()
                        for (signature in signatures) {
                            converted.add(signature.toByteArray())
                        }
                        // All certificates go in as one set inside a single-element list.
                        FontRequest(
                            providerInfo.authority,
                            providerInfo.packageName,
                            "emojicompat-emoji-font",
                            listOf(
                                converted
                            )
                        )
                    } catch (e: PackageManager.NameNotFoundException) {
                        Log.wtf("emoji2.text.DefaultEmojiConfig", e)
                        null
                    }
                }

            if (request != null) emojiConfig = FontRequestEmojiCompatConfig(
                    context,
                    request
            )

            return emojiConfig
        }

        @JvmStatic
        fun createSettings(c: Context): ImageLoader {
            // Coil's defaults: lazy memory and disk caches, a lazy OkHttp call factory and an
            // empty component registry.
            return ImageLoader.Builder(c).build()
        }

        @JvmStatic
        @Throws(GoogleIdTokenParsingException::class)
        fun parseGoogleIdCredential(data: Bundle): GoogleIdTokenCredential {
            try {
                val id =
                    data.getString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_ID")
                val idToken =
                    data.getString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_ID_TOKEN")
                val displayName =
                    data.getString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_DISPLAY_NAME")
                val familyName =
                    data.getString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_FAMILY_NAME")
                val givenName =
                    data.getString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_GIVEN_NAME")
                val profilePictureUri: Uri? =
                    if (Build.VERSION.SDK_INT >= 33) {
                        data.getParcelable("com.google.android.libraries.identity.googleid.BUNDLE_KEY_PROFILE_PICTURE_URI", Uri::class.java)
                    } else {
                        @Suppress("DEPRECATION")
                        data.getParcelable("com.google.android.libraries.identity.googleid.BUNDLE_KEY_PROFILE_PICTURE_URI")
                    }
                val phoneNumber =
                    data.getString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_PHONE_NUMBER")

                // id and idToken are required. A missing one throws a NullPointerException here,
                // which, like every other exception in this block, is rethrown wrapped in
                // GoogleIdTokenParsingException.
                // The other fields may be null.
                return GoogleIdTokenCredential(
                    id!!, idToken!!, displayName,
                    familyName, givenName, profilePictureUri, phoneNumber
                )
            } catch (e: Exception) {
                throw GoogleIdTokenParsingException(
                    e
                )
            }
        }

        @JvmStatic
        fun intEquals(first: Int, second: Int): Boolean {
            return first == second
        }

        @JvmStatic
        fun getMapboxLogoPlugin(mapView: MapView): LogoPlugin {
            // Throws a NullPointerException if no plugin is registered under the logo's id.
            return mapView.logo
        }

        @JvmStatic
        fun handleBroadcastAsync(
            broadcastReceiver: BroadcastReceiver,
            dispatcher: CoroutineContext,
            handleIntent: suspend CoroutineScope.() -> Unit
        ) {
            val coroutineScope = CoroutineScope(SupervisorJob() + dispatcher)
            // goAsync must be called while onReceive is still running, and the broadcast stays
            // pending until finish is called.
            val pendingResult = broadcastReceiver.goAsync()
            coroutineScope.launch {
                // finish sits in finally so the broadcast is released even when handleIntent
                // throws or is cancelled.
                try {
                    coroutineScope.handleIntent()
                } finally {
                    pendingResult.finish()
                }
            }
        }

        @JvmStatic
        fun isNullOrEmpty(str: String?): Boolean {
            return str.isNullOrEmpty()
        }
    }
}
