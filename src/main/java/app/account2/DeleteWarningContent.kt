package app.account2

import Y5.h_2
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.account.AccountProfile
import app.ui.AppType

/**
 * strings supplies the heading, body and caution colors.
 */
class DeleteWarningContent(private val kind: Int, private val strings: AppColors, private val summary: AccountProfile) {

  @Composable
  fun Content() {
    // Kind 0 lists what deletion removes; every other value shows the only-manager notice instead.
    when (kind) {
      0 -> {
          Column(
              modifier = Modifier.padding(16.dp),
              verticalArrangement = Arrangement.spacedBy(6.dp),
              horizontalAlignment = Alignment.Start
          ) {
              Text(
                  text = "This deletes, for good:",
                  color = strings.textPrimary,
                  style = AppType.sectionTitle
              )
              val runCount = summary.runCount

              // For example, 0 gives the no-runs line, 1 gives "Your 1 run and your profile." and
              // 3 gives "Your 3 runs and your profile."
              val text = if (runCount == 0)"Your profile. You have no runs of your own."
              else "Your $runCount ${if (runCount == 1) "run" else "runs"} and your profile."

              val clubs = summary.clubs

              // listOfNotNull drops the club line when clubs is empty, so two or three bullets
              // show.
              val lines =
                  listOfNotNull(
                      text,
                      if (clubs.isNotEmpty()) {
                          "Your place in ${h_2.s(clubs)}. Club runs stay with the club."
                      } else {
                          null
                      },
                      "Your follow link and followers, and anything you’ve shared live."
                  )
              for (ch in lines) {
                  Row(
                      horizontalArrangement = Arrangement.Start,
                      verticalAlignment = Alignment.CenterVertically
                  ) {
                      // The bullet is a separate Text with body color but no body style.
                      Text(text = "•  ", color = strings.textSecondary)
                      Text(
                          text = ch,
                          color = strings.textSecondary,
                          style = AppType.body
                      )
                  }
              }

              Text(
                  text = "This can’t be undone.",
                  color = strings.caution,
                  style = AppType.emphasis
              )
          }
      }
      else -> {
          Column(
              modifier = Modifier.padding(16.dp),
              verticalArrangement = Arrangement.spacedBy(6.dp),
              horizontalAlignment = Alignment.Start
          ) {
              Text(
                  text = "First, another manager",
                  color = strings.textPrimary,
                  style = AppType.sectionTitle
              )
              val text = "You’re the only manager of ${h_2.s(summary.clubName)}. Add another manager on clubsite.example first, or email hello@clubsite.example and we’ll close the club."

              Text(
                  text = text,
                  color = strings.textSecondary,
                  style = AppType.body
              )
          }
      }
    }
  }
}
