/*
 * Packs several unrelated callbacks into one Function1 whose kind picks the behaviour, with extra,
 * stateA and stateB cast to whatever that kind needs. Kind 1 draws a route on the DrawScope it
 * gets: a dark outline, then difficulty-coloured runs or a plain white line, then a start marker.
 * Kind 0 flips following a LiveRunner and reloads the followed set, kind 2 registers the
 * navigation routes on a NavGraphBuilder, kind 3 stores and applies a switch value, and any other
 * kind loads a bitmap from a Uri. Arguments whose runtime types don't match the chosen kind make
 * the casts throw.
 */
package app.ui

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.MainScope
import app.account2.loadBitmapCoroutine as LoadBitmapCoroutine
import app.live.alerts.AppPalettes
import app.ui.HeatLevel as Difficulty
import app.ui.Seg as CourseSegment
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min

/**
 * The private constructor holds all four slots; the public ones only reorder their arguments into
 * them.
 */
class RouteLambda private constructor(private val kind: Int, private val extra: Any?, private val stateA: Any?, private val stateB: Any?) : Function1<Any?, Unit> {
    /**
     * Here the Context becomes extra, the slot that kinds 0, 2 and 3 read it from.
     */
    constructor(stateA: Any?, stateB: Any?, context: Context, kind: Int) : this(kind, context, stateA, stateB)

    /**
     * Here extra is left untyped, as kind 1 needs for its point list.
     */
    constructor(extra: Any?, stateA: Any?, stateB: Any?, kind: Int) : this(kind, extra, stateA, stateB)

    /**
     * Fixes kind 4, the bitmap branch, with the scope in stateA and the target state in stateB.
     */
    constructor(scope: CoroutineScope, context: Context, state: MutableState<*>) : this(4, context, scope, state)

