/*
 * Captures the arguments of ResultKt.styledCard so the card can be drawn later with a Composer and
 * a change mask. invoke passes the seven stored values, then the composer, the updated flags and
 * extras.
 */
package app.ui;

import runtime.Composer;
import runtime.ComposeUtils;
import modifier.Modifier;
import functions.Callback;
import functions.SuspendFunction2;
import icons.FeatureMode;
import common.ResultKt;
import core.Unit;

public final class FeatureActionLambda implements SuspendFunction2 {
    public final String name;
    public final Callback callback;
    public final Modifier source;
    public final boolean enabled;
    public final FeatureMode mode;
    public final boolean flag;
    public final boolean visible;
    public final int flags;
    public final int extras;

    public FeatureActionLambda(String str, Callback callback, Modifier modifier, boolean z, FeatureMode featureMode, boolean z4, boolean z7, int i, int i7) {
        this.name = str;
        this.callback = callback;
        this.source = modifier;
        this.enabled = z;
        this.mode = featureMode;
        this.flag = z4;
        this.visible = z7;
        this.flags = i;
        this.extras = i7;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // Bit 0 is forced on before updateChangedFlags; for stored flags 0 the value passed on is
        // updateChangedFlags(1).
        int updateChangedFlags = ComposeUtils.updateChangedFlags(this.flags | 1);
        // Order matters: composer and the updated flags follow the seven stored values, and extras
        // is last.
        ResultKt.styledCard(this.name, this.callback, this.source, this.enabled, this.mode, this.flag, this.visible, composer, updateChangedFlags, this.extras);
        return Unit.INSTANCE;
    }
}
