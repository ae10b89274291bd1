/*
 * Two-argument callback that renders WeatherCardsKt.renderConditionIcon for its HeatLevel and
 * Z.q_2 value. It passes flags through N.e.c0 with bit 0 set, and passes changed unchanged as the
 * last argument.
 */
package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ScreenLambda implements Function2
{
    public final HeatLevel type;
    public final Z.q_2 state;
    public final int flags;
    public final int changed;
    
    public ScreenLambda(final HeatLevel type, final Z.q_2 state, final int flags, final int changed) {
        this.type = type;
        this.state = state;
        this.flags = flags;
        this.changed = changed;
    }
    
    @Override
    public final Object invoke(final Object o, final Object o2) {
        final N.q_2 composer = (N.q_2) o;
        ((Integer) o2).getClass();
        // The cast and getClass call on the second argument throw if it is not an Integer or is
        // null; its value is not read. Flags 2 reach N.e.c0 as 3.
        final int updateChangedFlags = N.e.c0(this.flags | 0x1);
        WeatherCardsKt.renderConditionIcon(this.type, this.state, composer, updateChangedFlags, this.changed);
        return Unit.INSTANCE;
    }
}