    override fun invoke(p: Any?) {
        // p is the call's single argument, and its type also depends on kind: DrawScope,
        // LiveRunner, NavGraphBuilder, Boolean or Uri.
        when (kind) {
            1 -> {
                // Each array holds latitude at index 0 and longitude at index 1.
                val pts = extra as List<DoubleArray>
                // Fewer than two points draw nothing, not even the start marker.
                if (pts.size < 2) return
                val minLat = pts.minOf { it[0] }; val maxLat = pts.maxOf { it[0] }
                val minLng = pts.minOf { it[1] }; val maxLng = pts.maxOf { it[1] }
                // Longitudes are shrunk by the cosine of the mid latitude so the shape is not
                // stretched sideways; at 60 degrees cosM is 0.5, so one degree of longitude counts
                // as half a degree of latitude.
                val cosM = cos(((minLat + maxLat) / 2.0) * PI / 180.0)
                // The 1e-6 floor keeps a straight north-south or east-west route from dividing by
                // zero in the scale below.
                val spanX = max((maxLng - minLng) * cosM, 1e-6)
                val spanY = max(maxLat - minLat, 1e-6)
                val ds = p as DrawScope
                // Padding is 8 density units, so 16 pixels at density 2.
                val pad = ds.density * 8
                // One scale for both axes keeps the aspect ratio, taking the tighter fit. Example:
                // a 400 by 200 canvas with 16 pixel padding and spans 0.02 by 0.01 gives 368 /
                // 0.02 = 18400 and 168 / 0.01 = 16800, so s is 16800.
                val s = min((ds.size.width - 2 * pad) / spanX, (ds.size.height - 2 * pad) / spanY)
                // Centres the scaled route; continuing the example, offX is (400 - 336) / 2 = 32
                // and offY is (200 - 168) / 2 = 16.
                val offX = (ds.size.width - spanX * s) / 2.0f
                val offY = (ds.size.height - spanY * s) / 2.0f
                // pt maps point i to canvas coordinates through chartPoint with this shared scale
                // and these offsets.
                fun pt(i: Int) = chartPoint(offX, pts, minLng, cosM, s, offY, maxLat, i)
                // Draw about 600 points of the route at most.
                val step = max(1, pts.size / 600)
                val path = Path()
                path.moveTo(pt(0).x, pt(0).y)
                // Integer division sets the step: 1500 points give step 2 and every second point,
                // while any count under 1200 gives step 1.
                var ci = step
                while (ci < pts.size) { path.lineTo(pt(ci).x, pt(ci).y); ci += step }
                // The last point is joined explicitly because the stepped loop can stop short of
                // it; with step 1 this adds a zero-length segment.
                path.lineTo(pt(pts.size - 1).x, pt(pts.size - 1).y)
                val outline = (Color.Black).copy(alpha = 0.45f)
                // The wide dark outline goes down first so the coloured strokes drawn later sit
                // inside it.
                ds.drawPath(path, color = outline, style = Stroke(width = ds.density * 7f, cap = StrokeCap.Round, join = StrokeJoin.Round))
                val segs = stateA as List<CourseSegment>
                if (segs.isNotEmpty()) {
                    // stat is read by point index as cumulative kilometres, so it needs an entry
                    // for every point.
                    val stat = stateB as DoubleArray
                    // Split the route into runs of equal difficulty: each gets a wide translucent rim, then a thin core on top.
                    val shown = mutableListOf<Pair<Difficulty, Path>>()
                    var segPath = Path(); var segLevel: Difficulty? = null
                    var a = 0
                    // Walks the same stepped sample as the outline, one piece from a to b at a
                    // time.
                    while (a < pts.size - 1) {
                        // b is clamped so the final piece ends on the last point.
                        val b = min(pts.size - 1, a + step)
                        // Each piece is classed by the distance at its midpoint, e.g. 4.2 and 4.4
                        // km give 4.3 km.
                        val cumKm = (stat[a] + stat[b]) / 2.0
                        // find returns the first match, so on a shared boundary the earlier
                        // segment in the list wins; the 1e-6 lets a distance just past a segment's
                        // end still count.
                        val seg = segs.find { cumKm >= it.fromKm && cumKm <= it.toKm + 1e-6 }
                        // Distances that fall in no segment count as Ideal.
                        val lvl = seg?.let { DifficultyMapper.parseDifficulty(it) } ?: Difficulty.Ideal
                        // A change of level closes the current run and opens a new path at pt(a),
                        // where the previous piece ended, so consecutive runs meet without a gap.
                        if (lvl != segLevel) {
                            segLevel?.let { shown.add(it to segPath) }
                            segPath = Path(); val pa = pt(a); segPath.moveTo(pa.x, pa.y); segLevel = lvl
                        }
                        val pb = pt(b); segPath.lineTo(pb.x, pb.y)
                        a += step
                    }
                    // The loop stores a run only when the next one starts, so the last run is
                    // added here.
                    segLevel?.let { shown.add(it to segPath) }
                    // All rims are drawn before any core, so a neighbour's wide rim never covers a
                    // core line.
                    for ((lvl, p) in shown) {
                        ds.drawPath(p, color = lvl.rimColor().copy(alpha = 0.35f), style = Stroke(width = ds.density * 9f, cap = StrokeCap.Round, join = StrokeJoin.Round))
                    }
                    for ((lvl, p) in shown) {
                        ds.drawPath(p, color = lvl.coreColor(), style = Stroke(width = ds.density * 3.6f, cap = StrokeCap.Round, join = StrokeJoin.Round))
                    }
                } else {
                    // Without segments the sampled path gets a single translucent white core.
                    ds.drawPath(path, color = Color.White.copy(alpha = 0.28f), style = Stroke(width = ds.density * 3.6f, cap = StrokeCap.Round, join = StrokeJoin.Round))
                }
                // Start marker: an accent disc with a white centre at the first point, drawn last
                // so it sits above the route.
                val start = pt(0)
                ds.drawCircle(color = AppPalettes.light.accent, radius = ds.density * 8.0f, center = start)
                ds.drawCircle(color = Color.White, radius = ds.density * 5.5f, center = start)
            }
            0 -> {
                // Follow / Following — then refresh so the new state shows.
                val target = p as LiveRunner
                val followed = stateB as MutableState<Set<String>>
                val pid = target.pid
                val already = followed.value.contains(pid)
                val rq = stateA as RaceQuery; val ctxL = extra as Context
                // A new MainScope runs save, reload and toast in order on the main thread.
                MainScope().launch {
                // Passing !already turns an existing follow off and a missing one on.
                RaceApi.saveFollow(ctxL, rq.raceId, pid, !already)
                // The set is rebuilt from every list in the loaded follow map, not edited locally,
                // so it shows what loadFollows returns.
                followed.value = RaceApi.loadFollows(ctxL).values.flatten().toSet()
                val nm = target.firstName
                Toast.makeText(ctxL, if (already) "Stopped following $nm." else "Following $nm. They\u2019re in your Live tab.", Toast.LENGTH_SHORT).show()
                }
            }
            2 -> {
                // Each composable call registers one route pattern; braces mark arguments that are
                // read back from the entry's arguments.
                val routeBuilder = p as NavGraphBuilder
                val loginController = stateA as NavHostController
                val onOpenOnboarding = stateB as Function0<Unit>
                val context = extra as Context
                routeBuilder.composable("welcome") { app.ui.screens.WelcomeScreen(loginController) }
                // Optional arguments are nullable with a null default, flags false. Most screens get "" when
                // one is missing.
                routeBuilder.composable("signin?name={name}", listOf(navArgument("name") { type = NavType.BoolType; defaultValue = false })) { entry: NavBackStackEntry ->
                    app.ui.screens.SignInScreen(
                        loginController,
                        entry.arguments?.getBoolean("name") == true,
                        onOpenOnboarding,
                    )
                }
                // Three routes lead to FollowCodeScreen with different arguments: this one with
                // the context and no code, follow/{code} with only a code, and r/{id} with an id
                // and the context.
                routeBuilder.composable("follow-link") {
                    app.ui.screens.FollowCodeScreen(loginController, context, onOpenOnboarding)
                }
                routeBuilder.composable("tabs") { app.ui.screens.MainTabs(loginController) }
                // Path arguments such as code are required by the pattern; the ?: "" fallback
                // turns a null read into an empty string.
                routeBuilder.composable("follow/{code}", listOf(navArgument("code") { type = NavType.StringType })) { entry: NavBackStackEntry ->
                    app.ui.screens.FollowCodeScreen(
                        entry.arguments?.getString("code") ?: "",
                        onOpenOnboarding,
                    )
                }
                routeBuilder.composable("r/{id}", listOf(navArgument("id") { type = NavType.StringType })) { entry: NavBackStackEntry ->
                    app.ui.screens.FollowCodeScreen(
                        loginController,
                        entry.arguments?.getString("id") ?: "",
                        context,
                        onOpenOnboarding,
                    )
                }
                routeBuilder.composable("run/{id}", listOf(navArgument("id") { type = NavType.StringType })) { entry: NavBackStackEntry ->
                    app.ui.screens.RunScreen(
                        loginController,
                        entry.arguments?.getString("id") ?: "",
                        onOpenOnboarding,
                    )
                }
                routeBuilder.composable("club/{slug}", listOf(navArgument("slug") { type = NavType.StringType })) { entry: NavBackStackEntry ->
                    app.ui.screens.ClubScreen(
                        loginController,
                        entry.arguments?.getString("slug") ?: "",
                        onOpenOnboarding,
                    )
                }
                // Two path arguments, slug then id, are passed to the screen in that order.
                routeBuilder.composable("clubrun/{slug}/{id}", listOf(navArgument("slug") { type = NavType.StringType }, navArgument("id") { type = NavType.StringType })) { entry: NavBackStackEntry ->
                    app.ui.screens.ClubRunCreateScreen(
                        loginController,
                        entry.arguments?.getString("slug") ?: "",
                        entry.arguments?.getString("id") ?: "",
                        onOpenOnboarding,
                    )
                }
                routeBuilder.composable("club-request") {
                    app.ui.screens.ClubRequestScreen(onOpenOnboarding)
                }
                routeBuilder.composable("taps?sid={sid}&run={run}", listOf(navArgument("sid") { type = NavType.StringType; nullable = true; defaultValue = null }, navArgument("run") { type = NavType.StringType; nullable = true; defaultValue = null })) { entry: NavBackStackEntry ->
                    app.ui.screens.TapsScreen(
                        entry.arguments?.getString("sid") ?: "",
                        entry.arguments?.getString("run") ?: "",
                        onOpenOnboarding,
                    )
                }
                routeBuilder.composable("club-members/{slug}", listOf(navArgument("slug") { type = NavType.StringType })) { entry: NavBackStackEntry ->
                    app.ui.screens.ClubMembersScreen(
                        entry.arguments?.getString("slug") ?: "",
                        onOpenOnboarding,
                    )
                }
                // slug is a required path argument, while pid is an optional query argument after
                // it.
                routeBuilder.composable("clublive/{slug}?pid={pid}", listOf(navArgument("slug") { type = NavType.StringType }, navArgument("pid") { type = NavType.StringType; nullable = true; defaultValue = null })) { entry: NavBackStackEntry ->
                    app.ui.screens.RunClubLiveScreen(
                        entry.arguments?.getString("slug") ?: "",
                        entry.arguments?.getString("pid") ?: "",
                        onOpenOnboarding,
                    )
                }
                // id is required; q and pid become "" when absent, and view is true only when
                // given as true.
                routeBuilder.composable("racelive/{id}?q={q}&pid={pid}&view={view}", listOf(navArgument("id") { type = NavType.StringType }, navArgument("q") { type = NavType.StringType; nullable = true; defaultValue = null }, navArgument("pid") { type = NavType.StringType; nullable = true; defaultValue = null }, navArgument("view") { type = NavType.BoolType; defaultValue = false })) { entry: NavBackStackEntry ->
                    app.ui.screens.RaceLiveScreen(
                        entry.arguments?.getString("id") ?: "",
                        entry.arguments?.getString("q") ?: "",
                        entry.arguments?.getString("pid") ?: "",
                        entry.arguments?.getBoolean("view") == true,
                        onOpenOnboarding,
                    )
                }
                routeBuilder.composable("following?pid={pid}", listOf(navArgument("pid") { type = NavType.StringType; nullable = true; defaultValue = null })) { entry: NavBackStackEntry ->
                    app.ui.screens.FollowingScreen(
                        entry.arguments?.getString("pid") ?: "",
                        onOpenOnboarding,
                    )
                }
                routeBuilder.composable("golive/{id}", listOf(navArgument("id") { type = NavType.StringType })) { entry: NavBackStackEntry ->
                    app.ui.screens.GoLiveScreen(
                        loginController,
                        entry.arguments?.getString("id") ?: "",
                        onOpenOnboarding,
                    )
                }
                // stop is false when absent.
                routeBuilder.composable("mylive?stop={stop}", listOf(navArgument("stop") { type = NavType.BoolType; defaultValue = false })) { entry: NavBackStackEntry ->
                    app.ui.screens.LiveControlScreen(
                        loginController,
                        entry.arguments?.getBoolean("stop") == true,
                        onOpenOnboarding,
                    )
                }
                // Routes without arguments pass the screen only the controller and callback it
                // takes.
                routeBuilder.composable("new-run") {
                    app.ui.screens.CreateRunScreen(loginController, onOpenOnboarding)
                }
                routeBuilder.composable("edit/{id}", listOf(navArgument("id") { type = NavType.StringType })) { entry: NavBackStackEntry ->
                    app.ui.screens.EditRunScreen(
                        loginController,
                        entry.arguments?.getString("id") ?: "",
                        onOpenOnboarding,
                    )
                }
                routeBuilder.composable("club-add/{slug}", listOf(navArgument("slug") { type = NavType.StringType })) { entry: NavBackStackEntry ->
                    app.ui.screens.AddClubRunScreen(
                        loginController,
                        entry.arguments?.getString("slug") ?: "",
                        onOpenOnboarding,
                    )
                }
                routeBuilder.composable("club-entry/{id}", listOf(navArgument("id") { type = NavType.StringType })) { entry: NavBackStackEntry ->
                    app.ui.screens.ClubEntryScreen(
                        entry.arguments?.getString("id") ?: "",
                        onOpenOnboarding,
                    )
                }
                routeBuilder.composable("fly") {
                    app.ui.screens.FlyFlashScreen(onOpenOnboarding)
                }
                // u is passed on as null when absent, not turned into "".
                routeBuilder.composable("r200card?u={u}", listOf(navArgument("u") { type = NavType.StringType; nullable = true; defaultValue = null })) { entry: NavBackStackEntry ->
                    app.ui.screens.R200ShareCardScreen(
                        entry.arguments?.getString("u"),
                        onOpenOnboarding,
                    )
                }
                routeBuilder.composable("followers") {
                    app.ui.screens.FollowersScreen(onOpenOnboarding)
                }
                // Only this route and the two FollowCodeScreen routes that take the controller
                // receive the context.
                routeBuilder.composable("account") {
                    app.ui.screens.AccountSettingsScreen(context, onOpenOnboarding)
                }
            }
            3 -> {
                // Store the new switch state, then apply it in a coroutine.
                val b = p as Boolean
                val enabled = stateB as MutableState<Boolean>
                // The state is set before the launch so the switch moves at once; BackTapToggle
                // gets the same state object along with the new value.
                enabled.value = b
                val scope = stateA as CoroutineScope
                scope.launch { BackTapToggle(b, extra as Context, enabled) }
            }
            else -> {
                // Reached for kind 4 and for any kind not handled above; a null Uri does nothing.
                val uri = p as Uri?
                if (uri != null) {
                    val sc = stateA as CoroutineScope
                    // The bitmap is loaded in a coroutine on the given scope, which is handed the
                    // target state to fill.
                    sc.launch { LoadBitmapCoroutine(extra as Context, uri, stateB as MutableState<Bitmap?>) }
                }
            }
        }
    }
}
