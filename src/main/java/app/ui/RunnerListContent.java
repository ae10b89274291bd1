/*
 * Builds the runner list for one tab. A FollowingState tab adds a follower card. A RaceQuery tab
 * adds a name search field, a hint and, when the feed is empty, a message. Every tab ends with
 * RideScreenKt.riderList, fed from the live feed, the captured runners, the status maps, the
 * states and the callbacks. Each callback is taken from composer.L() and built fresh, then passed
 * to g0, only when L() returns the sentinel N.m_2.a. When the low two bits of changedBits equal 2
 * and composer.C() is true, nothing is built and composer.Q() is called instead.
 */
package app.ui;

import app.model.Tab;
import app.widgets.ResultKt;

import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class RunnerListContent implements h6.Function2 {
    public final Tab tab;
    public final LiveFeed source;
    public final String query;
    public final List runners;
    public final X.w_2 statuses, statusesB;
    public final ZoneId zone;
    public final h6.Function1 onAction;
    public final N.d0_2 nameState;
    public final N.j0_2 listState;
    /**
     * findableState is read as a Boolean, filterState as a Set and nameState as a String, while
     * pageState, onClick and onDismiss are only wrapped in FieldUpdater objects.
     */
    public final N.d0_2 findableState, pageState, filterState, onClick, onDismiss;

    public RunnerListContent(Tab tab, LiveFeed source, String query, List runners, X.w_2 statuses, X.w_2 statusesB, ZoneId zone, h6.Function1 onAction, N.d0_2 nameState, N.j0_2 listState, N.d0_2 findableState, N.d0_2 pageState, N.d0_2 filterState, N.d0_2 onClick, N.d0_2 onDismiss) {
        this.tab = tab; this.source = source; this.query = query; this.runners = runners;
        this.statuses = statuses; this.statusesB = statusesB; this.zone = zone;
        this.onAction = onAction; this.nameState = nameState; this.listState = listState;
        this.findableState = findableState; this.pageState = pageState; this.filterState = filterState;
        this.onClick = onClick; this.onDismiss = onDismiss;
    }

    @Override
    public final Object invoke(Object composerValue, Object changedBits) {
        N.q_2 composer = (N.q_2) composerValue;
        // For example, changedBits 6 has low bits 2, so it takes the else branch if C() also
        // returns true; changedBits 5 has low bits 1 and always builds the list.
        if ((((Number) changedBits).intValue() & 3) != 2 || !composer.C()) {
            composer.W(1526863306);
            Tab tab = this.tab;
            // isLive decides both the follower card here and whether a page callback reaches
            // riderList below.
            boolean isLive = tab instanceof FollowingState;
            N.X_2 sentinel = N.m_2.a;
            Z.n_2 modifierCompanion = Z.n_2.a;
            h6.Function1 liveCallback;
            if (isLive) {
                composer.W(1526865225);
                Object cached = composer.L();
                // A UiLambda is built only on this sentinel path; any other value from L() is cast
                // to h6.Function1 as it is, and a stored value of another type would throw
                // ClassCastException.
                if (cached == sentinel) {
                    cached = new app.weather.ui.UiLambda(18);
                    composer.g0(cached);
                }
                h6.Function1 oneArgFunction = (h6.Function1) cached;
                // liveCallback is reassigned further down, so this value reaches only
                // ShowFollowerCard.
                liveCallback = oneArgFunction;
                composer.q(false);
                app.util.AppHelpers.ShowFollowerCard("live", liveCallback, androidx.compose.foundation.layout.a_2.l(modifierCompanion, 0.0F, 0.0F, 0.0F, 8, 7), composer, 438, 0);
            }
            composer.q(false);
            composer.W(1526868593);
            boolean isRace = tab instanceof RaceQuery;
            List liveRunners = this.source.runners;
            N.d0_2 nameState = this.nameState;
            if (isRace) {
                ArrayList routeColors = RideScreenKt.routeColors;
                String nameQuery = (String) nameState.getValue();
                composer.W(1526870293);
                Object cached = composer.L();
                if (cached == sentinel) {
                    cached = new FieldUpdater(nameState, 19);
                    composer.g0(cached);
                }
                h6.Function1 oneArgFunction = (h6.Function1) cached;
                h6.Function1 nameCallback = (h6.Function1)oneArgFunction;
                composer.q(false);
                ResultKt.textField(3504, composer, androidx.compose.foundation.layout.a_2.l(modifierCompanion, 0.0F, 0.0F, 0.0F, 6, 7), nameCallback, nameQuery, "Find a runner by name");
                H0.O_2 bodySmall = MapTextStyles.bodySmallStyle;
                long hintColor = app.account2.AppTheme.current(composer).hintColor;
                J.f2_2.b("Only runners who chose Findable by anyone show up.", androidx.compose.foundation.layout.a_2.l(modifierCompanion, 0.0F, 0.0F, 0.0F, 4, 7), hintColor, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, bodySmall, composer, 54, 1572864, 65528);
                // A non-null query selects the "Nobody by that name" text and a null query selects
                // the general text.
                if (liveRunners.isEmpty()) {
                    String emptyMessage = query != null ? "Nobody by that name has chosen to be found in this race." : "No one is on the map yet. Runners who are in, with live tracking and Findable on, show here.";
                    H0.O_2 bodyLargeStyle = MapTextStyles.bodyLargeStyle;
                    long hintColorEmpty = app.account2.AppTheme.current(composer).hintColor;
                    J.f2_2.b(emptyMessage, androidx.compose.foundation.layout.a_2.j(modifierCompanion, 0.0F, 12, 1), hintColorEmpty, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, bodyLargeStyle, composer, 48, 1572864, 65528);
                }
            }
            composer.q(false);
            ArrayList routeColors = RideScreenKt.routeColors;
            long now = listState.f();
            // This is an unboxing cast, so a null findableState value throws NullPointerException
            // here.
            boolean findable = (Boolean) findableState.getValue();
            composer.W(1526895181);
            Instant instant = null;
            // On tabs that are not live, liveCallback becomes null, so riderList receives no page
            // callback there.
            if (isLive) {
                composer.W(1526896287);
                Object pageCached = composer.L();
                if (pageCached == sentinel) {
                    pageCached = new FieldUpdater(pageState, 20);
                    composer.g0(pageCached);
                }
                h6.Function1 pageCallback = (h6.Function1) pageCached;
                liveCallback = pageCallback;
                composer.q(false);
            } else {
                liveCallback = null;
            }
            composer.q(false);
            N.d0_2 filterState = this.filterState;
            Set filters = (Set) filterState.getValue();
            RaceQuery raceQuery;
            if (isRace) {
                raceQuery = (RaceQuery) tab;
            } else {
                raceQuery = null;
            }
            X.w_2 statusMap = this.statuses;
            // instant stays null unless the tab is a RaceQuery whose raceId maps to a non-null
            // RfRace in statuses, in which case it comes from RideScreenKt.parseInstant.
            if (raceQuery != null) {
                RfRace race = (RfRace) statusMap.get(raceQuery.raceId);
                if (race != null) {
                    instant = RideScreenKt.parseInstant(race);
                }
            }
            composer.W(1526892474);
            Object cached = composer.L();
            if (cached == sentinel) {
                cached = new FieldUpdater(onClick, 21);
                composer.g0(cached);
            }
            h6.Function1 onClickCallback = (h6.Function1) cached;
            // The returned object is tested against the sentinel just like the L() results above,
            // and a FieldUpdater over onDismiss is built only when it matches.
            Object cachedDismiss = com.mapbox.common.b_2.j(composer, false, 1526893368);
            if (cachedDismiss == sentinel) {
                cachedDismiss = new FieldUpdater(onDismiss, 22);
                composer.g0(cachedDismiss);
            }
            h6.Function1 dismissCallback = (h6.Function1) cachedDismiss;
            composer.q(false);
            X.w_2 statusMapB = this.statusesB;
            ZoneId zone = this.zone;
            h6.Function1 onAction = this.onAction;
            // riderList receives the feed's runners and the constructor's runners as separate
            // lists, together with both status maps, the unboxed findable flag and the filter set
            // read above.
            RideScreenKt.riderList(liveRunners, runners, statusMap, statusMapB, now, findable, zone, onClickCallback, dismissCallback, filters, onAction, instant, liveCallback, composer, 113249664, 0);
        } else {
            composer.Q();
        }
        return U5.Unit.INSTANCE;
    }
}
