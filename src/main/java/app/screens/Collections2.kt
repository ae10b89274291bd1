/*
 * Builds the Compose screens for managing an account (profile and name editing, photo cropping,
 * deletion with a typed confirmation, and a post-deletion notice), along with a weather-data
 * credit and source-status strip and a few text-formatting helpers. AccountScreen is the hub. It
 * holds every piece of screen state in remembered values, then picks one view per composition by
 * returning early: deleted notice first, then the delete flow, then the cropper, otherwise the
 * main form. Sub-screens report back only through the callbacks and state objects they are handed,
 * and most network or auth work is delegated to helper functions. The only state shared across
 * calls is the lazily built icon cached on the object.
 */
package app.screens

import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.os.Parcel
import android.util.Log
import android.util.TypedValue
import android.util.Xml
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposeNode
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCompositionContext
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.saveable.rememberSaveableStateHolder
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.draw.paint
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.DefaultShadowColor
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.ShaderBrush
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathNode
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.io.ByteArrayOutputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.lang.ref.WeakReference
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.MappedByteBuffer
import java.time.DayOfWeek
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.time.temporal.ChronoUnit
import java.util.Collections
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import app.account.AuthManager
import app.account.DeletionPreview as DeleteState
import app.account.ProviderType as SignInProvider
import app.account.signOut
import app.account2.AppTheme
import app.account2.InputLimiter
import app.account2.DeleteWarningContent
import app.account2.SignOutCoroutine
import app.account2.SourceStatusStore
import app.account2.clearAfterDelay as clearToastLater
import app.account2.loadProfile as loadDeletionInfo
import app.account2.runWithResultMessage as runWithMessage
import app.account2.collectProfileFlow as trackCropGestures
import app.components.accentColor as actionColor
import app.components.appButton
import app.components.appCard as SectionCard
import app.components.iconButton
import app.components.inputField
import app.components.SectionLabel as FieldLabel
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.ui.res.painterResource
import app.ui.AccountLinksCard
import app.ui.ActionDialogCancel
import app.ui.ActionDialogText
import app.ui.ActionDialogTitle
import app.ui.AppIcons
import app.ui.AppType
import app.ui.ConfirmActionButton
import app.ui.CropPreview
import app.ui.ExposureLevel
import app.events.Schedule as LocationFix
import app.components.PrimaryButton
import app.ui.ProfileCard
import app.ui.ReauthCancelButton
import app.ui.ReauthConfirmButton
import app.ui.ReauthText
import app.ui.ReauthTitle
import app.ui.AccountSettingsContent
import app.ui.SourceChips
import app.ui.SourcesConfirmButton
import app.ui.SourcesDismissButton
import app.ui.SourcesInfoText
import app.ui.deleteAccount
import app.ui.finishDeletion
import app.ui.loadPickedPhoto
import app.ui.openDataSources
import app.ui.refreshSources
import app.ui.saveName
import app.ui.savePhoto
import app.ui.uploadPhoto

/**
 * Stateless holder apart from cachedIcon, so its functions can be called from any composable
 * without an instance.
 */
internal object Collections2 {
    /**
     * Holds the vector built by AccountDeletedScreen on its first composition; later compositions
     * reuse it instead of rebuilding the path list.
     */
    @JvmField
    var cachedIcon: ImageVector? = null

    /**
     * Maps lowercase level keys to ExposureLevel with exact, case-sensitive matching: "moderate"
     * gives Moderate, while "Moderate", any unknown key or a null receiver all give null.
     */
    fun String?.toLevel(): ExposureLevel? {
        return when (this) {
            "extreme" -> ExposureLevel.Extreme
            "moderate" -> ExposureLevel.Moderate
            "low" -> ExposureLevel.Low
            "high" -> ExposureLevel.High
            else -> null
        }
    }

    /**
     * Returns a Painter for a drawable resource, vector or bitmap (Compose's painterResource).
     */
    @Composable
    fun rememberVectorPainter(resId: Int): Painter = painterResource(resId)

