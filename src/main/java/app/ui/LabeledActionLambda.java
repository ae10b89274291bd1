/*
 * A Compose lambda that takes a Composer and an Integer and calls AddRunScreen.clickableLabel,
 * then returns Unit. It passes the captured label, enabled flag, action and defaultMask, plus
 * changedMask with bit 0 set and passed through N.e.c0. The Integer is only cast and checked for
 * null.
 */
package app.ui;

import androidx.compose.runtime.Composer;

import app.follow.AddRunScreen;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class LabeledActionLambda implements Function2 {
    public final String label;
    public final boolean enabled;
    public final Function0 onAction;
    public final int changedMask;
    public final int defaultMask;

    public LabeledActionLambda(String label, boolean z, Function0 action, int i, int i2) {
        this.label = label;
        this.enabled = z;
        this.onAction = action;
        this.changedMask = i;
        this.defaultMask = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        int iUpdateChangedFlags = N.e.c0(this.changedMask | 1);
        AddRunScreen.clickableLabel(this.label, this.enabled, this.onAction, composer, iUpdateChangedFlags, this.defaultMask);
        return Unit.INSTANCE;
    }
}
