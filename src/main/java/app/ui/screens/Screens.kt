package app.ui.screens

import android.content.Context
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.foundation.background
import androidx.compose.ui.Alignment
import app.ui.ClubRunsLoader
import app.ui.RunsStore
import app.ui.openRunCoroutine
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavHostController
import app.account.AuthManager
import app.account.Units
import app.account2.AppTheme
import app.clubs.renderClubMembersScreen
import app.clubs.renderClubRequestScreen
import app.clubs.renderClubScreen
import app.clubs.renderClubsScreen
import app.clubs.ClubUiUtils
import app.follow.AddRunScreen
import app.runs.ui.RunPage
import app.screens.Collections2
import app.ui.AccountCardSection
import app.ui.AuthScreen
import app.ui.SignInRouteAction
import kotlinx.coroutines.CoroutineScope
import app.ui.WindowInsetsAction
import app.ui.FollowingState
import app.ui.MainTab
import app.ui.NavBuilderCallback
import app.ui.RaceQuery
import app.ui.RideRoute
import app.ui.RideSummaryScreen
import app.ui.RunsScreen
import app.ui.SponsorFooter
import app.ui.StartupNavigation
import app.ui.drawFinisherHeader
import app.ui.goLiveScreen
import app.ui.liveTrackingScreen
import app.ui.openUrl
import app.ui.rideScreen
import app.ui.settingsContent
import app.ui.showFinisherDialog
import app.ui.showFinisherStatus
import app.util.ShowFollowerCard
import app.ui.tapsScreen

// The destinations of the route graph (app/ui/RouteLambda.kt, kind 2), each handing over to the
// screen that holds it, as ScreenRoute and RouteContentFactory do.

private fun NavHostController.open(route: Any) = navigate(route.toString())

@Composable
fun WelcomeScreen(nav: NavHostController) =
    app.welcome.WelcomeScreen(remember(nav) { StartupNavigation(nav, 1) }, remember(nav) { StartupNavigation(nav, 2) })

/**
 * Sign in; `name=true` asks a signed-in user for the name. Done, it opens the tabs on a fresh back stack.
 * Opening it records the screen view (SignInRouteAction).
 */
@Composable
fun SignInScreen(nav: NavHostController, name: String, onBack: () -> Unit) {
    LaunchedEffect(Unit, block = SignInRouteAction() as suspend CoroutineScope.() -> Unit)
    AuthScreen(onBack, { nav.navigate("tabs") { NavBuilderCallback(18)(this) } }, name == "true")
}

@Composable
fun FollowCodeScreen(nav: NavHostController, context: Context, onBack: () -> Unit) = FollowCodeScreen(null, onBack, nav::open)

@Composable
fun FollowCodeScreen(code: String, onBack: () -> Unit) = FollowCodeScreen(code, onBack) { }

/** A run link ("r/{id}"): the run's page, a club run's page or the web page, as openRunCoroutine finds the id; a spinner meanwhile. */
@Composable
fun FollowCodeScreen(nav: NavHostController, id: String, context: Context, onBack: () -> Unit) {
    val runs by RunsStore.runs.collectAsState()
    val clubRuns by ClubRunsLoader.runsFlow.collectAsState()
    LaunchedEffect(runs, clubRuns) { openRunCoroutine(id, nav, onBack, mutableStateOf(runs), mutableStateOf(clubRuns), context) }
    Box(Modifier.fillMaxSize().background(AppTheme.currentAppColors().background), contentAlignment = Alignment.Center) {
        CircularProgressIndicator()
    }
}

@Composable
fun RunScreen(nav: NavHostController, id: String, onBack: () -> Unit) = RunPage(id, onBack, nav::open)

@Composable
fun ClubScreen(nav: NavHostController, slug: String, onBack: () -> Unit) = ClubUiUtils.renderClubScreen(slug, onBack, nav::open)

@Composable
fun ClubRunCreateScreen(nav: NavHostController, slug: String, id: String, onBack: () -> Unit) = RunPage(id, onBack, nav::open)

@Composable
fun ClubRequestScreen(onBack: () -> Unit) = ClubUiUtils.renderClubRequestScreen(onBack)

@Composable
fun TapsScreen(sid: String, run: String, onBack: () -> Unit) = tapsScreen(sid.ifEmpty { null }, run.ifEmpty { null }, onBack)

@Composable
fun ClubMembersScreen(slug: String, onBack: () -> Unit) = ClubUiUtils.renderClubMembersScreen(slug, onBack)

@Composable
fun RunClubLiveScreen(slug: String, pid: String, onBack: () -> Unit) =
    rideScreen(RideRoute(slug, slug), onBack, presetAthleteId = pid.ifEmpty { null })

@Composable
fun RaceLiveScreen(id: String, q: String, pid: String, view: String, onBack: () -> Unit) =
    rideScreen(RaceQuery(id, q.ifEmpty { null }), onBack, presetAthleteId = pid.ifEmpty { null }, viewOnly = view == "true")

