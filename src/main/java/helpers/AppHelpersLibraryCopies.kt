// Library copies that stood in helpers/AppHelpers.kt beside the app’s own helpers, kept here as they
// were decompiled (WindowInsetsController, Mapbox gestures and scale bar, Firebase reCAPTCHA, protobuf UTF-8,
// EditorInfoCompat, Compose runtime and layout, GMS Dynamite, emoji2, Coil, googleid, goAsync). Out of the
// build: their libraries are on the class path and the app calls them.
package helpers

import G.M_2

import N.X_2
import N.d0_2

import O.D_2

import S4.G_2

import X.t_2

import Y1.K_2
import Y1.P_2

import Z.q_2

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

import androidx.glance.appwidget.protobuf.C_2
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager

import com.google.android.gms.internal.firebase_auth_api.zzagm
import com.google.android.gms.tasks.Task
import com.google.android.recaptcha.RecaptchaAction
import com.google.firebase.auth.FirebaseAuth

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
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

import s.O_2

import s6.E_2

import t.C0_2
import t.u0_2
import t.z0_2

import tech.albeza.app.widget.NextRunWidgetReceiver
import tech.albeza.app.widget.NextRunWorker

import y2.L_2

import z0.g0_2

/**
 * Abstract base whose companion holds unrelated static helpers. Subclasses supply loading,
 * dragging, pause and resume handling, token execution, byte/text conversion and refresh; the open
 * members give default bodies.
 */
abstract class AppHelpers {
    constructor(operation: N1.Z_2)

    constructor()

    /**
     * The base body throws NullPointerException, so a subclass whose isEnabled is called has to
     * override it.
     */
    open fun isEnabled(): Boolean {
        throw NullPointerException()
    }

    abstract fun setLoading(loading: Boolean)
    abstract fun setDragging(start: Boolean)
    abstract fun onPause()
    abstract fun onResume()

    /**
     * Only works when the receiver is also an s5.p_2; any other subclass fails the cast with
     * ClassCastException. The current c0 settings are copied field by field into a fresh t5.b_2,
     * the block edits that copy, and settings.a() builds the value that replaces c0. The live
     * settings are therefore never changed in place.
     */
    open fun configureScroll(block: t5.b_2.() -> Unit) {
        val plugin = this as s5.p_2
        val current = plugin.c0
        val settings = t5.b_2()
        settings.a = current.a
        settings.b = current.b
        settings.c = current.c
        settings.d = current.d
        settings.e = current.e
        settings.f = current.f
        // From here the target fields g..r take the source fields k..v. The source's g..j are not
        // copied across.
        settings.g = current.k
        settings.h = current.l
        settings.i = current.m
        settings.j = current.n
        settings.k = current.o
        settings.l = current.p
        settings.m = current.q
        settings.n = current.r
        settings.o = current.s
        settings.p = current.t
        settings.q = current.u
        settings.r = current.v
        // The block sees the copied values, so anything it leaves alone keeps its current setting.
        settings.block()
        plugin.c0 = settings.a()
    }

    /**
     * Two paths, both reusing one continuation that holds this subclass. When the auth's config
     * exists and its state's zzc check for "EMAIL_PASSWORD_PROVIDER" returns true, config.E starts
     * the task and it is chained through the continuation and then H2.i_2. Otherwise
     * executeWithToken(null) is chained into an N4.w_2 handler that carries the action, auth,
     * identifier and continuation.
     */
    open fun executeWithRecaptcha(auth: FirebaseAuth, identifier: String, action: RecaptchaAction): Task<*> {
        val continuation = A4.m_2(21)
        continuation.b = this
        // auth.j is read while holding the auth's monitor, so the read does not overlap other code
        // that locks the same auth object.
        val config: B0.d_2? = synchronized(auth) {
            auth.j
        }
        if (config != null) {
            // The state is cast and checked under config.a's lock. A null state counts as not
            // enabled and falls through to the token path.
            val enabled = synchronized(config.a) {
                val state = config.c as zzagm?
                state != null && state.zzc("EMAIL_PASSWORD_PROVIDER")
            }
            if (enabled) {
                val task = config.E(identifier, false, action)
                val next = H2.i_2(identifier, config, action, continuation)
                // The order of continueWithTask calls fixes the order: the continuation runs on
                // E's result first, and next runs on whatever the continuation returns.
                return task.continueWithTask(continuation).continueWithTask(next)
            }
        }
        // A null token is passed here; the handler gets every input it needs to carry the request
        // on after that task.
        val task = executeWithToken(null)
        val handler = N4.w_2()
        handler.b = action
        handler.c = auth
        handler.a = identifier
        handler.d = continuation
        return task.continueWithTask(handler)
    }

