/*
 * Builds the account screen's pieces from state that the screen hoists and passes in. The
 * composables read State values and write back to MutableState ones. The plain functions set busy
 * or error flags synchronously, then launch a coroutine on the given scope that finishes the work
 * in app.account2. The photo flow runs in order: loadPickedPhoto, then CropPreview reporting the
 * frame width, then savePhoto handing the current zoom, offset and width to
 * processBitmapCoroutine, then uploadPhoto. Each dialog piece closes its dialog by clearing
 * pendingAction, showReauth or showInfo.
 */
package app.ui

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import app.account.ProviderType
import app.account.User
import app.account.Profile
import app.account2.AppColors
import app.account2.SourceStatusStore
import app.account2.checkAppleSiteCoroutine
import app.account2.checkGoogleSiteCoroutine
import app.account2.launchAppleSiteCoroutine
import app.account2.launchGoogleSiteCoroutine
import app.account2.loadBitmapCoroutine
import app.account2.processBitmapCoroutine
import app.account2.reauthenticate
import app.account2.DisconnectAction
import app.account2.saveProfileCoroutine
import app.account2.savePhotoCoroutine
import app.components.Avatar
import app.components.accentColor
import app.components.inputField
import app.screens.Collections2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// The account screen's parts (app/screens/Collections2.kt): the profile card, the sign-in methods,
// the dialogs, the photo crop, and the jobs behind them.

/** The profile photo with its change / remove actions, and the name and e-mail. */
@Composable
fun ProfileCard(
    photoPicker: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
    colors: AppColors,
    profile: State<User?>,
    account: State<Profile>,
    scope: CoroutineScope,
    toast: MutableState<String?>,
) {
    // The account's own name wins. When it is null the signed-in user's name is used, and with
    // neither the name is an empty string, which both Avatar and the title receive.
    val name = account.value.name ?: profile.value?.name.orEmpty()
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(14.dp)) {
        Avatar(name, account.value.photo, 64.dp, colors.accent)
        Column(Modifier.weight(1f)) {
            Text(name, color = colors.textPrimary, style = AppType.title)
            Text(profile.value?.email.orEmpty(), color = colors.textMuted, style = AppType.caption)
            Row(Modifier.padding(top = 8.dp), horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                // The link text follows whether a photo exists. The tap builds an
                // ActivityLaunchAction over the picker with kind 3 and invokes it at once.
                Text(
                    if (account.value.photo == null) "Add a photo" else "Change photo",
                    Modifier.clickable { ActivityLaunchAction(photoPicker, 3)() },
                    color = accentColor(),
                    style = AppType.link,
                )
                // Remove is composed only while a photo is set. Its tap builds a DisconnectAction
                // with kind 0 on the screen's scope and toast, then invokes it.
                if (account.value.photo != null) {
                    Text(
                        "Remove",
                        Modifier.clickable { DisconnectAction(scope, toast, 0).invoke() },
                        color = colors.error,
                        style = AppType.link,
                    )
                }
            }
        }
    }
}

/** Links to the account on the web and to the privacy policy. */
@Composable
fun AccountLinksCard(openWeb: (String) -> Unit, colors: AppColors) {
    Column {
        // The trailing lambda passes the policy page's address to openWeb, so the caller decides
        // how the page is opened.
        Collections2.ConnectionRow("Privacy", "How your data is used and kept", "Open", false) {
            openWeb("https://app.example/privacy")
        }
    }
}

/**
 * The dialog is cleared before confirm runs. If confirm sets a new pending action, the reset
 * cannot wipe it out.
 */
@Composable
fun ConfirmActionButton(confirm: () -> Unit, pendingAction: MutableState<Triple<String, String, () -> Unit>?>, colors: AppColors) {
    TextButton(onClick = { pendingAction.value = null; confirm() }) { DialogButtonContent(11, colors) }
}

/**
 * Dismisses the dialog by clearing pendingAction; the stored action is never called on this path.
 */
@Composable
fun ActionDialogCancel(pendingAction: MutableState<Triple<String, String, () -> Unit>?>, colors: AppColors) {
    TextButton(onClick = { pendingAction.value = null }) { DialogButtonContent(12, colors) }
}

