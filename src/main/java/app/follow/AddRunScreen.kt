package app.follow

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.account.AuthManager
import app.events.DateFormats
import app.share.SharedRunFile
import app.ui.DeleteRunAction
import app.ui.NewRoute
import app.ui.RaceRepository
import app.ui.RfEntry
import app.ui.RunPlan
import app.ui.RouteRepository
import app.ui.RunsStore
import app.ui.ShareCardContent
import app.ui.StoryImageDownloader
import app.account2.AppTheme
import androidx.compose.runtime.produceState
import java.io.File
import app.ui.ConnectActionHandler
import app.ui.ScaleAdjustJob
import app.ui.SetToggleAction
import app.ui.TimePickerCallback
import app.ui.DatePickedListener
import app.ui.LoadCachedLevelJob
import app.ui.ResultPairCoroutine
import app.ui.importRouteFile
import androidx.compose.material3.Icon
import androidx.compose.foundation.layout.size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import app.actions.ActionButton
import app.ui.AppType
import app.ui.screens.FollowCodeScreen
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import helpers.AppHelpers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import java.time.LocalDate
import java.util.Locale
import java.util.UUID

/** The run form and the small helpers that the run screens share. */
object AddRunScreen {
    // -- Helpers (runs helper) ----------------------------------------------------------------

