/*
 * Builds the runs tab as a stack of sections chosen by the session user's verified flag. A
 * verified user sees a new-run pill, then a spinner, an empty prompt or the upcoming runs, and
 * then a foldable list of past runs. The first upcoming run gets a forecast card and the rest get
 * compact rows. Anyone else sees only a sign-in prompt. Each run row sends taps to openRun and its
 * actions to RunActions, passing the same repository, context, selection and scroll state, so they
 * all work on shared state.
 */
package app.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.components.EmptyState
import app.theme.appColors

/**
 * The caller passes runs already split into upcoming and past lists, and this function does no
 * filtering or sorting. The loading list is only checked for null, and pastExpanded is read and
 * flipped here, so the fold state lives with the caller.
 */
@Composable
private fun RunsScreen(navigate: (String) -> Unit, runs: List<DashItem>, upcomingRuns: List<DashItem>, pastRuns: List<DashItem>, repository: ReportRepository, context: Context, session: MutableState<User?>, loading: MutableState<List<DashItem>?>, selection: MutableState<LoadedItem?>, scrollState: MutableState<ScrollState>, pastExpanded: MutableState<Boolean>) {
    // "New run" pill, only for a verified account
    if (session.value?.verified == true) {
        Row(
            Modifier.padding(start = 20.dp, top = 12.dp)
                .clip(CircleShape)
                .background(Accent)
                .clickable { navigate("new") }
                .padding(horizontal = 16.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(PlusIcon, null, Modifier.size(16.dp), tint = Color.White)
            Spacer(Modifier.size(6.dp))
            Text("New run", color = Color.White, style = LabelStyle.copy(fontSize = 14.5.sp))
        }
    }
    if (session.value?.verified == true) {
        when {
            // This check comes first, so while loading is still null the spinner shows even if
            // runs already has items.
            loading.value == null -> Box(Modifier.fillMaxWidth().padding(40.dp), Alignment.Center) { CircularProgressIndicator(color = Accent) }
            // The order matters here. With no runs at all the general empty content shows. Only
            // when runs is non-empty but upcomingRuns is empty does the "Nothing coming up" prompt
            // appear, so three past runs and no upcoming ones lead there, and the Past section
            // below still lists the three.
            runs.isEmpty() -> EmptyRunsContent(navigate)
            upcomingRuns.isEmpty() -> EmptyState(
                RunsIcon,
                "Nothing coming up",
                "Add a run or a race, or tap I\u2019m in on one of your club\u2019s.",
                "New run",
            ) { navigate("new") }
            else -> {
                // the next run gets the full forecast card
                val first = upcomingRuns.first()
                // startedAt is forced non-null, so an upcoming item without a start time throws
                // here. The same holds for the later rows.
                val firstDate = first.startedAt!!
                ForecastCard(
                    first.run, firstDate, first.summary, first.forecast,
                    { RunActions(first, navigate, repository, context, selection, scrollState) },
                    { openRun(first, navigate, repository, context, selection, scrollState) },
                )
                // With one upcoming run the heading and list are skipped. With four, drop(1) puts
                // three rows under "Coming up".
                if (upcomingRuns.size > 1) {
                    Text(
                        "Coming up",
                        Modifier.padding(start = 20.dp, top = 24.dp, end = 20.dp, bottom = 10.dp),
                        color = appColors().heading,
                        style = SectionStyle,
                    )
                    Column(Modifier.padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                        upcomingRuns.drop(1).forEach { r ->
                            UpcomingRunItem(
                                r.run, r.startedAt!!,
                                { RunBadge(r) },
                                { RunActions(r, navigate, repository, context, selection, scrollState) },
                                { openRun(r, navigate, repository, context, selection, scrollState) },
                            )
                        }
                    }
                }
            }
        }
    } else {
        // A null session and an unverified user both land here, because the comparison with true
        // fails for both null and false.
        EmptyState(
            RunsIcon,
            "Your runs, with their weather",
            "Sign in to keep your runs: the heat, dew point and what the weather costs at your pace, for every run, here and at paceweather.example.",
            "Sign in",
        ) { navigate("signin") }
    }
    if (session.value?.verified == true) {
        // With no past runs the whole section, header included, is left out, whatever pastExpanded
        // holds.
        if (pastRuns.isNotEmpty()) {
            // tapping the header folds or opens the past runs
            Row(
                Modifier.fillMaxWidth()
                    .clickable { pastExpanded.value = !pastExpanded.value }
                    .padding(start = 20.dp, top = 24.dp, end = 20.dp, bottom = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text("Past", color = appColors().heading, style = SectionStyle)
                // The weight on the count fills the leftover width, which pushes the chevron to
                // the row's right edge.
                Text("  ${pastRuns.size}", Modifier.weight(1f), color = appColors().muted, style = CountStyle)
                // The chevron turns 90 degrees when the list is open. Its content description
                // names what a tap will do next, so it reads "Fold" while the list is open.
                Icon(
                    ChevronIcon,
                    if (pastExpanded.value) "Fold" else "Open",
                    Modifier.size(18.dp).rotate(if (pastExpanded.value) 90f else 0f),
                    tint = appColors().muted,
                )
            }
            if (pastExpanded.value) {
                Column(Modifier.padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    pastRuns.forEach { r ->
                        RunListItem(
                            r,
                            { RunActions(r, navigate, repository, context, selection, scrollState) },
                            { openRun(r, navigate, repository, context, selection, scrollState) },
                        )
                    }
                }
            }
        }
    }
    Y5.o("home", modifier = Modifier.padding(horizontal = 20.dp).padding(top = 26.dp))
    Spacer(Modifier.height(24.dp))
}