    /**
     * A set `once` wins over any days, giving "once". Otherwise the text depends only on how many
     * days there are: none gives a notice, one gives its full name, seven gives "every day", and
     * any other count sorts by DayOfWeek.value (Monday = 1) before joining. For example {FRIDAY,
     * MONDAY} becomes "Monday and Friday", and three days become "Monday and Wednesday and
     * Friday".
     */
    fun describeSchedule(rule: LocationFix): String {
        if (rule.once != null) return "once"
        val d = rule.days
        return when (d.size) {
            0 -> "no days set"
            // A single day is rendered as its full English name, for example "Tuesday".
            1 -> (d.first() as DayOfWeek).getDisplayName(TextStyle.FULL, Locale.UK)
            // Only the count is checked here, so any seven entries produce "every day".
            7 -> "every day"
            else -> d.sortedBy { (it as DayOfWeek).value }
                .joinToString(" and ") { (it as DayOfWeek).getDisplayName(TextStyle.FULL, Locale.UK) }
        }
    }

    /**
     * Compares calendar dates in the given zone rather than 24-hour spans, so an instant at 00:30
     * tomorrow is still "Tomorrow" even if it is only an hour away. The result is the day part, a
     * middle dot, and the 24-hour time in that zone.
     */
    fun formatRelativeDate(instant: Instant, zone: ZoneId): String {
        val now = Instant.now()
        val date = instant.atZone(zone).toLocalDate()
        val today = now.atZone(zone).toLocalDate()
        val time = DateTimeFormatter.ofPattern("HH:mm").format(instant.atZone(zone))
        // Positive when the instant falls after today; past instants give negative values and fall
        // through to the full date format.
        val diffDays = ChronoUnit.DAYS.between(today, date)
        val dayPart =
            when {
                diffDays == 0L -> "Today"
                diffDays == 1L -> "Tomorrow"
                // Within the coming week only the short weekday is shown. If today is Monday and
                // the instant is Wednesday 07:05, diffDays is 2 and the result is "Wed · 07:05".
                diffDays in 2L..6L -> DateTimeFormatter.ofPattern("EEE", Locale.UK).format(date)
                else -> DateTimeFormatter.ofPattern("EEE d MMM", Locale.UK).format(date)
            }
        // Past dates and those a week or more ahead use weekday, day of month and short month, for
        // example "Sat 14 Mar · 18:30".
        return dayPart + " \u00b7 " + time
    }

