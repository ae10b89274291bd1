package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.account.ProviderType
import app.account.User
import app.account.Profile
import app.account2.AppColors
import app.runs.ui.RunUiUtils

/**
 * Account header. Signed in, it shows the avatar, name and sign-in method. Signed out, it shows a
 * placeholder icon and a sign-in prompt. State values are read during composition, so the header
 * recomposes when they change.
 */
class AccountCardSection(
    private val signedIn: Boolean,
    private val uiState: AppColors,
    private val accountState: MutableState<User?>,
    profileState: MutableState<Profile>,
) : @Composable () -> Unit {
    private val profileState = profileState

    @Composable
    override fun invoke() {
        val text = Modifier.padding(horizontal = 16.dp, vertical = 14.dp)
        val span = Arrangement.spacedBy(14.dp)
        Row(modifier = text, horizontalArrangement = span, verticalAlignment = Alignment.CenterVertically) {
            if (signedIn) {
                // With no user, an empty name is passed to the avatar.
                RunUiUtils.UserAvatar(accountState.value?.name ?: "", profileState.value.photoUrl, 58)
            } else {
                // Same 58 dp as the avatar, so the row keeps its height in both states.
                Box(
                    modifier = Modifier.size(58.dp).clip(CircleShape).background(uiState.surfaceLow, RectangleShape),
                    contentAlignment = Alignment.Center,
                    content = {
                        Icon(
                            imageVector = Autorenew,
                            contentDescription = null,
                            modifier = Modifier.size(28.dp),
                            tint = uiState.textSecondary
                        )
                    }
                )
            }
            // weight(1f) gives the text column the leftover width and pushes the action label to
            // the end.
            Column(modifier = Modifier.weight(1f)) {
                // An empty name counts as missing and shows "Your account".
                val str: String =
                    if (signedIn) (accountState.value?.name?.ifEmpty { null } ?: "Your account") else "Sign in"
                Text(str, color = uiState.textPrimary, style = AppType.title.copy(fontSize = 18.sp))
                val str2: String = if (signedIn) {
                    // Other providers, or a null user, fall back to the email; with no email this
                    // is an empty string.
                    when (accountState.value?.provider) {
                        ProviderType.Apple -> "Signed in with Apple"
                        ProviderType.Google -> "Signed in with Google"
                        else -> accountState.value?.email ?: ""
                    }
                } else {
                    "Your runs, clubs and live tracking"
                }
                Text(str2, color = uiState.textSecondary, maxLines = 2, style = AppType.subtitle)
            }
            val str3: String = if (signedIn) "Edit" else "Sign in"
            Text(
                str3,
                color = RunUiUtils.accentColor(),
                style = AppType.button.copy(fontSize = 14.sp)
            )
        }
    }
}
