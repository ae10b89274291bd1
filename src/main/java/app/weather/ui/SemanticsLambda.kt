/*
 * Writes a content description into a semantics receiver; kind 0 also sets Role.Image, and any
 * other kind sets only the description.
 */
package app.weather.ui

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role

class SemanticsLambda(
    private val description: String,
    private val kind: Int,
) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        when (kind) {
            0 -> {
                semantics.contentDescription = description
                semantics.role = Role.Image
            }
            else -> semantics.contentDescription = description
        }
    }
}