    /**
     * The whole row, not just the chevron, is the back target, because clickable is applied to the
     * full-width Row.
     */
    @Composable
    fun ScreenHeader(
        title: String,
        sub: String?,
        onBack: () -> Unit,
    ) {
        val colors = AppTheme.currentAppColors()
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onBack)
                .padding(horizontal = 16.dp, vertical = 14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The text column takes all leftover width, which pins the chevron to the right edge
            // however long the title is.
            Column(modifier = Modifier.weight(1f)) {
                Text(text = title, color = colors.textPrimary, style = AppType.title)
                // The subtitle line is left out entirely when null, so the row shrinks to one line
                // of text.
                if (sub != null) {
                    Text(text = sub, color = colors.textMuted, style = AppType.caption)
                }
            }
            Icon(
                imageVector = AppIcons.chevron,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = colors.textMuted,
            )
        }
    }

    /**
     * The main account screen. All state is declared before the early returns so it keeps its
     * values while a sub-screen replaces the form and is still there when the user comes back.
     * Name fields are seeded from the stored name and split on whitespace, the Save button enables
     * only for a changed full name, and dialogs and the toast are layered over the scrolling form.
     */
    @Composable
    fun AccountScreen(
        back: () -> Unit,
        openWeb: (String) -> Unit,
    ) {
        // Keyed on Unit, so the signed-in user is reloaded once each time the screen enters
        // composition. With no signed-in user nothing is reloaded.
        LaunchedEffect(Unit) { AuthManager.auth.currentUser?.let { AuthManager.reloadUser(it) } }
        val colors = AppTheme.currentAppColors()
        val context = LocalContext.current
        val scope = rememberCoroutineScope()
        val profile = AuthManager.profileState.collectAsState()
        val account = AuthManager.sessionFlow.collectAsState()
        // The session name is preferred, but it falls back to the profile name when it is missing
        // or fails isFullName.
        var storedName = AuthManager.sessionFlow.collectAsState().value.name
        if (storedName == null || !AuthManager.isFullName(storedName)) {
            storedName = profile.value?.name
        }
        // A null name becomes "", which splits to [""], leaving both fields empty.
        val currentName = (storedName ?: "").trim()
        // Keyed on uid and the stored name, so a different user or a newly saved name reseeds the
        // field and discards unsaved edits. "Ana Maria Lopez" seeds first name "Ana".
        val firstName = remember(profile.value?.uid, currentName) {
            mutableStateOf(currentName.split(Regex("\\s+")).firstOrNull() ?: "")
        }
        // Everything after the first word goes here, so "Ana Maria Lopez" seeds last name "Maria
        // Lopez" and a one-word name leaves it empty.
        val lastName = remember(profile.value?.uid, currentName) {
            mutableStateOf(currentName.split(Regex("\\s+")).drop(1).joinToString(" "))
        }
        val saving = remember { mutableStateOf(false) }
        val saved = remember { mutableStateOf(false) }
        val nameError = remember { mutableStateOf<String?>(null) }
        val toast = remember { mutableStateOf<String?>(null) }
        val pickedBitmap = remember { mutableStateOf<Bitmap?>(null) }
        val showDelete = remember { mutableStateOf(false) }
        val deleted = remember { mutableStateOf(false) }
        // Holds title, message and confirm action for a pending confirmation dialog; null means no
        // dialog is shown.
        val pendingAction = remember { mutableStateOf<Triple<String, String, () -> Unit>?>(null) }
        val showReauth = remember { mutableStateOf(false) }
        // Restarts whenever the message changes, so each new toast gets its own clearing timer and
        // a replaced message does not inherit the old one.
        LaunchedEffect(toast.value) { clearToastLater(toast) }
        // Registered before the early returns so the launcher stays registered while the cropper
        // or delete flow is showing.
        val photoPicker = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { result ->
            loadPickedPhoto(scope, context, pickedBitmap, result)
        }
        // Checked first, so once deletion has finished, the deleted notice replaces everything
        // even while showDelete is still true.
        if (deleted.value) {
            AccountDeletedScreen(back)
            return
        }
        if (showDelete.value) {
            DeleteAccountScreen(
                onBack = { showDelete.value = false },
                onDeleted = { finishDeletion(context, deleted) },
            )
            return
        }
        val bitmap = pickedBitmap.value
        // A picked image opens the cropper. Cancelling clears pickedBitmap, which brings the form
        // back on the next composition.
        if (bitmap != null) {
            PhotoCropScreen(
                bitmap = bitmap,
                onBack = { pickedBitmap.value = null },
                onSave = { cropped -> uploadPhoto(scope, pickedBitmap, toast, cropped) },
            )
            return
        }
        // A Box is used so the dialogs and toast below can be layered over the scrolling column.
        Box(modifier = Modifier.fillMaxSize().background(colors.background)) {
            // imePadding comes after the scroll so the keyboard shrinks the visible area and the
            // focused field can still be scrolled into view.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .statusBarsPadding()
                    .verticalScroll(rememberScrollState())
                    .navigationBarsPadding()
                    .imePadding()
                    .padding(horizontal = 20.dp)
                    .padding(bottom = 32.dp),
            ) {
                Box(modifier = Modifier.padding(top = 8.dp)) {
                    iconButton(AppIcons.back, "Back", back, false)
                }
                Text(
                    text = "Account",
                    modifier = Modifier.padding(top = 12.dp),
                    color = colors.textPrimary,
                    style = AppType.screenTitle,
                )
                Text(
                    text = "Your profile and how you sign in. One account, here and at stridely.example.",
                    modifier = Modifier.padding(top = 6.dp),
                    color = colors.textSecondary,
                    style = AppType.body,
                )
                SectionCard(Modifier.fillMaxWidth().padding(top = 18.dp), 18.dp) {
                    ProfileCard(photoPicker, colors, profile, account, scope, toast)
                }
                FieldLabel("First name")
                // Edits go through InputLimiter together with saved, so typing interacts with the
                // Saved state that gates the button below.
                inputField(
                    firstName.value,
                    InputLimiter(firstName, saved, 0),
                    "First name", false, 0, true,
                )
                FieldLabel("Last name")
                inputField(
                    lastName.value,
                    InputLimiter(lastName, saved, 0),
                    "Last name", false, 0, true,
                )
                Text(
                    text = "Runners see it when you follow them or give them a tap on the back.",
                    modifier = Modifier.padding(top = 6.dp),
                    color = colors.textMuted,
                    style = AppType.caption,
                )
                FieldLabel("Email")
                Text(
                    text = profile.value?.email ?: "",
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(14.dp))
                        .background(colors.surfaceLow)
                        .padding(horizontal = 16.dp, vertical = 15.dp),
                    color = colors.textMuted,
                    style = AppType.body.copy(fontSize = 16.sp),
                )
                // Set by saveName when saving fails validation or the request; shown just under
                // the email field.
                val error = nameError.value
                if (error != null) {
                    Text(
                        text = error,
                        modifier = Modifier.padding(top = 10.dp),
                        color = colors.error,
                        style = AppType.bodySmall,
                    )
                }
                // Saving takes precedence over Saved, which takes precedence over the default
                // label.
                val saveLabel = if (saving.value) "Saving\u2026" else if (saved.value) "Saved" else "Save"
                PrimaryButton(
                    text = saveLabel,
                    onClick = { saveName(scope, saving, nameError, firstName, lastName, saved, toast) },
                    modifier = Modifier.fillMaxWidth().padding(top = 14.dp),
                    enabled = !saving.value && !saved.value &&
                        AuthManager.isFullName(firstName.value + " " + lastName.value) &&
                        firstName.value.trim() + " " + lastName.value.trim() != currentName,
                )
                Text(
                    text = "How you sign in",
                    modifier = Modifier.padding(top = 26.dp),
                    color = colors.textPrimary,
                    style = AppType.sectionTitle,
                )
                Text(
                    text = "Use any of these to sign in to Stridely, here and at stridely.example.",
                    modifier = Modifier.padding(top = 6.dp),
                    color = colors.textSecondary,
                    style = AppType.bodySmall,
                )
                // The linked provider ids are collected here and passed to the sign-in settings
                // card below.
                val providers = AuthManager.providerIds.collectAsState()
                // Runs the block again whenever the profile uid changes.
                @Suppress("UNCHECKED_CAST")
                LaunchedEffect(profile.value?.uid, block = SignOutCoroutine(2, null) as suspend CoroutineScope.() -> Unit)
                val activity = context as Activity
                SectionCard(Modifier.fillMaxWidth().padding(top = 12.dp), 18.dp) {
                    // Receives showReauth, toast and pendingAction, so actions inside the card can
                    // open the reauth dialog, post a toast or request a confirmation dialog
                    // handled further down.
                    AccountSettingsContent(colors, scope, activity, providers, profile, showReauth, toast, pendingAction)
                }
                SectionCard(Modifier.fillMaxWidth().padding(top = 22.dp), 18.dp) {
                    AccountLinksCard(openWeb, colors)
                }
                Text(
                    text = "Sign out or delete your account",
                    modifier = Modifier.padding(top = 26.dp),
                    color = colors.textPrimary,
                    style = AppType.sectionTitle,
                )
                Text(
                    text = "Deleting removes your account, your runs, your photo and your place in your clubs, straight away and for good. Club runs you added for a club stay with the club.",
                    modifier = Modifier.padding(top = 6.dp),
                    color = colors.textSecondary,
                    style = AppType.bodySmall,
                )
                Row(
                    modifier = Modifier.fillMaxWidth().padding(top = 14.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // Both actions share one row at equal weight. Signing out calls back into
                    // navigation, while delete only flips showDelete so the next composition
                    // returns into DeleteAccountScreen.
                    appButton("Sign out", { signOut(scope, back) }, Modifier.weight(1f), secondary = true)
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .height(52.dp)
                            .clip(RoundedCornerShape(16.dp))
                            .border(1.5.dp, colors.error.copy(alpha = 0.5f), RoundedCornerShape(16.dp))
                            .clickable { showDelete.value = true },
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(text = "Delete my account", color = colors.error, style = AppType.button)
                    }
                }
            }
            val action = pendingAction.value
            if (action != null) {
                // Destructured in the same order the Triple is built: title, message, then the
                // action run on confirm.
                val (title, message, confirm) = action
                AlertDialog(
                    onDismissRequest = { pendingAction.value = null },
                    confirmButton = { ConfirmActionButton(confirm, pendingAction, colors) },
                    dismissButton = { ActionDialogCancel(pendingAction, colors) },
                    title = { ActionDialogTitle(colors, title) },
                    text = { ActionDialogText(colors, message) },
                    containerColor = colors.card,
                )
            }
            if (showReauth.value) {
                // Remembered inside the if, so the password and its error are dropped each time
                // the dialog closes and a reopened dialog starts empty.
                val password = remember { mutableStateOf("") }
                val reauthError = remember { mutableStateOf<String?>(null) }
                AlertDialog(
                    onDismissRequest = { showReauth.value = false },
                    confirmButton = { ReauthConfirmButton(password, reauthError, showReauth, toast, scope) },
                    dismissButton = { ReauthCancelButton(showReauth, colors) },
                    title = { ReauthTitle(colors) },
                    text = { ReauthText(colors, profile, password, reauthError) },
                    containerColor = colors.card,
                )
            }
            // Drawn last inside the Box so it sits above the form, bottom-centred above the
            // navigation bar.
            val message = toast.value
            if (message != null) {
                Text(
                    text = message,
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .navigationBarsPadding()
                        .padding(bottom = 18.dp)
                        .clip(RoundedCornerShape(50))
                        .background(Color(0xE6121820))
                        .padding(horizontal = 16.dp, vertical = 10.dp),
                    color = Color.White,
                    style = AppType.bodySmall,
                )
            }
        }
    }

    /**
     * Lets the user position a bitmap in a square frame. Zoom comes from both pinch gestures and
     * the slider, which write the same state, and the current zoom, offset and frame size are
     * handed to savePhoto, which then calls onSave.
     */
    @Composable
    fun PhotoCropScreen(
        bitmap: Bitmap,
        onBack: () -> Unit,
        onSave: (String) -> Unit,
    ) {
        val colors = AppTheme.currentAppColors()
        // Kept within 1 to 4 by the slider; gesture handling also writes this same value.
        val zoom = remember { mutableFloatStateOf(1f) }
        val offset = remember { mutableStateOf(Offset.Zero) }
        val saving = remember { mutableStateOf(false) }
        // CropPreview and savePhoto both receive this value, and savePhoto reads it together with
        // zoom and offset.
        val frameSizePx = remember { mutableFloatStateOf(1000f) }
        val scope = rememberCoroutineScope()
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(colors.background, RectangleShape)
                .statusBarsPadding()
                .navigationBarsPadding()
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = "Cancel",
                    modifier = Modifier.clickable(onClick = onBack),
                    color = actionColor(),
                    style = AppType.button,
                )
                Spacer(Modifier.weight(1f))
                Text(text = "Your photo", color = colors.textPrimary, style = AppType.screenTitle)
                Spacer(Modifier.weight(1f))
                // While saving, the Save text is replaced by a spinner, which also removes its
                // click target and blocks a second save.
                if (saving.value) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(18.dp),
                        color = colors.accent,
                        strokeWidth = 2.dp,
                    )
                } else {
                    Text(
                        text = "Save photo",
                        modifier = Modifier.clickable {
                            savePhoto(scope, saving, onSave, bitmap, zoom, offset, frameSizePx)
                        },
                        color = actionColor(),
                        style = AppType.button,
                    )
                }
            }
            Text(
                text = "Drag to move it. Pinch or slide to zoom.",
                color = colors.textMuted,
                style = AppType.caption,
            )
            // aspectRatio(1f) makes the frame as tall as it is wide, and clip keeps the zoomed
            // image inside the rounded square.
            BoxWithConstraints(
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(1f)
                    .clip(RoundedCornerShape(16.dp))
                    .background(Color.Black, RectangleShape)
                    .pointerInput(Unit) { trackCropGestures(zoom, offset) },
            ) {
                CropPreview(bitmap, frameSizePx, zoom, offset)
            }
            Slider(
                value = zoom.floatValue,
                onValueChange = { zoom.floatValue = it },
                valueRange = 1f..4f,
                colors = SliderDefaults.colors(
                    thumbColor = colors.accent,
                    activeTrackColor = colors.accent,
                ),
            )
        }
    }

    /**
     * Loads a deletion preview, then either blocks deletion with a warning or asks the user to
     * type a confirmation string (and, for email sign-ins, their password) before the delete
     * button enables. Deletion itself runs in deleteAccount, which receives the activity and
     * reports through error, deleting and onDeleted.
     */
    @Composable
    fun DeleteAccountScreen(
        onBack: () -> Unit,
        onDeleted: () -> Unit,
    ) {
        val colors = AppTheme.currentAppColors()
        // The host activity, passed through to deleteAccount.
        val h = LocalContext.current as Activity
        val scope = rememberCoroutineScope()
        val profile = AuthManager.profileState.collectAsState()
        val state = remember { mutableStateOf<DeleteState?>(null) }
        val confirmText = remember { mutableStateOf("") }
        val password = remember { mutableStateOf("") }
        val deleting = remember { mutableStateOf(false) }
        val error = remember { mutableStateOf<String?>(null) }
        // Keyed on Unit, so the preview loads once per entry into this screen and fills state or
        // error.
        LaunchedEffect(Unit) { loadDeletionInfo(state, profile, confirmText, error) }
        val info = state.value
        var expected = ""
        if (info != null) {
            // Accounts with an empty email must type "DELETE"; all others must type their email.
            // The same value is the field placeholder and the value checked below.
            expected = if (info.email.length == 0) "DELETE" else info.email
        }
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(colors.background, RectangleShape)
                .statusBarsPadding(),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                iconButton(AppIcons.back, "Back", onBack, false)
                Spacer(Modifier.size(12.dp))
                Text(text = "Delete account", color = colors.textPrimary, style = AppType.screenTitle)
            }
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 20.dp)
                    .navigationBarsPadding()
                    .padding(bottom = 32.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                // Until the preview arrives, a load error is shown if set, otherwise a spinner.
                if (info == null) {
                    val message = error.value
                    if (message != null) {
                        Text(text = message, color = colors.error, style = AppType.emphasis)
                    } else {
                        CircularProgressIndicator(color = colors.accent)
                    }
                } else {
                    SectionCard(Modifier.fillMaxWidth(), 18.dp) {
                        DeleteWarningContent(0, colors, info).Content()
                    }
                    // When the user is the only manager of any club, a second warning card
                    // replaces the whole confirmation form, so no delete button is shown.
                    if (!info.onlyManagerOf.isEmpty()) {
                        SectionCard(Modifier.fillMaxWidth(), 18.dp) {
                            DeleteWarningContent(1, colors, info).Content()
                        }
                    } else {
                        val prompt = if (info.email.length == 0) "Type DELETE to confirm" else "Type your email to confirm"
                        Text(
                            text = prompt,
                            color = colors.textSecondary,
                            style = AppType.caption.copy(fontWeight = FontWeight.SemiBold),
                        )
                        inputField(
                            confirmText.value,
                            { confirmText.value = it },
                            expected, false, 200, true,
                        )
                        // Only email sign-ins are asked for a password here. Other providers get a
                        // note that they will confirm again with their provider.
                        if (profile.value?.via == SignInProvider.Email) {
                            Text(
                                text = "Your password",
                                color = colors.textSecondary,
                                style = AppType.caption.copy(fontWeight = FontWeight.SemiBold),
                            )
                            inputField(
                                password.value,
                                { password.value = it },
                                "Password", true, 200, true,
                            )
                        } else {
                            val providerName = if (profile.value?.via == SignInProvider.Apple) "Apple" else "Google"
                            Text(
                                text = "You\u2019ll confirm it\u2019s you with " + providerName + " once more.",
                                color = colors.textMuted,
                                style = AppType.caption,
                            )
                        }
                        val message = error.value
                        if (message != null) {
                            Text(text = message, color = colors.error, style = AppType.emphasis)
                        }
                        // Trimmed and compared ignoring case, so typing " delete " satisfies
                        // "DELETE". Email sign-ins also need a non-empty password.
                        val ready = confirmText.value.trim().equals(expected, ignoreCase = true) &&
                            (profile.value?.via != SignInProvider.Email || password.value.length > 0)
                        // The button fades to 40% alpha when it is not ready or a delete is
                        // running, and clickable is disabled in the same cases so repeat taps do
                        // nothing.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(16.dp))
                                .background(
                                    if (!ready || deleting.value) colors.error.copy(alpha = 0.4f) else colors.error,
                                    RectangleShape,
                                )
                                .clickable(enabled = ready && !deleting.value) {
                                    deleteAccount(scope, deleting, error, h, confirmText, password, onDeleted)
                                }
                                .padding(vertical = 15.dp),
                            horizontalArrangement = Arrangement.Center,
                        ) {
                            if (deleting.value) {
                                CircularProgressIndicator(
                                    modifier = Modifier.size(18.dp),
                                    color = Color.White,
                                    strokeWidth = 2.dp,
                                )
                            } else {
                                Text(text = "Delete my account", color = Color.White, style = AppType.screenTitle)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The final notice after deletion, showing a check icon, an explanation, and a Done button
     * that calls onDone.
     */
    @Composable
    fun AccountDeletedScreen(
        onDone: () -> Unit,
    ) {
        val colors = AppTheme.currentAppColors()
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(colors.background, RectangleShape)
                .statusBarsPadding()
                .navigationBarsPadding()
                .padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The icon path is built only when cachedIcon is null, then stored so every later
            // composition reuses the same ImageVector.
            var img = cachedIcon
            if (img == null) {
                val builder = ImageVector.Builder(
                    name = "Filled.CheckCircle",
                    defaultWidth = 24.dp,
                    defaultHeight = 24.dp,
                    viewportWidth = 24f,
                    viewportHeight = 24f,
                )
                val nodes = ArrayList<PathNode>(32)
                nodes.add(PathNode.MoveTo(12.0f, 2.0f))
                nodes.add(PathNode.CurveTo(6.48f, 2.0f, 2.0f, 6.48f, 2.0f, 12.0f))
                nodes.add(PathNode.RelativeReflectiveCurveTo(4.48f, 10.0f, 10.0f, 10.0f))
                nodes.add(PathNode.RelativeReflectiveCurveTo(10.0f, -4.48f, 10.0f, -10.0f))
                nodes.add(PathNode.ReflectiveCurveTo(17.52f, 2.0f, 12.0f, 2.0f))
                nodes.add(PathNode.Close)
                nodes.add(PathNode.MoveTo(10.0f, 17.0f))
                nodes.add(PathNode.RelativeLineTo(-5.0f, -5.0f))
                nodes.add(PathNode.RelativeLineTo(1.41f, -1.41f))
                nodes.add(PathNode.LineTo(10.0f, 14.17f))
                nodes.add(PathNode.RelativeLineTo(7.59f, -7.59f))
                nodes.add(PathNode.LineTo(19.0f, 8.0f))
                nodes.add(PathNode.RelativeLineTo(-9.0f, 9.0f))
                nodes.add(PathNode.Close)
                // The black fill is just a base, because Icon below tints the vector with
                // colors.secondary.
                builder.addPath(
                    pathData = nodes,
                    name = "",
                    fill = SolidColor(Color.Black),
                    fillAlpha = 1.0f,
                    stroke = null,
                    strokeAlpha = 1.0f,
                    strokeLineWidth = 1.0f,
                    strokeLineCap = StrokeCap.Butt,
                    strokeLineJoin = StrokeJoin.Bevel,
                    strokeLineMiter = 1.0f,
                )
                img = builder.build()
                cachedIcon = img
            }
            Icon(
                imageVector = img,
                contentDescription = null,
                modifier = Modifier.size(52.dp),
                tint = colors.secondary,
            )
            Text(text = "Your account is deleted", color = colors.textPrimary, style = AppType.headline)
            Text(
                text = "We\u2019ve deleted your Stridely account and everything in it, and emailed you to confirm. You\u2019re always welcome back: a new account takes a minute.",
                color = colors.textSecondary,
                style = AppType.body,
            )
            PrimaryButton("Done", onDone, Modifier.fillMaxWidth())
        }
    }

    /**
     * A pass-through to foundation Image with the same defaults, so callers can set only painter,
     * description and modifier.
     */
    @Composable
    fun PainterImage(
        painter: Painter,
        contentDescription: String?,
        modifier: Modifier,
        alignment: Alignment = Alignment.Center,
        contentScale: ContentScale = ContentScale.Fit,
        alpha: Float = 1f,
        colorFilter: ColorFilter? = null,
    ) {
        Image(painter, contentDescription, modifier, alignment, contentScale, alpha, colorFilter)
    }

    /**
     * One labelled row with an optional trailing control. A non-null value becomes a tappable pill
     * that calls b, and takes precedence over showDot. Otherwise showDot adds a static "Connected"
     * badge, and with neither nothing is drawn on the right.
     */
    @Composable
    fun ConnectionRow(
        status: String,
        title: String,
        value: String?,
        showDot: Boolean,
        b: () -> Unit,
    ) {
        val colors = AppTheme.currentAppColors()
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(modifier = Modifier.weight(1f).padding(end = 10.dp)) {
                Text(text = status, color = colors.textPrimary, style = AppType.title)
                Text(text = title, color = colors.textMuted, style = AppType.caption)
            }
            if (value != null) {
                // Exact, case-sensitive match: only "Disconnect" is drawn in the error colour, and
                // every other label uses the accent colour.
                val labelColor = if (value.equals("Disconnect")) colors.error else actionColor()
                Text(
                    text = value,
                    modifier = Modifier
                        .clip(CircleShape)
                        .border(1.dp, colors.border, CircleShape)
                        .clickable(onClick = b)
                        .padding(horizontal = 12.dp, vertical = 8.dp),
                    color = labelColor,
                    style = AppType.link,
                )
            } else if (showDot) {
                Text(
                    text = "Connected",
                    modifier = Modifier
                        .clip(CircleShape)
                        .background(Color(0x1F2FA884), RectangleShape)
                        .padding(horizontal = 10.dp, vertical = 5.dp),
                    color = Color(0xFF1C7C5F),
                    style = AppType.caption.copy(fontWeight = FontWeight.Bold),
                )
            }
        }
    }

    /**
     * A credit block with an optional logo, a data-sources link and a note, always followed by the
     * ConnectionStatus chips for cs.
     */
    @Composable
    fun WeatherCredit(
        cs: String,
        showAttribution: Boolean = true,
        onDark: Boolean = false,
        modifier: Modifier = Modifier,
    ) {
        val colors = AppTheme.currentAppColors()
        val context = LocalContext.current
        // On dark backgrounds a fixed light grey replaces the theme's muted colour so the text
        // stays readable.
        val textColor = if (onDark) Color(0xFFA9B8C5) else colors.textMuted
        Column(
            modifier = modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            if (showAttribution) {
                Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        PainterImage(
                            painter = rememberVectorPainter(if (!onDark && !colors.isDark) 2131165265 else 2131165266),
                            contentDescription = "Apple Weather",
                            modifier = Modifier.height(14.dp),
                            contentScale = ContentScale.FillHeight,
                        )
                        Text(
                            text = "Other data sources",
                            modifier = Modifier.clickable { openDataSources(context) },
                            color = textColor,
                            style = AppType.caption.copy(textDecoration = TextDecoration.Underline),
                        )
                    }
                    Text(
                        text = "Weather cost, heat and timings are Stridely\u2019s own calculations from Apple Weather data, which Stridely has modified.",
                        color = textColor,
                        style = AppType.caption.copy(fontSize = 12.sp),
                    )
                }
            }
            // Shown whether or not the attribution is shown, so setting showAttribution to false
            // leaves only the status chips.
            ConnectionStatus(cs, onDark)
        }
    }

    /**
     * The colour follows onDark rather than the theme, so callers on a dark band get white text
     * even in a light theme.
     */
    @Composable
    fun SectionTitle(
        title: String,
        onDark: Boolean = false,
    ) {
        Box(
            modifier = Modifier
                .padding(horizontal = 20.dp)
                .padding(top = 22.dp, bottom = 24.dp),
        ) {
            Text(
                text = title,
                color = if (onDark) Color.White else AppTheme.currentAppColors().textPrimary,
                style = AppType.sectionTitle,
            )
        }
    }

    /**
     * A wrapping row of source chips with an info dialog. The store is refreshed when this enters
     * composition, and nothing is drawn until it holds a value.
     */
    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    fun ConnectionStatus(
        status: String,
        onDark: Boolean = false,
    ) {
        val colors = AppTheme.currentAppColors()
        val context = LocalContext.current
        val sources = SourceStatusStore.state.collectAsState()
        val showInfo = remember { mutableStateOf(false) }
        // Declared before the early return below, so the refresh starts even while nothing is
        // drawn.
        LaunchedEffect(Unit) { refreshSources(context) }
        // Returns from the composable while the store is null, so neither the chips nor the dialog
        // appear until sources load.
        val value = sources.value ?: return
        val mutedColor = if (onDark) Color(0xFFA9B8C5) else colors.textMuted
        val strongColor = if (onDark) Color.White else colors.textPrimary
        val style = AppType.emphasis.copy(fontSize = 13.sp)
        FlowRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            // Gets showInfo, so a chip can open the dialog below.
            SourceChips(mutedColor, style, context, value, status, strongColor, showInfo)
        }
        if (showInfo.value) {
            AlertDialog(
                onDismissRequest = { showInfo.value = false },
                confirmButton = { SourcesConfirmButton(context, showInfo) },
                dismissButton = { SourcesDismissButton(showInfo, colors) },
                text = { SourcesInfoText(colors, value) },
                containerColor = colors.card,
            )
        }
    }

    /**
     * Returns immediately; runWithMessage runs in the given scope and reports into msg, so the
     * result shows up through that state and not as a return value.
     */
    fun showMessage(context: CoroutineScope, msg: MutableState<String?>, type: suspend () -> Any?, string: String) {
        context.launch { runWithMessage(msg, type, string) }
    }

    /**
     * Joins with commas and "and" before the last name, with no comma before "and". [] gives "",
     * ["A"] gives "A", ["A", "B"] gives "A and B", and ["A", "B", "C"] gives "A, B and C".
     */
    fun joinNames(value: List<String>): String {
        return if (value.size <= 1) {
            value.firstOrNull() ?: ""
        } else {
            value.dropLast(1).joinToString(", ") + " and " + value.last()
        }
    }
}

