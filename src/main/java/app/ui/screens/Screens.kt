package app.ui.screens

import android.content.Context
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentScope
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
import androidx.compose.runtime.key
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.foundation.background
import androidx.compose.ui.Alignment
import app.ui.ClubRunsLoader
import app.ui.DeepLinkParser
import app.ui.RunsStore
import app.ui.openRunCoroutine
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.account.AuthManager
import app.account.Units
import app.account2.AppTheme
import app.account2.OpenAccountScreen
import app.clubs.renderClubsScreen
import app.clubs.ClubUiUtils
import app.ui.AccountCardSection
import app.ui.SignInRouteAction
import kotlinx.coroutines.CoroutineScope
import app.ui.WindowInsetsAction
import app.ui.FollowingState
import app.ui.MainTab
import app.ui.NavGraphLambda
import app.ui.RouteContentFactory
import app.ui.ScreenRoute
import app.ui.RunsScreen
import app.ui.SponsorFooter
import app.ui.rideScreen
import app.ui.settingsContent
import app.ui.showFinisherDialog
import app.ui.showFinisherStatus
import app.util.ShowFollowerCard
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.follow.AddRunScreen
import app.ui.AppIcons
import app.ui.AppType
import app.ui.NavigateAction

// The destinations of the route graph (app/ui/RouteLambda.kt, kind 2), each handing over to the
// first commit's content of that destination: ScreenRoute, RouteContentFactory or NavGraphLambda,
// which read their arguments from the destination's entry.

private fun NavHostController.open(route: Any) = navigate(route.toString())

/** The destination's entry (the NavHost provides it as the owner), with an AnimatedContentScope over it. */
@Composable
private fun Route(content: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit) {
    val entry = LocalViewModelStoreOwner.current as NavBackStackEntry
    AnimatedContent(entry.id, label = "route") { content(this, entry) }
}

@Composable
private fun Route(index: Int, onBack: () -> Unit) = Route { with(RouteContentFactory(index, onBack)) { invoke(it) } }

@Composable
fun WelcomeScreen(nav: NavHostController) = Route { NavGraphLambda(nav, 0)(this, it) }

/**
 * Sign in; `name=true` asks a signed-in user for the name. Done, it opens the tabs on a fresh back stack.
 * Opening it records the screen view (SignInRouteAction).
 */
@Composable
fun SignInScreen(nav: NavHostController, name: Boolean, onBack: () -> Unit) {
    LaunchedEffect(Unit, block = SignInRouteAction() as suspend CoroutineScope.() -> Unit)
    Route { ScreenRoute(7, onBack, nav)(this, it) }
}

/** The paste screen ("follow-link"): the pasted link takes its place, opened as links are (on the welcome screen, with the tabs under it). */
@Composable
fun FollowCodeScreen(nav: NavHostController, context: Context, onBack: () -> Unit) =
    FollowCodeScreen(null, onBack) { onBack(); DeepLinkParser.pendingLink.value = it }

@Composable
fun FollowCodeScreen(code: String, onBack: () -> Unit) = Route(10, onBack)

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
fun RunScreen(nav: NavHostController, id: String, onBack: () -> Unit) = Route { ScreenRoute(0, onBack, nav)(this, it) }

@Composable
fun ClubScreen(nav: NavHostController, slug: String, onBack: () -> Unit) = Route { ScreenRoute(1, onBack, nav)(this, it) }

@Composable
fun ClubRunCreateScreen(nav: NavHostController, slug: String, id: String, onBack: () -> Unit) = Route { ScreenRoute(2, onBack, nav)(this, it) }

@Composable
fun ClubRequestScreen(onBack: () -> Unit) = Route(0, onBack)

@Composable
fun TapsScreen(sid: String, run: String, onBack: () -> Unit) = Route(1, onBack)

@Composable
fun ClubMembersScreen(slug: String, onBack: () -> Unit) = Route(2, onBack)

@Composable
fun RunClubLiveScreen(slug: String, pid: String, onBack: () -> Unit) = Route(3, onBack)

