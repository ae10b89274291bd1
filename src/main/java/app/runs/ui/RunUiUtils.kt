package app.runs.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.account.AuthManager
import app.account2.AppTheme
import app.ui.ClubEntryContent

object RunUiUtils {
    // --- clubs (helper "clubs"): the foot of the Clubs tab ---

    /** "Your club isn't here?" with Add your club, then Help and Privacy. */
    @Composable
    fun HelpFooter(navigate: (Any) -> Unit) {
        val colors = AppTheme.currentAppColors()
        val onClick = remember(navigate) {
            { key: String ->
                when (key) {
                    // Adding a club needs a verified account; others sign in first.
                    "add_club" -> navigate(if (AuthManager.profileFlow.value?.verified == true) "club-request" else "signin")
                    "help" -> navigate("https://service.example/support")
                    else -> navigate("https://service.example/privacy")
                }
            }
        }
        ClubEntryContent(0, onClick, colors)()
        ClubEntryContent(1, onClick, colors)()
    }
}