    /** Opens a web page or a mailto: link in the app that handles it. */
    @JvmStatic
    fun openUrl(context: Context, url: String) {
        val uri = Uri.parse(url)
        val intent = if (uri.scheme == "mailto") Intent(Intent.ACTION_SENDTO, uri) else Intent(Intent.ACTION_VIEW, uri)
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /**
     * A goal time written as hours and minutes ("3:45") or with seconds ("3:45:30"), in seconds;
     * null for blank or any other text.
     */
    @JvmStatic
    fun parseTimeToSeconds(text: String): Int? {
        val parts = text.trim().split(':')
        if (parts.size !in 2..3 || parts.any { it.isEmpty() || !it.all(Char::isDigit) }) return null
        val n = parts.map { it.toInt() }
        if (n.drop(1).any { it > 59 }) return null
        val seconds = n[0] * 3600 + n[1] * 60 + (n.getOrNull(2) ?: 0)
        return seconds.takeIf { it > 0 }
    }

    /**
     * A goal or result time as hours and minutes, "1:02" for 3725 s: what formatDuration of
     * app/ui/WeatherCards.kt writes. While that file is out of the build the form formats here;
     * once it is in, this can hand over to it.
     */
    @JvmStatic
    fun formatDuration(seconds: Int): String = "${seconds / 3600}:${"%02d".format(Locale.ROOT, (seconds % 3600) / 60)}"

    // -- The run form: new run (new-run, or a club's run with [slug]), edit run (edit/{id}) ------

    private val weekdays = listOf("S", "M", "T", "W", "T", "F", "S") // 0 = Sunday, as stored

    /**
     * The run form. A new run starts from a route file (picked here, or sent to the app and waiting
     * in [SharedRunFile]); an existing run ([id]) is loaded to edit or delete. Saving writes
     * runs/{id} and opens the run's page through [open]; [onBack] leaves.
     */
    @Composable
    fun RunForm(id: String?, slug: String?, onBack: () -> Unit, open: (String) -> Unit) {
        val context = LocalContext.current
        val scope = rememberCoroutineScope()
        val loaded = remember { mutableStateOf<RunPlan?>(null) }
        val route = remember { mutableStateOf<NewRoute?>(null) }
        val name = remember { mutableStateOf("") }
        val race = remember { mutableStateOf(false) }
        val days = remember { mutableStateOf<Set<Int>>(setOf(LocalDate.now().dayOfWeek.value % 7)) }
        val once = remember { mutableStateOf<LocalDate?>(null) }
        val time = remember { mutableStateOf("07:00") }
        val pace = remember { mutableIntStateOf(360) }
        val goal = remember { mutableStateOf("") }
        val place = remember { mutableStateOf("") }
        val private = remember { mutableStateOf(false) }
        val error = remember { mutableStateOf<String?>(null) }
        val busy = remember { mutableStateOf(false) }
        val askDelete = remember { mutableStateOf(false) }

        fun takeRoute(r: NewRoute) {
            route.value = r
            if (name.value.isBlank()) name.value = r.name
            r.date?.let { d -> runCatching { LocalDate.parse(d) }.getOrNull()?.let { once.value = it } }
            r.time?.let { time.value = it }
        }
        val pick = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
            if (uri != null) scope.launch { readRoute(context, uri, error, busy)?.let(::takeRoute) }
        }
        LaunchedEffect(id) {
            if (id != null) {
                // Editing: the run's own fields fill the form.
                val run = runCatching {
                    FirebaseFirestore.getInstance().collection("runs").document(id).get().await().data
                }.getOrNull()?.let { AppHelpers.parseRun(id, it) }
                if (run == null) { error.value = "This run couldn’t be opened."; return@LaunchedEffect }
                loaded.value = run
                route.value = NewRoute(run.points, run.km, run.up, run.tz, run.name, run.source ?: "file", null, null)
                name.value = run.name
                race.value = run.isRace
                days.value = run.days.toSet()
                once.value = run.once?.let { runCatching { LocalDate.parse(it) }.getOrNull() }
                time.value = run.time
                pace.intValue = run.pace
                place.value = run.place
                private.value = run.isPrivate
                if (run.isRace) RaceRepository.cache.value?.get(id)?.goal?.let { goal.value = formatDuration(it) }
            } else {
                // A route file sent to the app waits in SharedRunFile until this form takes it.
                SharedRunFile.uri?.let { uri ->
                    SharedRunFile.uri = null
                    readRoute(context, uri, error, busy)?.let(::takeRoute)
                }
            }
        }
        // For a race the pace follows the goal time over the route's length.
        LaunchedEffect(race.value, goal.value, route.value) {
            @Suppress("UNCHECKED_CAST")
            (ScaleAdjustJob(race.value, goal, route, pace, null) as suspend CoroutineScope.() -> Unit)(this)
        }

        Column(
            Modifier.fillMaxSize().statusBarsPadding().verticalScroll(rememberScrollState()).padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                TextButton(onBack) { Text("Back") }
                Text(if (id == null) "New run" else "Edit run", style = MaterialTheme.typography.titleLarge)
            }
            val r = route.value
            if (r == null) {
                Text("Start from the route of your run: a GPX, FIT or TCX file from your watch, Strava, Komoot or your race’s website.",
                    style = MaterialTheme.typography.bodyMedium)
            } else {
                Text(String.format(Locale.UK, "%s · %s · ↑ %d m", r.name, app.ui.formatDistance(app.account.Units.milesState.collectAsState().value, r.km), Math.round(r.up)),
                    style = MaterialTheme.typography.bodyMedium)
            }
            OutlinedButton({ app.ui.ActivityLaunchAction(pick, 0)() }, enabled = !busy.value) {
                Text(if (r == null) "Pick a route file" else "Replace the route")
            }
            OutlinedTextField(name.value, { name.value = it.take(80) }, Modifier.fillMaxWidth(), label = { Text("Name") }, singleLine = true)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                FilterChip(!race.value, { race.value = false }, { Text("Run") })
                FilterChip(race.value, { race.value = true }, { Text("Race") })
            }
            // When: weekly on some days, or once on a date; at a time.
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                FilterChip(once.value == null, { once.value = null }, { Text("Every week") })
                FilterChip(once.value != null, {
                    val today = once.value ?: LocalDate.now()
                    DatePickerDialog(context, DatePickedListener { once.value = it },
                        today.year, today.monthValue - 1, today.dayOfMonth).show()
                }, { Text(once.value?.let { DateFormats.weekdayNames[it.dayOfWeek.value % 7].take(3) + " " + it } ?: "Once") })
            }
            if (once.value == null) {
                // The seven days share the width.
                Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                    weekdays.forEachIndexed { i, label ->
                        val on = i in days.value
                        FilterChip(on, { SetToggleAction(i, days, !on).invoke() }, { Text(label) }, Modifier.weight(1f))
                    }
                }
            }
            OutlinedButton({
                val (h, m) = time.value.split(':').map { it.toIntOrNull() ?: 0 }.let { it[0] to (it.getOrNull(1) ?: 0) }
                TimePickerDialog(context, TimePickerCallback { t: String -> time.value = t }, h, m, true).show()
            }) { Text("Start at " + time.value) }
            if (race.value) {
                OutlinedTextField(goal.value, { goal.value = it }, Modifier.fillMaxWidth(),
                    label = { Text("Goal time, like 3:45") }, singleLine = true)
            }
            PaceRow(pace)
            OutlinedTextField(place.value, { place.value = it }, Modifier.fillMaxWidth(), label = { Text("Where it starts") }, singleLine = true)
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("Only people with the link can see it", Modifier.weight(1f), style = MaterialTheme.typography.bodyMedium)
                Switch(private.value, { private.value = it })
            }
            error.value?.let { Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodyMedium) }
            Button({
                scope.launch {
                    saveRun(context, id, slug, loaded.value, route.value, name.value, race.value, days.value, once.value,
                        time.value, pace.intValue, place.value, private.value, goal.value, error, busy)?.let { saved ->
                        if (id == null) open("run/$saved") else onBack()
                    }
                }
            }, Modifier.fillMaxWidth(), enabled = !busy.value && route.value != null) { Text("Save") }
            val run = loaded.value
            if (run != null) {
                TextButton({ askDelete.value = true }) { Text("Delete this run", color = MaterialTheme.colorScheme.error) }
            }
            if (askDelete.value && run != null) {
                AlertDialog(
                    onDismissRequest = { askDelete.value = false },
                    title = { Text("Delete this run?") },
                    text = { Text(run.name + " and its link stop working. This can’t be undone.") },
                    confirmButton = {
                        TextButton({
                            askDelete.value = false
                            scope.launch { DeleteRunAction(run, context).delete(); onBack() }
                        }) { Text("Delete") }
                    },
                    dismissButton = { TextButton({ askDelete.value = false }) { Text("Keep it") } },
                )
            }
        }
    }

    @Composable
    private fun PaceRow(pace: MutableIntState) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            TextButton({ pace.intValue = (pace.intValue + 5).coerceAtMost(1200) }) { Text("−") }
            Text(app.ui.formatPace(pace.intValue, app.account.Units.milesState.collectAsState().value),
                Modifier.weight(1f), style = MaterialTheme.typography.titleMedium)
            TextButton({ pace.intValue = (pace.intValue - 5).coerceAtLeast(150) }) { Text("+") }
        }
    }

    private suspend fun readRoute(context: Context, uri: Uri, error: MutableState<String?>, busy: MutableState<Boolean>): NewRoute? {
        busy.value = true
        error.value = null
        return runCatching { importRouteFile(context, uri) }
            .onFailure { error.value = AuthManager.errorMessage(it) }
            .getOrNull().also { busy.value = false }
    }

    // Writes runs/{id} (a new id for a new run) in the stored shape that AppHelpers.parseRun reads;
    // for a race the goal goes to the race entry. Returns the id, or null with the error shown.
    private suspend fun saveRun(
        context: Context, id: String?, slug: String?, old: RunPlan?, route: NewRoute?, name: String, race: Boolean,
        days: Set<Int>, once: LocalDate?, time: String, pace: Int, place: String, private: Boolean, goal: String,
        error: MutableState<String?>, busy: MutableState<Boolean>,
    ): String? {
        error.value = null
        val uid = FirebaseAuth.getInstance().currentUser?.uid
        val problem = when {
            uid == null -> "Sign in to save your runs."
            route == null -> "Pick the route file of your run first."
            name.isBlank() -> "Give your run a name."
            once == null && days.isEmpty() -> "Pick the days it repeats, or a date."
            race && goal.isNotBlank() && parseTimeToSeconds(goal) == null -> "Write the goal as hours and minutes, like 3:45."
            else -> null
        }
        if (problem != null) { error.value = problem; return null }
        route!!
        val runId = id ?: UUID.randomUUID().toString().replace("-", "").take(20)
        // Points go flat as lat, lon, elevation (null when the file had none); the thumbnail is at
        // most 60 of them, as lat, lon pairs.
        val flat = route.pts.flatMap { p -> listOf(p[0], p[1], p.getOrNull(2)) }
        val step = maxOf(1, route.pts.size / 60)
        val thumb = route.pts.filterIndexed { i, _ -> i % step == 0 }.flatMap { listOf(it[0], it[1]) }
        val doc = mapOf(
            "owner" to (old?.owner?.takeIf { it.isNotEmpty() } ?: uid), "name" to name.trim(), "p" to flat,
            "km" to route.km, "up" to route.up, "tz" to route.tz,
            "schedule" to mapOf("days" to if (once == null) days.sorted() else emptyList(), "once" to once?.toString(), "time" to time),
            "pace" to pace, "club" to (old?.club ?: slug), "visibility" to if (private) "private" else "public",
            "status" to "active", "place" to place.trim(), "notes" to (old?.notes ?: ""), "thumb" to thumb,
            "kind" to if (race) "race" else "run", "remind" to (old?.remind ?: true), "source" to route.source,
            "created" to (old?.created ?: System.currentTimeMillis()),
        )
        busy.value = true
        return runCatching {
            FirebaseFirestore.getInstance().collection("runs").document(runId).set(doc).await()
            if (race && goal.isNotBlank()) RaceRepository.updateRun(runId, mapOf("goal" to parseTimeToSeconds(goal)))
            runId
        }.onFailure { error.value = AuthManager.errorMessage(it) }.getOrNull().also { busy.value = false }
    }

    // -- Goal and tagline for a run (club-entry/{id}) ------------------------------------------

    /**
     * The story picture of the run for sharing or saving, brought up to date first: the run saved
     * ([saveRun], when [runId] holds no id yet); when [changed], the [goal] and [tagline] on screen
     * saved to the race entry (given to [onEntry]) and [signature] kept in [pictureFor]; the follow
     * [link] made when there is none. Null (with the reason in [error] where there is one) when any
     * step fails.
     */
    suspend fun syncNameAndGoal(
        changed: Boolean, saveRun: suspend () -> Pair<String?, String?>, goal: () -> Int?, tagline: () -> String?,
        signature: String?, context: Context, entry: RfEntry?, runId: MutableState<String?>, error: MutableState<String?>,
        onEntry: (RfEntry?) -> Unit, pictureFor: MutableState<String?>, link: MutableState<Pair<String, String?>?>,
    ): File? {
        val id = runId.value ?: saveRun().let { (id, err) -> id ?: run { error.value = err; return null } }
        runId.value = id
        if (changed) {
            val saved = runCatching { RaceRepository.updateRun(id, mapOf("goal" to goal(), "tagline" to tagline())) }
                .onFailure { error.value = AuthManager.errorMessage(it); return null }.getOrNull()
            onEntry(saved ?: entry?.copy(goal = goal(), tagline = tagline()))
            pictureFor.value = signature
        }
        val slug = (link.value ?: runCatching { RouteRepository.createShareLink(false) }.getOrNull()?.also { link.value = it })?.first
            ?: return null
        return StoryImageDownloader(context, slug, id, goal()?.toLong()).download()
    }

    /**
     * Your goal time and tagline for a run, saved to your race entry, with your past result; below
     * them the live tracking card (ShareCardContent): live on or off, the link, the picture and
     * whether anyone can find you.
     */
    @Composable
    fun GoalEntryScreen(id: String, onBack: () -> Unit) {
        val context = LocalContext.current
        val scope = rememberCoroutineScope()
        val entries = RaceRepository.cache
        val saved = remember { mutableStateOf<RfEntry?>(null) }
        val goal = remember { mutableStateOf("") }
        val tagline = remember { mutableStateOf("") }
        val error = remember { mutableStateOf<String?>(null) }
        val name = produceState("", id) { value = RunsStore.fetch(id)?.name ?: "" }.value
        val busy = remember { mutableStateOf(false) }
        val message = remember { mutableStateOf<String?>(null) }
        val runId = remember { mutableStateOf<String?>(id) }
        val link = remember { mutableStateOf<Pair<String, String?>?>(null) }
        val pictureFor = remember { mutableStateOf<String?>(null) }
        val raceDay = remember { mutableStateOf(false) }
        // What the picture would show: the goal and tagline on screen.
        val signature = goal.value + "\n" + tagline.value
        LaunchedEffect(id) {
            val entry = entries.value?.get(id) ?: runCatching { RaceRepository.fetchRaces()[id] }.getOrNull()
            saved.value = entry
            entry?.goal?.let { goal.value = formatDuration(it) }
            entry?.tagline?.let { tagline.value = it }
            pictureFor.value = (entry?.goal?.let { formatDuration(it) } ?: "") + "\n" + (entry?.tagline ?: "")
        }
        @Suppress("UNCHECKED_CAST")
        LaunchedEffect(saved.value?.live) { LoadCachedLevelJob(saved.value?.live == true, id, runId, link as MutableState<Pair<*, *>?>).run() }
        Column(Modifier.fillMaxSize().statusBarsPadding().verticalScroll(rememberScrollState()).padding(20.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                TextButton(onBack) { Text("Back") }
                Text("Your goal", style = MaterialTheme.typography.titleLarge)
            }
            OutlinedTextField(goal.value, { goal.value = it }, Modifier.fillMaxWidth(), label = { Text("Goal time, like 3:45") }, singleLine = true)
            OutlinedTextField(tagline.value, { tagline.value = it.take(60) }, Modifier.fillMaxWidth(),
                label = { Text("A line for the people following you") }, singleLine = true)
            saved.value?.resultTime?.let { Text("Your result: " + formatDuration(it), style = MaterialTheme.typography.bodyMedium) }
            error.value?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            Button(ConnectActionHandler(scope, goal, error, id, tagline, context, onBack, saved) as () -> Unit, Modifier.fillMaxWidth()) { Text("Save") }
            ShareCardContent(
                saved.value?.live == true, AppTheme.currentAppColors(), scope, ResultPairCoroutine(id, null) as suspend () -> Pair<String?, String?>,
                { parseTimeToSeconds(goal.value) }, { tagline.value }, { saved.value = it }, signature, context, { emptyList<Any>() },
                saved.value, busy, message, runId, link, pictureFor, raceDay, pictureFor.value != signature, name,
            )
        }
    }

    /** A follow link's code (follow/{code}): the follow screen (app/ui/screens/FollowCodeScreen.kt); followed, it gives way to the Live map, opened as links are. */
    @Composable
    fun FollowScreen(code: String, onBack: () -> Unit) = FollowCodeScreen(code, onBack) { onBack(); app.ui.DeepLinkParser.pendingLink.value = it }

    /** A message of a dark sheet: [icon], [title] and [text] over a button ([label], [onClick]). */
    @Composable
    fun IconMessage(icon: ImageVector, title: String, text: String, label: String, onClick: () -> Unit) {
        Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Icon(icon, null, Modifier.size(28.dp), tint = Color(0xFFC6D1DB))
            Text(title, color = Color.White, style = AppType.title)
            Text(text, color = Color(0xFFA9B8C5), style = AppType.body)
            ActionButton(label, true, Modifier.padding(top = 8.dp), onClick)
        }
    }
}