@Composable
fun ActionDialogTitle(colors: AppColors, title: String) {
    Text(title, color = colors.textPrimary, style = AppType.title)
}

@Composable
fun ActionDialogText(colors: AppColors, message: String) {
    Text(message, color = colors.textSecondary, style = AppType.body)
}

/** The add-a-password dialog: its title, its text with the password field, and its buttons. */
@Composable
fun ReauthTitle(colors: AppColors) {
    // The title comes from HelpTextLambda kind 13, built and invoked in one step.
    HelpTextLambda(colors, 13)()
}

@Composable
fun ReauthText(colors: AppColors, profile: State<User?>, password: MutableState<String>, reauthError: MutableState<String?>) {
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        // The hint names the signed-in user's e-mail; with no user the e-mail part is empty.
        Text(
            "Then you can also sign in with " + profile.value?.email.orEmpty() + " and this password.",
            color = colors.textSecondary,
            style = AppType.body,
        )
        // Typing writes straight into password, the same state ReauthConfirmButton hands to
        // PasswordSubmitAction.
        inputField(password.value, { password.value = it }, "Password (8 or more characters)", true, 200, true)
        // The error line is composed only while reauthError holds a message.
        reauthError.value?.let { Text(it, color = colors.error, style = AppType.emphasis) }
    }
}

@Composable
fun ReauthCancelButton(showReauth: MutableState<Boolean>, colors: AppColors) {
    // Cancel only hides the dialog. The typed password and any error stay in their states and show
    // again next time it opens.
    TextButton(onClick = { showReauth.value = false }) { DialogButtonContent(12, colors) }
}

@Composable
fun ReauthConfirmButton(
    password: MutableState<String>,
    reauthError: MutableState<String?>,
    showReauth: MutableState<Boolean>,
    toast: MutableState<String?>,
    scope: CoroutineScope,
) {
    // The click handler is built from the password, error, visibility and toast states. The label
    // is drawn by AddPasswordButton in the button's RowScope.
    TextButton(onClick = PasswordSubmitAction(scope, password, reauthError, showReauth, toast)) { app.account2.AddPasswordButton(this) }
}

/** The photo under the square crop frame, at [zoom] and moved by [offset]; the frame's width goes to [frameSizePx]. */
@Composable
fun BoxWithConstraintsScope.CropPreview(bitmap: Bitmap, frameSizePx: MutableFloatState, zoom: MutableFloatState, offset: MutableState<Offset>) {
    // The frame is as wide as the box's maximum width, converted to pixels with the current
    // density.
    val width = with(LocalDensity.current) { maxWidth.toPx() }
    // Keying the effect on the width writes the state once per width change rather than on every
    // recomposition. savePhoto later passes this value on.
    LaunchedEffect(width) { frameSizePx.floatValue = width }
    Image(
        bitmap.asImageBitmap(),
        contentDescription = null,
        modifier = Modifier.fillMaxSize().graphicsLayer {
            // Zoom and offset are read inside the graphics layer block, so pinch and drag updates
            // change only the layer's transform and do not re-lay out the image.
            scaleX = zoom.floatValue
            scaleY = zoom.floatValue
            translationX = offset.value.x
            translationY = offset.value.y
        },
        contentScale = ContentScale.Crop,
    )
    // The circular frame is drawn after the image, so it lies on top. It sits 1 dp inside the box.
    Box(Modifier.fillMaxSize().padding(1.dp).clip(CircleShape).border(2.dp, Color.White.copy(alpha = 0.8f), CircleShape))
}

/** Loads the picked photo (none when the picker was closed) for cropping. */
fun loadPickedPhoto(scope: CoroutineScope, context: Context, pickedBitmap: MutableState<Bitmap?>, result: Uri?) {
    // A null result means the picker was closed, so nothing is launched and pickedBitmap keeps its
    // value.
    if (result == null) return
    scope.launch { loadBitmapCoroutine(context, result, pickedBitmap) }
}

