/*
 * Draws one club member as a full-width row. On the left are the name and, for managers, a role
 * caption, weighted to take the free width; on the right are the manager's choices. Each option
 * triple becomes a text button coloured error or primary by its third value. A tap passes the
 * option's action string, not its label, to fire.
 */
package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * One member with the choices a manager has for them: (label, action, destructive). While the
 * member's action runs ([open]) a spinner stands in for the choices.
 */
@Composable
fun ApproveButton(member: ClubMember, open: Boolean, options: List<Triple<String, String, Boolean>>, fire: (String) -> Unit) {
    val scheme = MaterialTheme.colorScheme
    Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            // A member without a name shows as Runner. The role caption needs the exact lowercase
            // string manager.
            Text(member.name ?: "Runner", color = scheme.onSurface, style = AppType.title)
            if (member.role == "manager") Text("Manager", color = scheme.onSurfaceVariant, style = AppType.caption)
        }
        // While open is true no option button is composed at all, so this row cannot call fire
        // again until open turns false.
        if (open) {
            CircularProgressIndicator(Modifier.size(20.dp), scheme.primary)
        } else {
            // An empty option list leaves the right side empty, and the name column takes the
            // whole row.
            Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                options.forEach { (label, action, destructive) ->
                    TextButton({ fire(action) }) {
                        Text(label, color = if (destructive) scheme.error else scheme.primary, fontWeight = FontWeight.SemiBold)
                    }
                }
            }
        }
    }
}
