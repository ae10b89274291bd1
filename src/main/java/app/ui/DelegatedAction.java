/*
 * Captures the arguments of FinisherUiKt.drawActionButton so the button can be drawn later from a
 * Composer and a change mask. invoke forces bit 0 onto the stored flags, passes them through
 * updateChangedFlags, and hands count on unchanged as the last argument.
 */
package app.ui;

import runtime.Composer;
import runtime.ComposeUtils;
import modifier.Modifier;
import functions.Callback;
import functions.SuspendFunction2;
import core.Unit;

public final class DelegatedAction implements SuspendFunction2 {
    public final String name;
    public final boolean enabled;
    public final Modifier source;
    public final Callback callback;
    public final long delayMillis;
    public final int flags;
    public final int count;

    public DelegatedAction(String str, boolean z, Modifier modifier, Callback callback, long j7, int i, int i7) {
        this.name = str;
        this.enabled = z;
        this.source = modifier;
        this.callback = callback;
        this.delayMillis = j7;
        this.flags = i;
        this.count = i7;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        int updateChangedFlags = ComposeUtils.updateChangedFlags(this.flags | 1);
        FinisherUiKt.drawActionButton(this.name, this.enabled, this.source, this.callback, this.delayMillis, composer, updateChangedFlags, this.count);
        return Unit.INSTANCE;
    }
}
