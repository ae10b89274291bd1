/*
 * Wraps one of three composable calls with its captured arguments so the call can run later with a
 * Composer and a change mask. The constructor used sets kind, and invoke switches on it. Kind 0
 * renders a result card, kind 1 a tap summary, and kind 2 (the default branch) a labeled choice.
 * The same Object fields hold different argument types per kind, so each branch casts them back in
 * the layout its constructor stored.
 */
package app.ui;

import functions.Callback;
import functions.OneArgFunction;
import functions.SuspendFunction2;
import runtime.Composer;
import runtime.ComposeUtils;
import modifier.Modifier;
import base.Collections2;
import core.Unit;
import java.time.ZoneId;

public final class ActionLambda implements SuspendFunction2 {
    /**
     * Selects the branch in invoke: the String constructor sets 2, the RunCard constructor 0 and
     * the PersonGroup constructor 1.
     */
    public final int kind;
    public final Object primary;
    public final Object secondary;
    public final Object tertiary;
    public final boolean enabled;
    public final Object callback;
    public final int flags;

    public ActionLambda(String highlightText, String text, String actionText, boolean y, Callback msg, int p7) {
        this.kind = 2;
        this.primary = highlightText;
        this.secondary = text;
        this.tertiary = actionText;
        this.enabled = y;
        this.callback = msg;
        this.flags = p7;
    }

    /**
     * Kind 0 layout: secondary holds the card, primary the action text, callback the first
     * Callback and tertiary the second, which is the order invoke reads them back in.
     */
    public ActionLambda(RunCard card, boolean y, String actionText, Callback pdf, Callback msg, int p7) {
        this.kind = 0;
        this.secondary = card;
        this.enabled = y;
        this.primary = actionText;
        this.callback = pdf;
        this.tertiary = msg;
        this.flags = p7;
    }

    /**
     * Kind 1 layout: the Modifier goes in primary, the ZoneId in callback and the one-argument
     * function in tertiary, so invoke must read each from that slot.
     */
    public ActionLambda(PersonGroup persons, Modifier mod, boolean y, ZoneId zone, OneArgFunction msg, int p7) {
        this.kind = 1;
        this.secondary = persons;
        this.primary = mod;
        this.enabled = y;
        this.callback = zone;
        this.tertiary = msg;
        this.flags = p7;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) p0;
                ((Integer) p1).intValue();
                // The stored flags with bit 0 forced on go through updateChangedFlags and become
                // the composable's final int argument; for example, stored flags 6 become 7 before
                // that call.
                int callback = ComposeUtils.updateChangedFlags(this.flags | 1);
                FinisherUiKt.showResultCard((RunCard) this.secondary, this.enabled, (String) this.primary, (Callback) this.callback, (Callback) this.tertiary, composer, callback);
                return Unit.INSTANCE;
            case 1:
                Composer composer2 = (Composer) p0;
                ((Integer) p1).getClass();
                int callback2 = ComposeUtils.updateChangedFlags(this.flags | 1);
                PersonGroup persons = (PersonGroup) this.secondary;
                ZoneId zone = (ZoneId) this.callback;
                OneArgFunction msg = (OneArgFunction) this.tertiary;
                TapsKt.tapSummary(persons, (Modifier) this.primary, this.enabled, zone, msg, composer2, callback2);
                return Unit.INSTANCE;
            // Reached by kind 2, where the three Strings sit in primary, secondary and tertiary in
            // constructor order and callback holds a Callback.
            default:
                Composer composer3 = (Composer) p0;
                ((Integer) p1).intValue();
                int callback3 = ComposeUtils.updateChangedFlags(this.flags | 1);
                String secondaryText = (String) this.primary;
                Collections2.showLabeledChoice(secondaryText, (String) this.secondary, (String) this.tertiary, this.enabled, (Callback) this.callback, composer3, callback3);
                return Unit.INSTANCE;
        }
    }
}
