/*
 * Marks a composable's semantics as a tab for accessibility services, reporting it as selected
 * when enabled is true and unselected otherwise.
 */
package app.ui

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.selected

class SemanticsFlagSetter(private val enabled: Boolean) : Function1<SemanticsPropertyReceiver, Unit> {
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        semantics.role = Role.Tab
        semantics.selected = enabled
    }
}
