/*
 * Wraps several UI click actions in one function object. Each constructor stores its arguments in
 * five untyped fields and sets a type code, and invoke casts those fields back according to that
 * code. Codes 0 and 1 reset the loading and error state, then launch a race-map load or club-leave
 * job. Code 2 shares a track file, code 3 handles the notification permission before starting
 * alerts, and code 4 submits a form. Each constructor puts values into different slots, so the
 * casts in invoke must stay in step with the constructors.
 */
package app.ui

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import app.alerts.markAlertsAskedAndStart
import app.callbacks.FormCallback
import app.util.formatRunLabel
import java.io.File
import java.time.Instant
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ActionRunnable : () -> Unit {
    /**
     * The first constructor takes this from the caller, and the other three fix it to 4, 2 or 3.
     */
    private val type: Int
    private val first: Any?
    private val second: Any?
    private val third: Any?
    private val extra: Any?
    private val context: Any

    /**
     * Only codes 0 and 1 match the casts invoke applies to these slots: code 0 reads action as a
     * race map and code 1 reads it as a String.
     */
    constructor(
        type: Int,
        loading: MutableState<Boolean>,
        error: MutableState<String?>,
        code: MutableState<String>,
        action: Any,
        scope: CoroutineScope
    ) : super() {
        this.type = type
        this.first = loading
        this.second = error
        this.third = code
        this.extra = action
        this.context = scope
    }

    /**
     * Sets code 4. Here the scope goes into extra and the timer tick into context, the reverse of
     * where the first constructor keeps its scope.
     */
    constructor(
        refreshTimerTick: MutableIntState,
        snackbarHostState: MutableState<Boolean>,
        joinClubById: CoroutineScope,
        createRaceView: MutableState<String?>,
        toastService: MutableState<String?>
    ) : super() {
        this.type = 4
        this.first = snackbarHostState
        this.second = createRaceView
        this.third = toastService
        this.extra = joinClubById
        this.context = refreshTimerTick
    }

    /**
     * Sets code 2. The plan, instant and weather are kept only to build the share caption at click
     * time.
     */
    constructor(
        inject: MutableState<File?>,
        owner: Context,
        field: RunPlan,
        block: Instant,
        functional: RunWeather
    ) : super() {
        this.type = 2
        this.first = inject
        this.second = field
        this.third = block
        this.extra = functional
        this.context = owner
    }

    /**
     * Sets code 3. The launcher requests the permission, and the callback and person are handed to
     * the alerts start.
     */
    constructor(
        injector: Context,
        fieldKey: ActivityResultLauncher<String>,
        owner: CoroutineScope,
        transformer: () -> Unit,
        advancer: Person
    ) : super() {
        this.type = 3
        this.first = injector
        this.second = fieldKey
        this.third = transformer
        this.extra = advancer
        this.context = owner
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (type) {
            0 -> {
                // Loading is set and the error cleared before the job launches, and this branch
                // does not check whether a load is already running.
                val loading = first as MutableState<Boolean>
                loading.value = true
                val error = second as MutableState<String?>
                error.value = null
                val requestClose = third as MutableState<String>
                val races = extra as MutableMap<String, RfRace>
                val job = RaceMapLoadJob(races, requestClose, error, loading)
                (context as CoroutineScope).launch(block = job)
            }

            1 -> {
                val loading = first as MutableState<Boolean>
                // A second click while loading is still true does nothing, so only one leave job
                // runs at a time.
                if (!loading.value) {
                    loading.value = true
                    val error = second as MutableState<String?>
                    error.value = null
                    val text = extra as String
                    val requestClose = third as MutableState<String>
                    val job = ClubLeaveJob(requestClose, error, loading, text)
                    (context as CoroutineScope).launch(block = job)
                }
            }

            2 -> {
                // The file is read at click time rather than at construction, so a file set later
                // is still shared, and a null file makes the click a no-op.
                val form = (first as MutableState<File?>).value
                if (form != null) {
                    RouteRepository.shareTrackFile(
                        context = context as Context,
                        req = form,
                        caption = formatRunLabel(
                            provider = second as RunPlan,
                            cache = third as Instant,
                            date = extra as RunWeather,
                            includeTime = true
                        )
                    )
                }
            }
            3 -> {
                // The notification runtime permission exists only from API 33, so older devices
                // start alerts directly.
                val sdkInt = Build.VERSION.SDK_INT
                val appContext = first as Context
                if (sdkInt >= 33) {
                    val granted = ContextCompat.checkSelfPermission(
                        appContext,
                        "android.permission.POST_NOTIFICATIONS"
                    ) == PackageManager.PERMISSION_GRANTED

                    // The permission is requested both when it is denied and when it is granted
                    // but notifications are turned off for the app, and alerts start only when
                    // both checks pass.
                    if (!granted || !NotificationManagerCompat.from(appContext).areNotificationsEnabled()) {
                        (second as ActivityResultLauncher<String>).launch("android.permission.POST_NOTIFICATIONS")
                    } else {
                        markAlertsAskedAndStart(
                            appContext,
                            context as CoroutineScope,
                            third as () -> Unit,
                            extra as Person,
                            true
                        )
                    }
                } else {
                    markAlertsAskedAndStart(
                        appContext,
                        context as CoroutineScope,
                        third as () -> Unit,
                        extra as Person,
                        true
                    )
                }
            }

            else -> {
                val refreshCodeTimerTick = context as MutableIntState
                val loginButtonBackground = first as MutableState<Boolean>
                // The resend action and submitForm's isChecked share one Boolean state, so both
                // see and change the same flag.
                val updateCameraState = ResendCodeAction(
                    loginButtonBackground = loginButtonBackground,
                    refreshTimerTick = refreshCodeTimerTick
                )
                val handleImeActionDidEndHandler = second as MutableState<String?>
                val initQuestionViews = third as MutableState<String?>

                val requestCode = extra as CoroutineScope
                val wrapCommonsIfFound =
                    FormCallback(7)

                submitForm(
                    scope = requestCode,
                    handleImeActionDidEndHandler = handleImeActionDidEndHandler,
                    loginButtonBackground = initQuestionViews,
                    isChecked = loginButtonBackground,
                    updateCameraState = updateCameraState,
                    wrapCommonsIfFound = wrapCommonsIfFound
                )
            }
        }
    }
}