    /**
     * Starts the work with the given token, which may be null, and returns its task.
     * executeWithRecaptcha chains its handlers onto this task.
     */
    abstract fun executeWithToken(token: String?): Task<Any?>

    /**
     * Turns size bytes of the array, starting at index, into a String. Bad input is reported as
     * C_2.
     */
    @Throws(C_2::class)
    abstract fun decode(bytes: ByteArray, index: Int, size: Int): String

    /**
     * Writes text into bytes within offset..offset+length and returns an Int computed by the
     * subclass.
     */
    abstract fun encode(text: String, bytes: ByteArray, offset: Int, length: Int): Int

    abstract fun refresh()

    companion object {
        // Cached result of getDynamiteClassLoader. It stays null until a non-null loader is found,
        // so failed lookups are retried on later calls.
        @JvmField
        var dynamiteClassLoader: ClassLoader? = null

        // The thread whose context class loader is read. Once it is set, later lookups reuse it
        // instead of searching thread groups again.
        @JvmField
        var dynamiteThread: Thread? = null

        // Fills the editor's surrounding-text extras. On API 30 and above the work goes to
        // b1.a_2.j. Below that, the text is checked, trimmed to at most 2048 characters around the
        // selection, and stored through setSurroundingText.
        @JvmStatic
        fun setInitialSurroundingText(
            editorInfo: EditorInfo,
            initialSurroundingText: CharSequence?
        ) {
            if (Build.VERSION.SDK_INT >= 30) {
                b1.a_2.j(editorInfo, initialSurroundingText)
            } else {
                // Below API 30 a null text throws NullPointerException here.
                initialSurroundingText!!
                if (Build.VERSION.SDK_INT >= 30) {
                    b1.a_2.j(editorInfo, initialSurroundingText)
                } else {
                    var initialSelStart = editorInfo.initialSelStart
                    var initialSelEnd = editorInfo.initialSelEnd

                    if (initialSelStart > initialSelEnd) {
                        // A reversed selection is normalised first; start 10, end 4 becomes 4..10.
                        initialSelStart = initialSelEnd.also { initialSelEnd = initialSelStart }
                    }
                    val subsectionLength = initialSurroundingText.length
                    // Selection indices outside the text leave the surrounding text empty.
                    if (initialSelStart < 0 || initialSelEnd > subsectionLength) {
                        setSurroundingText(editorInfo, null, 0, 0)
                    } else {
                        // Only the class and variation bits of inputType are compared below.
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
                            // Worked case: a 5000-character text with selection 3000..3010 keeps
                            // all 10 characters, so remainingSpace is 2038.
                            val keptSelection = if (selectionLength > 1024) 0 else selectionLength
                            val postroom = initialSurroundingText.length - initialSelEnd
                            val remainingSpace = 2048 - keptSelection
                            // The text before the selection may take up to 80% of the remaining
                            // space, and the text after it gets the rest. Here min(3000, 1630) is
                            // 1630, so postroomAllotment is min(1990, 408), which is 408.
                            var postroomAllotment =
                                min(postroom, remainingSpace - min(initialSelStart, (remainingSpace * 0.8).toInt()))
                            // The text before the selection then gets the space the text after it
                            // did not use: min(3000, 2038 − 408) is 1630, so start is 1370.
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
                            // In the example the selection sits at 1630..1640 of the slice, and
                            // total is 2048.
                            val selectionEnd = anteroom + keptSelection
                            val total = selectionEnd + postroomAllotment
                            // When the selection was over 1024 characters and dropped, the text
                            // before it and the text after it are joined. The head and end both
                            // land at anteroom, a cursor where the selection stood.
                            val slicedText = if (keptSelection != selectionLength) {
                                TextUtils.concat(
                                    initialSurroundingText.subSequence(start, start + anteroom),
                                    initialSurroundingText.subSequence(
                                        initialSelEnd,
                                        postroomAllotment + initialSelEnd
                                    )
                                )
                            } else {
                                // With the selection kept, one contiguous slice is taken; for the
                                // example that is characters 1370 until 3418.
                                initialSurroundingText.subSequence(start, total + start)
                            }
                            // The head and end are stored relative to the slice, not to the full
                            // text.
                            setSurroundingText(editorInfo, slicedText, anteroom, selectionEnd)
                        }
                    }
                }
            }
        }