/** Encodes the cropped square as JPEG and hands it on. */
fun savePhoto(
    scope: CoroutineScope,
    saving: MutableState<Boolean>,
    onSave: (String) -> Unit,
    bitmap: Bitmap,
    zoom: MutableFloatState,
    offset: MutableState<Offset>,
    frameSizePx: MutableFloatState,
) {
    // saving is raised before the launch so the busy state shows at once; this function never
    // lowers it.
    saving.value = true
    scope.launch { processBitmapCoroutine(onSave, bitmap, zoom, offset, frameSizePx) }
}

/** Leaves the cropper and uploads the photo; the outcome shows as a toast. */
fun uploadPhoto(scope: CoroutineScope, pickedBitmap: MutableState<Bitmap?>, toast: MutableState<String?>, encoded: String) {
    // Clearing pickedBitmap first closes the cropper before the upload starts, so the upload's
    // result reaches the user only as a toast.
    pickedBitmap.value = null
    scope.launch { savePhotoCoroutine(encoded, toast) }
}

/** Saves the first and last name. */
fun saveName(
    scope: CoroutineScope,
    saving: MutableState<Boolean>,
    nameError: MutableState<String?>,
    firstName: MutableState<String>,
    lastName: MutableState<String>,
    saved: MutableState<Boolean>,
    toast: MutableState<String?>,
) {
    // saving is raised and any earlier nameError is cleared synchronously. Both, along with the
    // name and result states, go to the coroutine.
    saving.value = true
    nameError.value = null
    scope.launch { saveProfileCoroutine(firstName, lastName, saved, toast, nameError, saving) }
}

/** Confirms it's the user once more, then deletes the account. */
fun deleteAccount(
    scope: CoroutineScope,
    deleting: MutableState<Boolean>,
    error: MutableState<String?>,
    activity: Activity,
    confirmText: MutableState<String>,
    password: MutableState<String>,
    onDeleted: () -> Unit,
) {
    // deleting is raised and the last error is cleared before reauthenticate runs. It gets the
    // activity, the typed confirmation, the password, onDeleted, and the same error and deleting
    // states.
    deleting.value = true
    error.value = null
    scope.launch { reauthenticate(activity, confirmText, password, onDeleted, error, deleting) }
}

/** Shows the "deleted" screen. */
fun finishDeletion(context: Context, deleted: MutableState<Boolean>) {
    deleted.value = true
}

/** The data-source credit: the status, then each source, then an "i" that explains them. */
@Composable
fun SourceChips(
    mutedColor: Color,
    style: TextStyle,
    context: Context,
    value: List<String>,
    status: String,
    strongColor: Color,
    showInfo: MutableState<Boolean>,
) {
    // On screen: the status in the strong colour, each source in the muted colour in list order,
    // then the info mark. An empty list leaves just the status and the mark.
    Text(status, color = strongColor, style = style)
    for (source in value) Text(source, color = mutedColor, style = style)
    // The info mark only raises showInfo. SourcesConfirmButton and SourcesDismissButton lower it
    // again.
    Text("\u24d8", Modifier.clickable { showInfo.value = true }, color = mutedColor, style = style)
}

@Composable
fun SourcesConfirmButton(context: Context, showInfo: MutableState<Boolean>) {
    // showInfo is lowered before the page opens, so the dialog is already dismissed when the user
    // comes back.
    TextButton(onClick = { showInfo.value = false; openDataSources(context) }) {
        Text("Data sources", color = accentColor(), style = AppType.label)
    }
}

@Composable
fun SourcesDismissButton(showInfo: MutableState<Boolean>, colors: AppColors) {
    TextButton(onClick = { showInfo.value = false }) { DialogButtonContent(10, colors) }
}

@Composable
fun SourcesInfoText(colors: AppColors, value: List<String>) {
    Text(
        "Forecasts here are built from " + Collections2.joinNames(value) + ".",
        color = colors.textSecondary,
        style = AppType.body,
    )
}

/** Opens the page listing the data sources. */
fun openDataSources(context: Context) = openUrl(context, "https://app.example/data-sources")

/** Loads the sources the forecasts credit. */
fun refreshSources(context: Context) {
    // The store is filled only while it holds null. A list already there, even an empty one, is
    // left unchanged.
    if (SourceStatusStore.state.value == null) SourceStatusStore.state.value = listOf("Apple Weather")
}
