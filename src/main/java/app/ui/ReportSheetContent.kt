/*
 * Renders the sheet body from MutableState holders owned by the caller. Tapping a reason row
 * writes its key into selectedReason, the details field writes into details, and errorMessage
 * appears in the error colour whenever it is non-null. The send button gets an enabled value of
 * true only while a reason is chosen and isSending is false. Its click hands every holder, along
 * with the context, both ids, the reporter scope and onSend, to sendReport.
 */
package app.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.account2.AppColors
import app.components.PrimaryButton
import kotlinx.coroutines.CoroutineScope as ReportRepository
import app.components.SectionLabel
import app.components.inputField

/** The "report a person" sheet body — reason picker, optional details, send. */
@Composable
internal fun ColumnScope.ReportSheetContent(
    colors: AppColors,
    title: String,
    reporter: ReportRepository,
    context: Context,
    contentId: String,
    sourceId: String,
    onSend: () -> Unit,
    selectedReason: MutableState<String?>,
    details: MutableState<String?>,
    errorMessage: MutableState<String?>,
    isSending: MutableState<Boolean>,
) {
    // Each pair is a key and its shown label, and only the key goes into selectedReason. Renaming
    // a label leaves the stored values alone, but changing a key changes what selectedReason
    // holds.
    val reasons =
        listOf(
            "name" to "Their name or photo",
            "words" to "Their words",
            "spam" to "Spam or a fake account",
            "safety" to "Someone may be in danger",
            "other" to "Something else",
        )

    // The column scrolls and is padded for the navigation bar and the keyboard, so the details
    // field and the button can still be reached when the IME opens on a short screen.
    Column(
        Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .navigationBarsPadding()
            .imePadding()
            .padding(horizontal = 20.dp)
            .padding(bottom = 20.dp),
    ) {
        Text(title, color = colors.textPrimary, style = AppType.display.copy(fontSize = 30.sp))
        for ((currentReason, label) in reasons) {
            // A row is highlighted when its key equals the stored key. While selectedReason is
            // null, as it is before any tap, no row is marked.
            val isSelected = selectedReason.value == currentReason
            // The whole row is the click target. clip comes before clickable so the ripple keeps
            // the 14.dp rounded shape, and the inner padding comes after so it lies inside the
            // touch area.
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp)
                    .clip(RoundedCornerShape(14.dp))
                    .border(1.5.dp, if (isSelected) colors.accent else colors.border, RoundedCornerShape(14.dp))
                    .clickable { selectedReason.value = currentReason }
                    .padding(horizontal = 14.dp, vertical = 13.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Radio-style ring, filled with a dot when this reason is chosen
                Box(
                    Modifier
                        .size(20.dp)
                        .clip(CircleShape)
                        .border(2.dp, if (isSelected) colors.accent else colors.border, CircleShape),
                    contentAlignment = Alignment.Center,
                ) {
                    if (isSelected) {
                        // The 10.dp dot is centred inside the 20.dp ring by the outer Box's
                        // contentAlignment.
                        Box(
                            Modifier
                                .size(10.dp)
                                .clip(CircleShape)
                                .background(colors.accent, RectangleShape),
                        )
                    }
                }
                Text(label, color = colors.textPrimary, style = AppType.body)
            }
        }

        SectionLabel("Anything we should know? (optional)")
        // The field is bound both ways: it shows details.value, and each change reported by
        // inputField is written back into details.
        inputField(details.value, { details.value = it }, "", false, 0, false)
        // The line shows only while errorMessage is non-null, so setting it back to null removes
        // it.
        errorMessage.value?.let {
            Text(it, Modifier.padding(top = 8.dp), color = colors.error, style = AppType.bodySmall)
        }

        // While isSending is true the label reads Sending… and the enabled argument is false; it
        // is also false until a reason has been picked.
        PrimaryButton(
            if (isSending.value) "Sending…" else "Send report",
            {
                // The holders are passed as MutableState objects, so sendReport can set isSending
                // or errorMessage and the sheet recomposes with the new values.
                sendReport(reporter, selectedReason, isSending, errorMessage, context, contentId, sourceId, details, onSend)
            },
            Modifier
                .fillMaxWidth()
                .padding(top = 16.dp),
            selectedReason.value != null && !isSending.value,
            true,
        )
        Text(
            "A person looks at every report within 24 hours. They won’t know it was you.",
            Modifier.padding(top = 10.dp),
            color = colors.textSecondary,
            style = AppType.label,
        )
    }
}
