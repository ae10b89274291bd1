/*
 * Sends a route built from the RunPlan's id to the callback. Kind 1 uses the club-entry prefix and
 * kind 2 the golive prefix. Kind 0 and any other kind use the racelive run prefix, so an id of 42
 * gives "racelive/run-42".
 */
package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class DeepLinkAction implements Function0 {
    public final int kind;
    public final Function1 callback;
    public final RunPlan club;

    public DeepLinkAction(Function1 callback, RunPlan club, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.club = club;
    }

    @Override
    public final Object invoke() {
        Unit unit;
        switch (kind) {
            case 0:
                unit = Unit.INSTANCE;
                // The id is read when the action runs, not when it is built, so it reflects the
                // RunPlan at click time.
                callback.invoke("racelive/run-" + club.getId());
                return unit;
            case 1:
                unit = Unit.INSTANCE;
                callback.invoke("club-entry/" + club.getId());
                return unit;
            case 2:
                unit = Unit.INSTANCE;
                callback.invoke("golive/" + club.getId());
                return unit;
            default:
                unit = Unit.INSTANCE;
                callback.invoke("racelive/run-" + club.getId());
                return unit;
        }
    }
}