        // Each argument index i owns bit 1 shl i of the mask m; i = 3 uses bit 8. A second push to
        // an index whose bit is already set is reported through N.e.b0 with that argument's name.
        // The value goes into the int array i at i places past the start worked out from
        // operation.j and v0().a.
        @JvmStatic
        fun pushIntArgument(operation: D_2, i: Int, value: Int) {
            val bit = 1 shl i
            if ((operation.m and bit) != 0) N.e.b0("Already pushed argument ${operation.v0().b(i)}")
            operation.m = operation.m or bit
            operation.i[(operation.j - operation.v0().a) + i] = value
        }

        // Mirrors pushIntArgument for object arguments: mask n, array k, base from operation.l and
        // v0().b, and the name from v0().c(i).
        @JvmStatic
        fun pushObjectArgument(operation: D_2, i: Int, value: Any?) {
            val bit = 1 shl i
            if ((operation.n and bit) != 0) N.e.b0("Already pushed argument ${operation.v0().c(i)}")
            operation.n = operation.n or bit
            operation.k[(operation.l - operation.v0().b) + i] = value
        }

        // Creates the extras Bundle when absent, then writes three keys. The text (null stays
        // null) is stored under the surrounding-text key, anchorPosition under the selection-head
        // key and anchor under the selection-end key.
        @JvmStatic
        fun setSurroundingText(
            editorInfo: EditorInfo, slicedText: CharSequence?, anchorPosition: Int,
            anchor: Int
        ) {
            if (editorInfo.extras == null) {
                editorInfo.extras = Bundle()
            }

            // The text is copied into a SpannableStringBuilder before it goes into the extras.
            val content =
                if (slicedText != null) SpannableStringBuilder(
                    slicedText
                ) else null
            // extras was made non-null just above, so these three puts always have a Bundle to
            // write into.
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

        // Throws on every call, so callers can use it as a one-call way to fail with
        // IllegalArgumentException.
        @JvmStatic
        fun throwIllegalArgument(message: String) {
            throw IllegalArgumentException(message)
        }

        // Always throws IllegalStateException carrying the message.
        @JvmStatic
        fun throwIllegalState(message: String) {
            throw IllegalStateException(message)
        }

        // Behaves exactly like throwIllegalState.
        @JvmStatic
        fun throwStateError(message: String) {
            throw IllegalStateException(message)
        }

        // Returns whatever E_2.j produces for a P_2 built from owner and c. A K_2 whose b differs
        // from owner's hash code goes on up to the caller.
        @JvmStatic
        suspend fun runOrNullOnAbort(c: A4.c_2, owner: Y1.y_2): Any? {
            try {
                return E_2.j(P_2(owner, c, null))
            } catch (e: K_2) {
                // Only an abort raised for this owner ends the run with null.
                if (e.b != owner.hashCode()) throw e
                return null
            }
        }

        // The whole lookup runs under the class monitor, so concurrent callers do not start the
        // search twice. A cached non-null loader is returned at once.
        @JvmStatic
        fun getDynamiteClassLoader(): ClassLoader? = synchronized(AppHelpers::class.java) {
            if (dynamiteClassLoader == null) {
                var thread = dynamiteThread
                var loader: ClassLoader? = null
                if (thread == null) {
                    // The search starts from the main thread's group; when that group is
                    // unavailable, no thread is found and the loader stays null.
                    val threadGroup = Looper.getMainLooper().thread.threadGroup
                    if (threadGroup == null) {
                        thread = null
                    } else {
                        // Enumeration and group/thread creation happen under a second lock on
                        // Void::class.java.
                        synchronized(Void::class.java) {
                            try {
                                val groupCount = threadGroup.activeGroupCount()
                                val groups: Array<ThreadGroup?> = arrayOfNulls(groupCount)
                                threadGroup.enumerate(groups)
                                var dynamiteThreadGroup: ThreadGroup? = null
                                for (index in 0 until groupCount) {
                                    val group = groups[index]!!
                                    // An existing group named "dynamiteLoader" is reused;
                                    // otherwise one is created under the main thread's group.
                                    if ("dynamiteLoader" == group.name) {
                                        dynamiteThreadGroup = group
                                        break
                                    }
                                }

                                if (dynamiteThreadGroup == null) {
                                    dynamiteThreadGroup = ThreadGroup(
                                        threadGroup,
                                        "dynamiteLoader"
                                    )
                                }
                                val threadCount = dynamiteThreadGroup.activeCount()
                                val threads: Array<Thread?> = arrayOfNulls(threadCount)
                                dynamiteThreadGroup.enumerate(threads)
                                for (index in 0 until threadCount) {
                                    val candidate = threads[index]!!
                                    // A running thread named "GmsDynamite" in that group is
                                    // reused, so at most one such thread is started by this
                                    // lookup.
                                    if ("GmsDynamite" == candidate.name) {
                                        thread = candidate
                                        break
                                    }
                                }

                                // The new thread's context class loader is cleared before start;
                                // the loader read below is taken from this thread afterwards.
                                if (thread == null) {
                                    val newThread = F6.c_2(
                                        dynamiteThreadGroup,
                                        "GmsDynamite"
                                    )
                                    thread = newThread
                                    newThread.contextClassLoader = null
                                    newThread.start()
                                }
                            } catch (e: SecurityException) {
                                Log.w(
                                    "DynamiteLoaderV2CL",
                                    "Failed to enumerate thread/threadgroup ${e.message}"
                                )
                            }
                        }
                    }
                    // The thread, found or not, is remembered so later calls skip the group
                    // search.
                    dynamiteThread = thread
                }

                val loaderThread = thread
                if (loaderThread != null) {
                    // The thread's context class loader is read under that thread's monitor; a
                    // SecurityException leaves the loader null.
                    synchronized(loaderThread) {
                        try {
                            loader = dynamiteThread!!.contextClassLoader
                        } catch (e: SecurityException) {
                            Log.w("DynamiteLoaderV2CL", "Failed to get thread context classloader ${e.message}")
                        }
                    }
                }
                dynamiteClassLoader = loader
            }

            dynamiteClassLoader
        }

        // Renders the content of each state that is visible during a transition inside one layout.
        // It keeps a remembered scope, a list of visible states and a map from state to content,
        // and it sizes the layout with an optional size animation.
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun <S> animatedContent(
            transition: u0_2<S>,
            modifier: q_2,
            transitionSpec: (s.m_2<S>) -> s.v_2,
            contentAlignment: Z.d_2,
            contentKey: (S) -> Any?,
            content: V.a_2,
            composer: N.q_2,
            changed: Int,
        ) {
            composer.Y(-114689412)
            // Each parameter has a slot in changed. When a slot is zero, the composer's g or i
            // check sets it; for transition that is 4 when composer.g(transition) is true, else 2.
            // The next slots use 32/16, 256/128 and so on.
            var dirty = if ((changed and 6) == 0) (if (composer.g(transition)) 4 else 2) or changed else changed
            if ((changed and 0x30) == 0) dirty = dirty or (if (composer.g(modifier)) 32 else 16)
            if ((changed and 0x180) == 0) dirty = dirty or (if (composer.i(transitionSpec)) 256 else 128)
            if ((changed and 0xc00) == 0) dirty = dirty or (if (composer.g(contentAlignment)) 2048 else 1024)
            if ((changed and 0x6000) == 0) dirty = dirty or (if (composer.i(contentKey)) 16384 else 8192)
            if ((changed and 0x30000) == 0) dirty = dirty or (if (composer.i(content)) 131072 else 65536)
            // When the masked dirty bits match and composer.C() holds, composer.Q() skips the
            // whole body and only the restart scope below is set.
            if ((dirty and 0x12493) == 74898 && composer.C()) {
                composer.Q()
            } else {
                // Reads the current layout direction local.
                composer.l(g0_2.l)
                // transitionChanged is true when transition's slot is 4, and then the three
                // remembered values below are rebuilt rather than reused.
                val transitionChanged = (dirty and 0xe) == 4
                val empty = N.m_2.a

                var remembered = composer.L()
                if (transitionChanged || remembered === empty) {
                    remembered = s.m_2(transition, contentAlignment)
                    composer.g0(remembered)
                }
                // The scope is keyed on the transition and is created with contentAlignment.
                val rootScope = remembered as s.m_2<S>

                remembered = composer.L()
                if (transitionChanged || remembered === empty) {
                    val states = t_2<S>()
                    states.addAll(V5.l_2.v0(arrayOf(transition.a.e())))
                    remembered = states
                    composer.g0(remembered)
                }
                // Starts as a one-element list holding the transition's current state.
                val currentlyVisible = remembered as t_2<S>

                remembered = composer.L()
                if (transitionChanged || remembered === empty) {
                    remembered = q.y_2<S, (N.q_2, Int) -> Any?>()
                    composer.g0(remembered)
                }
                val contentMap = remembered as q.y_2<S, (N.q_2, Int) -> Any?>

                // If the current state has dropped out of the visible list, the list is reset to
                // hold only it.
                val containsCurrent = currentlyVisible.contains(transition.a.e())
                val transitionState = transition.a
                if (!containsCurrent) {
                    currentlyVisible.clear()
                    currentlyVisible.add(transitionState.e())
                }
                val currentState = transitionState.e()
                val targetState = transition.d
                // At rest (current equals target) the list shrinks back to just the current state.
                // The content map is cleared under the condition below, and the scope takes the
                // latest alignment.
                if (currentState == targetState.value) {
                    if (currentlyVisible.size != 1 || currentlyVisible[0] != transitionState.e()) {
                        currentlyVisible.clear()
                        currentlyVisible.add(transitionState.e())
                    }
                    if (contentMap.e != 1 || contentMap.b(transitionState.e())) {
                        contentMap.a()
                    }
                    rootScope.b = contentAlignment
                }
                // A target not yet visible replaces the entry with an equal content key, or else
                // is appended. From [A] with target B, an equal key gives [B]; a different key
                // gives [A, B].
                if (transitionState.e() != targetState.value && !currentlyVisible.contains(targetState.value)) {
                    // Replace the visible state with the same content key, or add the target state.
                    val iterator = currentlyVisible.listIterator()
                    var index = 0
                    while (true) {
                        if (!iterator.hasNext()) {
                            index = -1
                            break
                        }
                        if (contentKey(iterator.next()) == contentKey(targetState.value)) {
                            break
                        }
                        index++
                    }
                    if (index == -1) {
                        currentlyVisible.add(targetState.value)
                    } else {
                        currentlyVisible[index] = targetState.value
                    }
                }
                // When composer.b holds for both the target and the current state, the map is left
                // as it is. Otherwise it is cleared and refilled with one content lambda for each
                // visible state, each built from s.c_2 with the transition, spec, scope and list.
                if (contentMap.b(targetState.value) && contentMap.b(transitionState.e())) {
                    composer.W(915535767)
                    composer.q(false)
                } else {
                    composer.W(912931457)
                    contentMap.a()
                    val visibleCount = currentlyVisible.size
                    for (index in 0 until visibleCount) {
                        val stateForContent = currentlyVisible[index]
                        contentMap.i(
                            stateForContent,
                            V.b_2.c(
                                885640742,
                                composer,
                                s.c_2(transition, stateForContent, transitionSpec, rootScope, currentlyVisible, content)
                            )
                        )
                    }
                    composer.q(false)
                }

                // transitionSpec is called again only when the scope or the transition's f() state
                // changes, or on first use; otherwise the stored content transform is reused.
                val targetTransitionState = transition.f()
                val scopeChanged = composer.g(rootScope)
                val specInvalid = composer.g(targetTransitionState) or scopeChanged
                remembered = composer.L()
                if (specInvalid || remembered === empty) {
                    remembered = transitionSpec(rootScope)
                    composer.g0(remembered)
                }
                val contentTransform = remembered as s.v_2

                val scopeChangedAgain = composer.g(rootScope)
                remembered = composer.L()
                if (scopeChangedAgain || remembered === empty) {
                    remembered = N.e.O(false, X_2.f)
                    composer.g0(remembered)
                }
                // A remembered flag: it turns off when the root transition is at rest and on when
                // it is moving and a size transform exists. In any other case it keeps its last
                // value.
                val sizeAnimationActive = remembered as d0_2<Boolean>
                val sizeTransform = N.e.U(contentTransform.d, composer)
                val rootTransition = rootScope.a
                if (rootTransition.a.e() == rootTransition.d.value) {
                    sizeAnimationActive.value = false
                } else if (sizeTransform.value != null) {
                    sizeAnimationActive.value = true
                }

                var sizeModifier: q_2 = Z.n_2.a
                // While the flag is on, a size animation is taken from the root transition. If the
                // transform is null or its a flag is set, the modifier first passes through
                // I6.b_2.C, and s.l_2 is then chained on. The result is remembered until the
                // animation object changes.
                if (sizeAnimationActive.value) {
                    composer.W(249037309)
                    val sizeAnimation = z0_2.a(rootScope.a, C0_2.h, null, composer, 0, 2)
                    val animationChanged = composer.g(sizeAnimation)
                    remembered = composer.L()
                    if (animationChanged || remembered === empty) {
                        val transform = sizeTransform.value as O_2?
                        if (transform == null || transform.a) {
                            sizeModifier = I6.b_2.C(sizeModifier)
                        }
                        remembered = sizeModifier.k(s.l_2(rootScope, sizeAnimation, sizeTransform))
                        composer.g0(remembered)
                    }
                    sizeModifier = remembered as q_2
                    composer.q(false)
                } else {
                    composer.W(249353726)
                    composer.q(false)
                }
                // The caller's modifier comes first and the size modifier is chained after it.
                val layoutModifier = modifier.k(sizeModifier)

                // The measure policy has no key, so it is built once from the scope and kept for
                // the life of this call site.
                remembered = composer.L()
                if (remembered === empty) {
                    remembered = s.g_2(rootScope)
                    composer.g0(remembered)
                }
                val measurePolicy = remembered as s.g_2

                val compositeKeyHash = composer.P
                val localMap = composer.n()
                val materialized = Z.a_2.d(composer, layoutModifier)
                val constructor = y0.j.b
                composer.a0()
                // A new node is created only while composer.O_3 is true; otherwise the existing
                // node is reused. After that the policy and locals are set, the hash when it is
                // new or changed, and then the modifier.
                if (composer.O_3) {
                    composer.m(constructor)
                } else {
                    composer.j0()
                }
                N.e.Y(composer, y0.j.f, measurePolicy)
                N.e.Y(composer, y0.j.e, localMap)
                val setCompositeKeyHash = y0.j.g
                if (composer.O_3 || composer.L() != compositeKeyHash) {
                    com.mapbox.common.b_2.z(compositeKeyHash, composer, compositeKeyHash, setCompositeKeyHash)
                }
                N.e.Y(composer, y0.j.d, materialized)
                composer.W(-1491001814)
                val visibleCount = currentlyVisible.size
                // Each visible state gets its own group from composer.U keyed by its content key.
                // A state without a map entry emits an empty group, so group counts stay balanced.
                for (index in 0 until visibleCount) {
                    val state = currentlyVisible[index]
                    composer.U(1908315325, contentKey(state))
                    val stateContent = contentMap.e(state)
                    if (stateContent == null) {
                        composer.W(-971711888)
                    } else {
                        composer.W(1908317105)
                        stateContent(composer, 0)
                    }
                    composer.q(false)
                    composer.q(false)
                }
                composer.q(false)
                composer.q(true)
            }
            // The restart scope captures every argument so that this call can be re-run on its own
            // later.
            val restartScope = composer.u()
            if (restartScope != null) {
                restartScope.d = s.d_2(transition, modifier, transitionSpec, contentAlignment, contentKey, content, changed)
            }
        }

        // The painter covers the whole image: offset 0 and the image's own width and height.
        // filterQuality is stored in field m after construction.
        @JvmStatic
        fun bitmapPainter(image: g0.f_2, filterQuality: Int): l0.a_2 {
            val size = L_2.a(image.a.width, image.a.height)
            val painter = l0.a_2(image, 0L, size)
            painter.m = filterQuality
            return painter
        }

        // Each far edge is the matching size component added to the offset component, so the
        // rectangle spans size from offset.
        @JvmStatic
        fun rectOf(offset: Long, size: Long): f0.d_2 {
            val left = f0.c_2.e(offset)
            val top = f0.c_2.f(offset)
            val right = f0.f_2.d(size) + f0.c_2.e(offset)
            val bottom = f0.f_2.b(size) + f0.c_2.f(offset)
            return f0.d_2(left, top, right, bottom)
        }

        // Fills the builder with defaults, lets the block override any of them, then copies all
        // twenty fields into E5.b_2 in order. Field t gets no default here, so it keeps E5.a_2()'s
        // initial value unless the block sets it.
        @JvmStatic
        fun buildSettings(block: (E5.a_2) -> Unit): E5.b_2 {
            val builder = E5.a_2()
            builder.a = true
            // Gravity.TOP or Gravity.START
            builder.b = 8388659
            builder.c = 4.0f
            builder.d = 4.0f
            builder.e = 4.0f
            builder.f = 4.0f
            builder.g = -16777216
            builder.h = -16777216
            builder.i = -1
            builder.j = 2.0f
            builder.k = 2.0f
            builder.l = 8.0f
            builder.m = 2.0f
            builder.n = 8.0f
            builder.o = true
            builder.p = i5.b_2.c
            builder.q = 15L
            builder.r = true
            builder.s = 0.5f
            block(builder)
            return E5.b_2(
                builder.a, builder.b, builder.c, builder.d, builder.e, builder.f, builder.g, builder.h,
                builder.i, builder.j, builder.k, builder.l, builder.m, builder.n, builder.o, builder.p,
                builder.q, builder.r, builder.s, builder.t
            )
        }

        // A layout with the fixed policy G.L_2.a that follows the same skip, node-emit and restart
        // pattern as animatedContent, with two parameter slots: modifier (4/2) and content
        // (32/16).
        @JvmStatic
        fun layoutBox(modifier: q_2, content: V.a_2, composer: N.q_2, changed: Int) {
            composer.Y(-2105228848)
            var dirty = if ((changed and 6) == 0) (if (composer.g(modifier)) 4 else 2) or changed else changed
            if ((changed and 0x30) == 0) dirty = dirty or (if (composer.i(content)) 32 else 16)
            if ((dirty and 0x13) == 18 && composer.C()) {
                composer.Q()
            } else {
                val measurePolicy = G.L_2.a
                val compositeKeyHash = composer.P
                val localMap = composer.n()
                val materialized = Z.a_2.d(composer, modifier)
                val constructor = y0.j.b
                // These shifts pass content's slot down to the first slot: the value given to
                // content works out to (dirty shr 3) and 0xe. For example, dirty 0x22 gives 4 and
                // dirty 0x12 gives 2.
                val innerChanged =
                    (((((dirty shl 3) and 0x70) or (((dirty shr 3) and 0xe) or 0x180)) shl 6) and 0x380) or 6
                composer.a0()
                if (composer.O_3) {
                    composer.m(constructor)
                } else {
                    composer.j0()
                }
                N.e.Y(composer, y0.j.f, measurePolicy)
                N.e.Y(composer, y0.j.e, localMap)
                val setCompositeKeyHash = y0.j.g
                if (composer.O_3 || composer.L() != compositeKeyHash) {
                    com.mapbox.common.b_2.z(compositeKeyHash, composer, compositeKeyHash, setCompositeKeyHash)
                }
                N.e.Y(composer, y0.j.d, materialized)
                content.invoke(composer, (innerChanged shr 6) and 0xe)
                composer.q(true)
            }
            val restartScope = composer.u()
            if (restartScope != null) {
                restartScope.d = M_2(modifier, content, changed, 0)
            }
        }

        // The pool size is the processor count minus one, clamped to 2..4. Eight cores give min(7,
        // 4) = 4 threads; two cores give max(2, 1) = 2.
        @JvmStatic
        fun createDefaultExecutor(isTaskExecutor: Boolean): ExecutorService {
            val factory = y2.c_2(isTaskExecutor)
            return Executors.newFixedThreadPool(
                Math.max(2, Math.min(Runtime.getRuntime().availableProcessors() - 1, 4)),
                factory
            )
        }

        // An alpha of exactly 1 returns the same modifier object with nothing added; any other
        // value wraps it through a_2.b.
        @JvmStatic
        fun withAlpha(modifier: q_2, alpha: Float): q_2 {
            return if (alpha != 1.0f) {
                androidx.compose.ui.graphics.a_2.b(modifier, alpha, 0.0f, 0.0f, null, true, 0, 126971)
            } else {
                modifier
            }
        }

        // Null throws NullPointerException carrying the given message; any non-null value returns
        // with no effect.
        @JvmStatic
        fun requireNonNull(any: Any?, message: String) {
            if (any == null) {
                throw NullPointerException(message)
            }
        }

        // toIndex equal to size passes; toIndex 6 with size 5 throws "toIndex (6) is greater than
        // size (5).".
        @JvmStatic
        fun checkToIndex(toIndex: Int, size: Int) {
            if (toIndex > size) {
                throw IndexOutOfBoundsException("toIndex ($toIndex) is greater than size ($size).")
            }
        }

        // Returns null when no matching provider is found or its package cannot be resolved.
        // Otherwise it returns a config built from a font request for that provider's authority
        // and package.
        @JvmStatic
        fun createEmojiConfig(context: Context): I1.u_2? {
            var emojiConfig: I1.u_2? = null
            // From API 28 an I1.c_2 reads the package signatures, and on older versions a C4.f_2
            // does.
            val fontRequest: C4.f_2 = if (Build.VERSION.SDK_INT >= 28) I1.c_2() else C4.f_2()

            val packageManager = context.packageManager
            G_2.G(packageManager, "Package manager required to locate emoji font provider")
            val providerIntent = Intent("androidx.content.action.LOAD_EMOJI_FONT")
            // Only content providers answering the LOAD_EMOJI_FONT action are considered, and the
            // first that passes the flag check is taken.
            val resolveInfos = packageManager.queryIntentContentProviders(providerIntent, 0)
            // Only a provider from a system app is used.
            var providerInfo =
                resolveInfos.map { it.providerInfo }
                    .firstOrNull {
                        it != null && it.applicationInfo != null && (it.applicationInfo.flags and 1) == 1
                    }

            var request: j1.c_2? =
                if (providerInfo == null) {
                    null
                } else {
                    try {
                        val signatures = fontRequest.j(
                            packageManager, providerInfo.packageName
                        )
                        // Each signature becomes its byte form, and the whole set is wrapped as
                        // one inner list of the certificate list.
                        val converted: MutableList<ByteArray?> = ArrayList()
                        for (signature in signatures) {
                            converted.add(signature.toByteArray())
                        }
                        j1.c_2(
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

            if (request != null) emojiConfig = I1.u_2(
                I1.t_2(
                    context,
                    request
                )
            )

            return emojiConfig
        }

        // Builds L2.l_2 from the L2.f_2 wrapper around the context: its a, b and c fields, two
        // L2.d_2 values on it with 0 and 1, an L2.e(0) value and an L2.b_2 made of five empty
        // lists.
        @JvmStatic
        fun createSettings(c: Context): L2.l_2 {
            val prefs = L2.f_2(c)
            val intManager =
                a.a_2.k0(
                    L2.d_2(prefs, 0)
                )
            val stringPref =
                a.a_2.k0(
                    L2.d_2(prefs, 1)
                )
            val boolPref = a.a_2.k0(L2.e(0))
            val components = L2.b_2(
                emptyList(),
                emptyList(),
                emptyList(),
                emptyList(),
                emptyList()
            )

            return L2.l_2(
                prefs.a,
                prefs.b,
                intManager,
                stringPref,
                boolPref,
                components,
                prefs.c
            )
        }

        // Reads the credential fields from their bundle keys. Only the id and ID token are
        // required; the other five may be null. Any exception, including a NullPointerException
        // from a missing required field, comes out as N4.v_2 with the cause kept.
        @JvmStatic
        @Throws(N4.v_2::class)
        fun parseGoogleIdCredential(data: Bundle): T3.b_2 {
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
                // On API 33 and later the picture URI is read through E.j.s; earlier versions use
                // the deprecated getParcelable with the same key.
                val profilePictureUri: Uri? =
                    if (Build.VERSION.SDK_INT >= 33) {
                        E.j.s(data) as Uri?
                    } else {
                        @Suppress("DEPRECATION")
                        data.getParcelable("com.google.android.libraries.identity.googleid.BUNDLE_KEY_PROFILE_PICTURE_URI")
                    }
                val phoneNumber =
                    data.getString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_PHONE_NUMBER")

                return T3.b_2(
                    id!!, idToken!!, displayName,
                    familyName, givenName, profilePictureUri, phoneNumber
                )
            } catch (e: Exception) {
                throw N4.v_2(
                    e
                )
            }
        }

        // Plain Int equality; the same value passed twice gives true.
        @JvmStatic
        fun intEquals(first: Int, second: Int): Boolean {
            return first == second
        }

        // Looks the plugin up by its id string. A missing plugin throws NullPointerException, and
        // one of another type throws ClassCastException.
        @JvmStatic
        fun getMapboxLogoPlugin(mapView: q5.f_2): A5.d_2 {
            val plugin: i5.k_2? = mapView.getPlugin(
                "MAPBOX_LOGO_PLUGIN_ID"
            )
            return plugin!! as A5.d_2
        }

        // goAsync keeps the broadcast pending after onReceive returns. Its finish call sits in
        // finally, so it runs whether handleIntent returns, throws or is cancelled. The
        // SupervisorJob keeps a failing child from cancelling the scope.
        @JvmStatic
        fun handleBroadcastAsync(
            broadcastReceiver: BroadcastReceiver,
            dispatcher: CoroutineContext,
            handleIntent: suspend CoroutineScope.() -> Unit
        ) {
            val coroutineScope = CoroutineScope(SupervisorJob() + dispatcher)
            val pendingResult = broadcastReceiver.goAsync()
            coroutineScope.launch {
                try {
                    // handleIntent runs with the outer scope as its receiver, not the launched
                    // coroutine's scope, so coroutines it starts belong to that scope.
                    coroutineScope.handleIntent()
                } finally {
                    pendingResult.finish()
                }
            }
        }

        // True for null and for a string of length zero.
        @JvmStatic
        fun isNullOrEmpty(str: String?): Boolean {
            return str.isNullOrEmpty()
        }
    }
}
