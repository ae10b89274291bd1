/*
 * Holds reusable composable button labels for RowScope content slots, each one a Text in
 * AppType.button style.
 */
package app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import app.account2.AppTheme
import app.theme.ButtonColors

object TextButtonContent {
    /**
     * Kept as stored lambdas so callers can pass a label directly wherever a RowScope composable
     * content block is expected.
     */
    val continueButton: @Composable RowScope.() -> Unit = {
        Text("Continue", color = ButtonColors.textColor(), style = AppType.button)
    }
    val allowButton: @Composable RowScope.() -> Unit = {
        Text("Allow", color = ButtonColors.textColor(), style = AppType.button)
    }
    /**
     * Unlike the other labels, which use ButtonColors.textColor, Stop takes the theme's error
     * colour.
     */
    val stopButton: @Composable RowScope.() -> Unit = {
        Text("Stop", color = AppTheme.colors().error, style = AppType.button)
    }
    val keepGoingButton: @Composable RowScope.() -> Unit = {
        Text("Keep going", color = ButtonColors.textColor(), style = AppType.button)
    }
    val talkButton: @Composable RowScope.() -> Unit = {
        Text("Talk to us", color = ButtonColors.textColor(), style = AppType.button)
    }
}