@Composable
fun RaceLiveScreen(id: String, q: String, pid: String, view: Boolean, onBack: () -> Unit) = Route(4, onBack)

@Composable
fun FollowingScreen(pid: String, onBack: () -> Unit) = Route(5, onBack)

@Composable
fun GoLiveScreen(nav: NavHostController, id: String, onBack: () -> Unit) = Route { ScreenRoute(3, onBack, nav)(this, it) }

@Composable
fun LiveControlScreen(nav: NavHostController, stop: Boolean, onBack: () -> Unit) = Route { ScreenRoute(4, onBack, nav)(this, it) }

@Composable
fun CreateRunScreen(nav: NavHostController, onBack: () -> Unit) = Route { ScreenRoute(5, onBack, nav)(this, it) }

@Composable
fun EditRunScreen(nav: NavHostController, id: String, onBack: () -> Unit) = Route { ScreenRoute(6, onBack, nav)(this, it) }

@Composable
fun AddClubRunScreen(nav: NavHostController, slug: String, onBack: () -> Unit) = Route { ScreenRoute(8, onBack, nav)(this, it) }

@Composable
fun ClubEntryScreen(id: String, onBack: () -> Unit) = Route(6, onBack)

@Composable
fun FlyFlashScreen(onBack: () -> Unit) = Route(7, onBack)

@Composable
fun R200ShareCardScreen(u: String?, onBack: () -> Unit) = Route(8, onBack)

@Composable
fun FollowersScreen(onBack: () -> Unit) = Route(9, onBack)

/** The account screen; opening it records the screen view (OpenAccountScreen). */
@Composable
fun AccountSettingsScreen(context: Context, onBack: () -> Unit) {
    LaunchedEffect(Unit, block = OpenAccountScreen(2, null) as suspend CoroutineScope.() -> Unit)
    Route { ScreenRoute(9, onBack, context)(this, it) }
}

@Composable
fun MainTabs(nav: NavHostController) = Route { NavGraphLambda(nav, 1)(this, it) }

/** The main screen: the tabs Runs / Live / Clubs / You. */
@Composable
fun MainScreen(nav: NavHostController) {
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
                MainTab.Live -> rideScreen(FollowingState.instance, { tab.value = MainTab.Runs }, emptyAction = { FollowSomeone(nav) })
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

/**
 * The Live tab's panel while one follows no one, as the first commit's LiveTabContent (default variant) lays it
 * out: the page's banners, following with a link (NavigateAction kind 15) and a look at the demo race (kind 16).
 */
@Composable
private fun FollowSomeone(nav: NavHostController) {
    ShowFollowerCard("live", nav::open)
    AddRunScreen.IconMessage(AppIcons.PowerIcon, "Follow someone", "Open a runner’s follow link, or paste it here. You’ll see where they are, their pace and the heat where they’re running, and get an alert when they start, at halfway and at the finish. No account needed.",
        "Follow with a link") { NavigateAction(15, nav::open).invoke() }
    Text("See how it looks", Modifier.padding(horizontal = 20.dp, vertical = 16.dp).clickable { NavigateAction(16, nav::open).invoke() },
        color = Color(0xFFC6D1DB), style = AppType.body)
}

@Composable
private fun YouTab(nav: NavHostController) {
    val context = LocalContext.current
    // Each answer to the notifications request redraws the settings, so the row shows it at once.
    val answers = remember { mutableStateOf(0) }
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { answers.value++ }
    val scope = rememberCoroutineScope()
    val user = AuthManager.profileFlow.collectAsState().value
    val unitsValue = Units.unitsState.collectAsState().value
    val units = remember(unitsValue) { mutableStateOf(unitsValue) }
    val appearanceValue = app.account.Appearance.mode.collectAsState().value
    val appearance = remember(appearanceValue) { mutableStateOf(appearanceValue) }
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
        key(answers.value) {
            settingsContent(context, launcher, user != null, { nav.open(it ?: "signin") }, scope, units, appearance,
                AppTheme.currentAppColors(), strava, source)()
        }
        app.ui.supportLinks(context)()
    }
}
