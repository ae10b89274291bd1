/*
 * Shows the report flow in a Material 3 modal bottom sheet. The form state is held here and
 * handed, with a coroutine scope and the context, to ReportSheetContent, which renders inside the
 * sheet.
 */
package app.actions

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import app.account2.AppTheme
import app.ui.ReportSheetContent

/** The "report" sheet for [kind] [id], titled [title]; [onDismiss] closes it, also once sent. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ReportDialog(title: String, kind: String, id: String, onDismiss: () -> Unit) {
    val colors = AppTheme.currentAppColors()
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // reason, details, error and sending are remembered for as long as the dialog stays composed.
    // They survive recomposition but start empty each time the dialog enters composition again.
    val reason = remember { mutableStateOf<String?>(null) }
    val details = remember { mutableStateOf<String?>(null) }
    val error = remember { mutableStateOf<String?>(null) }
    val sending = remember { mutableStateOf(false) }
    // A swipe or scrim tap calls onDismiss directly; the sheet takes the palette's card colour.
    ModalBottomSheet(onDismissRequest = onDismiss, containerColor = colors.card) {
        ReportSheetContent(colors, title, scope, context, kind, id, onDismiss, reason, details, error, sending)
    }
}
