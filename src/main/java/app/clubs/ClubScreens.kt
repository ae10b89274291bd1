/*
 * Composes four club screens as extensions on ClubUiUtils: the clubs tab with search, one club's
 * page, its members and requests, and the add-your-club form. Each screen keeps its state in
 * remembered holders, keyed on the slug where there is one. LaunchedEffect blocks fill those
 * holders, and they are handed to app.ui helpers that read and write the same instances. Reloads
 * work by bumping an integer counter that an effect is keyed on, so a join, a going change or a
 * member action makes the effect fetch again. Fetch failures land in a single error holder per
 * screen.
 */
package app.clubs

import android.widget.Toast
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.TextButton
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import app.account.AuthManager
import app.account.User
import app.account2.AppTheme
import app.ui.ClubRouteJob
import kotlinx.coroutines.CoroutineScope
import app.ui.ClubApi
import app.ui.leaveClubCoroutine
import app.ui.ClubRun
import app.ui.ClubsScreen
import app.ui.FetchClubRequest
import app.ui.GoingState
import app.ui.LoadRunsTask
import app.ui.HelpTextLambda
import app.ui.ActiveItemsPoller
import app.ui.LiveRunner
import app.ui.RunListLoader
import app.ui.RunWeather
import app.ui.RunWeatherLoader
import androidx.compose.runtime.key
import androidx.compose.runtime.produceState
import app.ui.SubmitRequestJob
import app.form.RequestForm
import androidx.compose.material3.OutlinedTextField
import app.ui.UrlAction
import app.ui.ApprovalButtons
import app.ui.ClubMember
import app.ui.LandmarkListLoader
import app.ui.checkProviderLinked
import app.ui.loadRunsAction
import app.ui.ConnectActionHandler
import app.ui.ShareLinkAction
import app.ui.toggleLive
import java.time.Instant
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.material3.MaterialTheme
import app.ui.RfClub
import app.ui.AppType
import com.google.android.gms.tasks.Task
import kotlinx.coroutines.tasks.await

// The club screens, reached through ClubUiUtils (they read the app theme, so they stand apart from
// its plain helpers).
/** The Clubs tab: featured clubs (while you have none), your clubs, and the club search. */
@Composable
fun ClubUiUtils.renderClubsScreen(navigate: (Any) -> Unit) {
    val colors = AppTheme.currentAppColors()
    val user = AuthManager.profileFlow.collectAsState().value
    // The latest profile is copied into this holder on every recomposition, so the loader launched
    // below reads the current user rather than the one captured when its effect started.
    val userState = remember { mutableStateOf<User?>(null) }
    userState.value = user
    // Starts null, which stays distinct from an empty list; LoadRunsTask is given this holder to
    // fill.
    val clubs = remember { mutableStateOf<List<RfClub>?>(null) }
    val featured = remember { mutableStateOf<List<RfClub>>(emptyList()) }
    val query = remember { mutableStateOf("") }
    // results takes three shapes: an empty list for a blank query, null while a search runs, and
    // the answer's list. It starts empty to match the initial blank query.
    val results = remember { mutableStateOf<List<RfClub>?>(emptyList()) }
    val error = remember { mutableStateOf<String?>(null) }
    // Keyed on the uid, so signing in, signing out or switching accounts loads again, while plain
    // recompositions with the same uid don't.
    LaunchedEffect(user?.uid) { LoadRunsTask(userState, error, clubs).run() }
    // Featured clubs load once each time this screen enters composition.
    LaunchedEffect(Unit) { RunListLoader(featured).load(this) }
    // A new query value cancels the effect still running for the old one, so only the latest
    // query's search finishes inside this block.
    LaunchedEffect(query.value) {
        error.value = null
        // A blank box shows the hint; otherwise the spinner until the search answers.
        if (query.value.isBlank()) {
            results.value = emptyList()
        } else {
            results.value = null
            loadRunsAction(query, error, results)
        }
    }
    Column(Modifier.fillMaxSize().background(colors.background).verticalScroll(rememberScrollState())) {
        // The ClubsScreen object is rebuilt only when navigate or colors change. The holders it
        // captures are the same remembered instances, so it still reads fresh values without being
        // recreated.
        remember(navigate, colors) { ClubsScreen(navigate, colors, clubs, featured, query, results, error) }()
    }
}