@Composable
fun FollowingScreen(pid: String, onBack: () -> Unit) =
    rideScreen(FollowingState.instance, onBack, presetAthleteId = pid.ifEmpty { null })

@Composable
fun GoLiveScreen(nav: NavHostController, id: String, onBack: () -> Unit) = goLiveScreen(id, onBack, nav::open)

@Composable
fun LiveControlScreen(nav: NavHostController, stop: String?, onBack: () -> Unit) = liveTrackingScreen(stop == "true", onBack, nav::open)

@Composable
fun CreateRunScreen(nav: NavHostController, onBack: () -> Unit) = AddRunScreen.RunForm(null, null, onBack, nav::open)

@Composable
fun EditRunScreen(nav: NavHostController, id: String, onBack: () -> Unit) = AddRunScreen.RunForm(id, null, onBack, nav::open)

@Composable
fun AddClubRunScreen(nav: NavHostController, slug: String, onBack: () -> Unit) = AddRunScreen.RunForm(null, slug, onBack, nav::open)

@Composable
fun ClubEntryScreen(id: String, onBack: () -> Unit) = AddRunScreen.GoalEntryScreen(id, onBack)

@Composable
fun FlyFlashScreen(onBack: () -> Unit) = RideSummaryScreen(onBack)

@Composable
fun R200ShareCardScreen(u: String?, onBack: () -> Unit) = drawFinisherHeader(u, onBack)

@Composable
fun AccountSettingsScreen(context: Context, onBack: () -> Unit) = Collections2.AccountScreen(onBack) { openUrl(context, it) }

/** The tabs Runs / Live / Clubs / You. */
@Composable
fun MainTabs(nav: NavHostController) {
    val tab = rememberSaveable { mutableStateOf(MainTab.Runs) }
    Scaffold(bottomBar = {
        NavigationBar {
            for (t in MainTab.getEntries()) {
                NavigationBarItem(tab.value == t, { tab.value = t }, { Icon(t.icon, null) }, label = { Text(t.label) })
            }
        }
    }) { padding ->
        Box(Modifier.padding(padding).fillMaxSize()) {
            when (tab.value) {
                MainTab.Runs -> RunsTab(nav)
                MainTab.Live -> rideScreen(FollowingState.instance, { tab.value = MainTab.Runs })
                MainTab.Clubs -> ClubUiUtils.renderClubsScreen(nav::open)
                MainTab.You -> YouTab(nav)
            }
        }
    }
}

/**
 * The Runs tab as the first commit's LiveTabContent (variant 1) heads it: the update panel, the page's banners
 * and the R200 challenge banner over the runs, with the sponsor line at the foot.
 */
@Composable
private fun RunsTab(nav: NavHostController) {
    Column(Modifier.fillMaxSize()) {
        showFinisherStatus()
        ShowFollowerCard("runs", nav::open)
        showFinisherDialog(nav::open)
        Box(Modifier.weight(1f)) { RunsScreen(nav::open) }
        SponsorFooter()
    }
}

@Composable
private fun YouTab(nav: NavHostController) {
    val context = LocalContext.current
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {}
    val scope = rememberCoroutineScope()
    val user = AuthManager.profileFlow.collectAsState().value
    val units = remember { mutableStateOf(Units.unitsState.value) }
    val appearance = remember { mutableStateOf(app.account.Appearance.mode.value) }
    val strava = remember { mutableStateOf<app.ui.ConnectionStatus?>(null) }
    val followers = remember { mutableStateOf<app.ui.People?>(null) }
    val link = remember { mutableStateOf<Pair<String, String>?>(null) }
    // Signed in, the followers, the follow link and the Strava connection load; signed out, they clear.
    @Suppress("UNCHECKED_CAST")
    LaunchedEffect(user?.uid, block = app.ui.ClubStateReset(user != null, followers, link, strava, null) as suspend CoroutineScope.() -> Unit)
    val source = remember { mutableStateOf<Any?>(null) }
    val signedIn = remember(user) { mutableStateOf(user) }
    val sessionValue = AuthManager.sessionFlow.collectAsState().value
    val session = remember(sessionValue) { mutableStateOf(sessionValue) }
    Column(Modifier.verticalScroll(rememberScrollState())) {
        Box(Modifier.clickable { WindowInsetsAction(0, { route: Any? -> nav.open(route!!) }, user != null).invoke() }) {
            AccountCardSection(user != null, AppTheme.currentAppColors(), signedIn, session)()
        }
        app.ui.FollowersContent(user != null, { nav.open(if (it == "sign_in") "signin" else it) }, followers,
            AppTheme.currentAppColors(), scope, context, link)()
        settingsContent(context, launcher, user != null, { nav.open(it ?: "signin") }, scope, units, appearance,
            AppTheme.currentAppColors(), strava, source)()
    }
}