/** A club's page (club/{slug}): its runs with who's going, I'm in / I'm out, join and leave. */
@Composable
fun ClubUiUtils.renderClubScreen(slug: String, onBack: () -> Unit, navigate: (Any) -> Unit) {
    val colors = AppTheme.currentAppColors()
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val user = AuthManager.profileFlow.collectAsState().value
    // Every holder keyed on slug resets when this composable is reused for another club, so one
    // club's runs, status or counts never appear under the next.
    val club = remember(slug) { mutableStateOf<RfClub?>(null) }
    val runs = remember(slug) { mutableStateOf<List<ClubRun>>(emptyList()) }
    val status = remember(slug) { mutableStateOf<String?>(null) }
    // view maps a run id to my going state. counts maps a run id to its going total, which a
    // toggle can overwrite before the next fetch.
    val view = remember(slug) { mutableStateMapOf<String, GoingState>() }
    val counts = remember(slug) { mutableStateMapOf<String, Int>() }
    val error = remember(slug) { mutableStateOf<String?>(null) }
    val busy = remember(slug) { mutableStateOf(false) }
    val confirmLeave = remember(slug) { mutableStateOf(false) }
    val reload = remember(slug) { mutableIntStateOf(0) }
    val showPlace = remember { mutableStateOf<Boolean?>(true) }
    // Copied from the profile on each recomposition so checkProviderLinked, called from the effect
    // below, sees the current user.
    val userState = remember { mutableStateOf<User?>(null) }
    userState.value = user
    val isManager = remember(slug) { mutableStateOf(false) }
    // The page view, "/c/<slug>".
    LaunchedEffect(slug) { (ClubRouteJob(slug, null) as suspend CoroutineScope.() -> Unit)(this) }
    val live = remember(slug) { mutableStateOf<List<LiveRunner>>(emptyList()) }
    // Restarts for each new slug; the poller is given this slug's live holder.
    LaunchedEffect(slug) { ActiveItemsPoller(slug, live) }
    // Read on every recomposition; below, it switches live distances and paces between kilometres
    // and miles.
    val miles = app.account.Units.milesState.collectAsState().value
    // Keyed on slug, the signed-in uid and reload. Anything that bumps reload, such as a join
    // (below) or a going change (onChanged), therefore fetches the club and my view again.
    LaunchedEffect(slug, user?.uid, reload.intValue) {
        // The error is cleared first, so an old message disappears once a retry succeeds. The two
        // fetches fail separately: a failed club fetch leaves the previous club and runs in place
        // and still tries my view.
        error.value = null
        runCatching { ClubApi.fetchClub(slug) }
            .onSuccess { (c, upcoming) ->
                club.value = c
                runs.value = upcoming
                // counts is rebuilt from the server's going numbers, replacing any count a toggle
                // wrote locally.
                counts.clear()
                upcoming.forEach { counts[it.run.id] = it.going }
            }
            .onFailure { error.value = AuthManager.errorMessage(it) }
        // Only a signed-in user has a view. When signed out, status and view are cleared, so the
        // page shows the Join button and no going flags.
        if (user != null) {
            runCatching { ClubApi.fetchClubView(slug) }.onSuccess { (s, byRun) ->
                status.value = s
                view.clear()
                // Cleared before refilling, so a run missing from the new answer loses its entry.
                view.putAll(byRun)
            }.onFailure { error.value = AuthManager.errorMessage(it) }
            // Whether I manage it comes with my own clubs.
            checkProviderLinked(userState, slug, isManager)
        } else {
            status.value = null
            view.clear()
        }
    }
    Column(Modifier.fillMaxSize().background(colors.background).verticalScroll(rememberScrollState())) {
        Row(Modifier.fillMaxWidth().statusBarsPadding().padding(horizontal = 8.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically) {
            TextButton(onBack) { Text("\u2039 Back", color = colors.accent) }
        }
        val c = club.value
        // Until a club has loaded, the page shows only Back and then either a spinner or the
        // fetch's error. return@Column keeps the rest of the page from composing.
        if (c == null) {
            Box(Modifier.fillMaxWidth().padding(32.dp), contentAlignment = Alignment.Center) {
                val message = error.value
                if (message != null) Text(message, color = colors.textSecondary, style = AppType.body)
                else CircularProgressIndicator(Modifier.size(24.dp), colors.accent)
            }
            return@Column
        }
        Row(Modifier.padding(horizontal = 20.dp), horizontalArrangement = Arrangement.spacedBy(14.dp),
            verticalAlignment = Alignment.CenterVertically) {
            // The badge takes the club's colour string, or a dark fallback if it is missing or
            // malformed, and shows the first letter of the name; an empty name leaves it blank.
            Box(Modifier.size(56.dp).clip(CircleShape).background(parseColor(Color(0xFF0E1B26), c.colour)), contentAlignment = Alignment.Center) {
                Text(c.name.take(1).uppercase(), color = Color.White, fontWeight = FontWeight.Bold, fontSize = 22.sp)
            }
            Column(Modifier.weight(1f)) {
                Text(c.name, color = colors.textPrimary, style = AppType.sectionTitle)
                // Singular only for exactly one: 1 gives "1 member", while 0 gives "0 members".
                val members = "${c.members} ${if (c.members != 1) "members" else "member"}"
                // An empty area is dropped, so the caption never starts with a separator and can
                // be just "12 members".
                Text(listOfNotNull(c.line.takeIf { it.isNotEmpty() }, members).joinToString(" \u00b7 "),
                    color = colors.textSecondary, style = AppType.caption)
            }
        }
        // Join, or what the membership is; managers reach the members and add runs.
        Row(Modifier.padding(horizontal = 20.dp, vertical = 14.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // Any status other than member or pending shows the join button. That includes null,
            // when signed out or before my view loads.
            when (status.value) {
                "member" -> OutlinedButton({ confirmLeave.value = true }) { Text("Leave club") }
                "pending" -> Text("Request sent", color = colors.textSecondary, style = AppType.body)
                else -> Button({
                    // A signed-out tap goes to sign-in. busy ignores further taps until the join
                    // call ends and is reset on success and on failure alike.
                    if (user == null) {
                        navigate("signin")
                    } else if (!busy.value) {
                        busy.value = true
                        scope.launch {
                            runCatching { ClubApi.joinClub(slug) }
                                .onSuccess { status.value = it; reload.intValue++ }
                                .onFailure { error.value = AuthManager.errorMessage(it) }
                            busy.value = false
                        }
                    }
                }) { Text(if (c.open) "Join" else "Ask to join") }
            }
        }
        // Manager tools show only to a member whose isManager flag checkProviderLinked has set for
        // this slug.
        if (status.value == "member" && isManager.value) {
            Column(Modifier.padding(horizontal = 16.dp).clip(RoundedCornerShape(14.dp)).background(colors.card)) {
                // Each UrlAction is cast to a plain callback and remembered per slug and navigate,
                // so the click handlers aren't rebuilt on every recomposition. The two instances
                // differ only in their first argument.
                Box(Modifier.fillMaxWidth().clickable(onClick = remember(slug, navigate) { UrlAction(2, slug, navigate) as () -> Unit })) {
                    HelpTextLambda(colors, 1)()
                }
                app.ui.ListItemCompat("Add a run", "Put a run on the club\u2019s page", remember(slug, navigate) { UrlAction(1, slug, navigate) as () -> Unit })
            }
        }
        // Live now: the club's runners out running or just finished; one opens the club's live map on them.
        if (live.value.isNotEmpty()) {
            Text("Live now", Modifier.padding(start = 20.dp, top = 22.dp, bottom = 10.dp), colors.textPrimary, style = AppType.sectionTitle)
            Column(Modifier.padding(horizontal = 16.dp).clip(RoundedCornerShape(14.dp)).background(colors.card)) {
                for (runner in live.value) {
                    // The base unit is km; with miles on, it is scaled by 0.621371 and shown to
                    // one decimal, so 10 km reads "6.2 mi".
                    val k = if (miles) 0.621371 else 1.0
                    val distance = "%.1f %s".format(runner.km * k, if (miles) "mi" else "km")
                    app.ui.ListItemCompat(runner.name,
                        listOfNotNull(runner.status.label, runner.runName, distance, runner.formatPace(miles)).joinToString(" \u00b7 ")) {
                        navigate("clublive/$slug?pid=${runner.pid}")
                    }
                }
            }
        }
        // Errors appear here only once a club has loaded; before that, the placeholder box above
        // shows them instead.
        error.value?.let { Text(it, Modifier.padding(horizontal = 20.dp, vertical = 6.dp), color = colors.error, style = AppType.body) }
        Text("Runs", Modifier.padding(start = 20.dp, top = 22.dp, bottom = 10.dp), colors.textPrimary, style = AppType.sectionTitle)
        if (runs.value.isEmpty()) {
            Text("No runs on the club\u2019s page yet.", Modifier.padding(horizontal = 20.dp), colors.textSecondary, style = AppType.body)
        }
        Column(Modifier.padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // key(run id) ties each card's remembered flags, forecast and effects to its run, so
            // they follow the run when the list reorders or a run drops out.
            for (clubRun in runs.value) key(clubRun.run.id) {
                val id = clubRun.run.id
                // The weather at the run's next start, at the club's pace.
                val forecast = produceState<RunWeather?>(null, id, clubRun.next) {
                    clubRun.next?.let { RunWeatherLoader(context, clubRun.run, it, clubRun.run.pace).load(this) }
                }.value
                // Local copies of my going and weekly flags, so a tap can flip them at once,
                // before any server answer.
                val going = remember(slug, id) { mutableStateOf(false) }
                val weekly = remember(slug, id) { mutableStateOf(false) }
                // Whenever the fetched view for this run changes, it overwrites the local flags,
                // bringing them back in line with the server after a refetch.
                LaunchedEffect(view[id]) {
                    view[id]?.let { going.value = it.going; weekly.value = it.weekly }
                }
                // The boolean is ignored: the new count is stored for this run, and reload is
                // bumped so the whole page fetches again.
                val onChanged: (Boolean, Int) -> Unit = { _, count -> counts[id] = count; reload.intValue++ }
                val trailing: @Composable () -> Unit = {
                    if (status.value == "member") {
                        Column(horizontalAlignment = Alignment.End) {
                            // I'm in / I'm out flips going for the run's next date.
                            TextButton({
                                // The flip is optimistic. going changes before toggleLive runs,
                                // and toggleLive receives both the previous value and the going
                                // holder.
                                val was = going.value
                                going.value = !was
                                scope.launch {
                                    toggleLive(slug, clubRun.run, clubRun, !was, null, onChanged, was, context.applicationContext, going)
                                }
                            }) { Text(if (going.value) "I\u2019m out" else "I\u2019m in", color = colors.accent, fontWeight = FontWeight.SemiBold) }
                            // A weekly run can be joined every week: that puts you in as well.
                            if (clubRun.weekly) {
                                // The weekly option appears only on weekly runs, and only to
                                // members, because the whole trailing block sits inside the member
                                // check.
                                TextButton(ConnectActionHandler(weekly, scope, going, slug, clubRun.run, clubRun, onChanged, context.applicationContext) as () -> Unit) { Text(if (weekly.value) "Every week \u2713" else "Every week", color = colors.textSecondary, style = AppType.caption) }
                            }
                        }
                    }
                }
                // A count stored locally for this run wins over the run's fetched going number.
                val badge: @Composable () -> Unit = {
                    val count = counts[id] ?: clubRun.going
                    val people = (view[id]?.people ?: arrayListOf<Any?>()).mapNotNull { (it as? Pair<*, *>)?.first as? String }
                    val who = if (people.isEmpty()) null else people.take(3).joinToString(", ") + if (people.size > 3) " +${people.size - 3}" else ""
                    Text(listOfNotNull("$count going", who).joinToString(" \u00b7 "), color = colors.textSecondary, style = AppType.caption)
                }
                // A tap anywhere on the card goes through ShareLinkAction, cast to a plain
                // callback.
                Box(Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(colors.card)
                    .clickable(onClick = ShareLinkAction(navigate, slug, clubRun, 0) as () -> Unit)) {
                    // A run with no next start is drawn with the current time instead.
                    ClubsScreen(clubRun.run, trailing, colors, clubRun.next ?: Instant.now(), showPlace, forecast, badge)()
                }
            }
        }
        RunFormat.ScreenBottomBar("club", false)
    }
    if (confirmLeave.value) {
        // Shown while confirmLeave is set. Stay or a dismiss clears it, and Leave hands the
        // status, reload, error and confirmLeave holders to leaveClubCoroutine.
        AlertDialog(
            onDismissRequest = { confirmLeave.value = false },
            confirmButton = {
                TextButton({ scope.launch { leaveClubCoroutine(slug, status as MutableState<Any?>, reload, error, confirmLeave) } }) {
                    Text("Leave", color = colors.error)
                }
            },
            dismissButton = { TextButton({ confirmLeave.value = false }) { Text("Stay") } },
            title = { Text("Leave ${club.value?.name ?: "the club"}?") },
            text = { Text("Its runs come off your runs. You can join again later.") },
        )
    }
}

/** A club's members and requests (club-members/{slug}): approve, decline, remove, make managers. */
@Composable
fun ClubUiUtils.renderClubMembersScreen(slug: String, onBack: () -> Unit) {
    val colors = AppTheme.currentAppColors()
    val scope = rememberCoroutineScope()
    // members is null until the first load. The error line is composed before the null check, so a
    // message shows even while the spinner does.
    val members = remember(slug) { mutableStateOf<List<ClubMember>?>(null) }
    val error = remember(slug) { mutableStateOf<String?>(null) }
    // acting and tick are shared by both ApprovalButtons lists, so both sections see the same
    // in-progress value and the same reload counter.
    val acting = remember(slug) { mutableStateOf<String?>(null) }
    val tick = remember(slug) { mutableIntStateOf(0) }
    // Every done action bumps tick, and the list is read again.
    LaunchedEffect(slug, tick.intValue) { LandmarkListLoader(members, error, slug).load() }
    Column(Modifier.fillMaxSize().background(colors.background).verticalScroll(rememberScrollState())) {
        Row(Modifier.fillMaxWidth().statusBarsPadding().padding(horizontal = 8.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically) {
            TextButton(onBack) { Text("\u2039 Back", color = colors.accent) }
        }
        Text("Members", Modifier.padding(horizontal = 20.dp), colors.textPrimary, style = AppType.sectionTitle)
        error.value?.let { Text(it, Modifier.padding(horizontal = 20.dp, vertical = 6.dp), color = colors.error, style = AppType.body) }
        val all = members.value
        if (all == null) {
            Box(Modifier.fillMaxWidth().padding(32.dp), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(Modifier.size(24.dp), colors.accent)
            }
            return@Column
        }
        // Pending members form the requests. Everyone else counts as joined and is sorted managers
        // first, because false sorts before true, then by name, with a missing name sorting as
        // empty.
        val requests = ArrayList(all.filter { it.status == "pending" })
        val joined = ArrayList(all.filter { it.status != "pending" }.sortedWith(compareBy({ it.role != "manager" }, { it.name.orEmpty() })))
        // The requests section is left out entirely when nobody is asking.
        if (requests.isNotEmpty()) {
            Text("Asking to join", Modifier.padding(start = 20.dp, top = 22.dp, bottom = 10.dp), colors.textPrimary, style = AppType.title)
            Box(Modifier.padding(horizontal = 16.dp).clip(RoundedCornerShape(14.dp)).background(colors.card)) {
                // 0 is passed with the request list here and 1 with the member list below;
                // everything else they receive is the same.
                ApprovalButtons(0, requests, colors, scope, slug, acting, error, tick)()
            }
        }
        // "1 member", otherwise plural: 0 gives "0 members".
        Text("${joined.size} ${if (joined.size != 1) "members" else "member"}", Modifier.padding(start = 20.dp, top = 22.dp, bottom = 10.dp),
            colors.textPrimary, style = AppType.title)
        Box(Modifier.padding(horizontal = 16.dp).clip(RoundedCornerShape(14.dp)).background(colors.card)) {
            ApprovalButtons(1, joined, colors, scope, slug, acting, error, tick)()
        }
        RunFormat.ScreenBottomBar("club-members", false)
    }
}

/** The "add your club" request (club-request): the club, its town, website and your role; then thanks. */
@Composable
fun ClubUiUtils.renderClubRequestScreen(onBack: () -> Unit) {
    val colors = AppTheme.currentAppColors()
    val scope = rememberCoroutineScope()
    val form = remember { RequestForm() }
    // Once sent is true, HelpTextLambda's content replaces the form.
    val sent = remember { mutableStateOf<Boolean?>(null) }
    val error = remember { mutableStateOf<String?>(null) }
    // Nullable, but every check compares with true, so null behaves like not loading.
    val loading = remember { mutableStateOf<Boolean?>(false) }
    Column(Modifier.fillMaxSize().background(colors.background).verticalScroll(rememberScrollState())) {
        Row(Modifier.fillMaxWidth().statusBarsPadding().padding(horizontal = 8.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically) {
            TextButton(onBack) { Text("\u2039 Back", color = colors.accent) }
        }
        if (sent.value == true) {
            HelpTextLambda(colors, 0)()
            return@Column
        }
        Text("Add your club", Modifier.padding(horizontal = 20.dp), colors.textPrimary, style = AppType.sectionTitle)
        Text("Every club run on one page, with its weather at each runner\u2019s pace, and who\u2019s running. Free.",
            Modifier.padding(horizontal = 20.dp, vertical = 6.dp), colors.textSecondary, style = AppType.body)
        Column(Modifier.padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // Each field is cut to its limit as typed: 80 characters for name, town and role, 200
            // for the website. Longer pasted text is truncated, not refused.
            OutlinedTextField(form.club.value, { form.club.value = it.take(80) }, Modifier.fillMaxWidth(), label = { Text("Club name") }, singleLine = true)
            OutlinedTextField(form.area.value, { form.area.value = it.take(80) }, Modifier.fillMaxWidth(), label = { Text("Town") }, singleLine = true)
            OutlinedTextField(form.website.value, { form.website.value = it.take(200) }, Modifier.fillMaxWidth(), label = { Text("Website (if it has one)") }, singleLine = true)
            OutlinedTextField(form.role.value, { form.role.value = it.take(80) }, Modifier.fillMaxWidth(), label = { Text("Your role in the club") }, singleLine = true)
            error.value?.let { Text(it, color = colors.error, style = AppType.body) }
            Button({
                // A tap while sending does nothing. Otherwise the error clears and the form's
                // completeness decides between the hint and a send.
                if (loading.value != true) {
                    error.value = null
                    if (!form.state().complete) {
                        error.value = "Give the club\u2019s name and town."
                    } else {
                        loading.value = true
                        // SubmitRequestJob is passed as the coroutine block; it receives the sent,
                        // error and loading holders.
                        scope.launch(block = SubmitRequestJob(form, sent, error, loading))
                    }
                }
            }, Modifier.fillMaxWidth()) { Text(if (loading.value == true) "Sending\u2026" else "Send") }
        }
    }
}

