/*
 * Two-argument callback that casts its first argument to a composer and renders
 * WeatherCardsKt.nextRunCard. It passes the run plan, instant, feedback, InRun value, modifier and
 * content it captured at construction.
 */
package app.ui;

import java.time.Instant;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class EventCardLambda implements Function2
{
    public final RunPlan event;
    public final Instant time;
    public final RunFeedback host;
    public final InRun policy;
    public final V.a_2 modifier;
    public final Function0 content;
    public final int flags;
    
    public EventCardLambda(final RunPlan event, final Instant time, final RunFeedback host, final InRun policy, final V.a_2 modifier, final Function0 content, final int flags) {
        this.event = event;
        this.time = time;
        this.host = host;
        this.policy = policy;
        this.modifier = modifier;
        this.content = content;
        this.flags = flags;
    }
    
    @Override
    public final Object invoke(final Object composerArg, final Object changedArg) {
        final N.q_2 composer = (N.q_2) composerArg;
        ((Integer) changedArg).getClass();
        // Bit 0 of flags is set before N.e.c0, so flags 0 reach it as 1; the Integer argument is
        // only cast and never read.
        final int updateChangedFlags = N.e.c0(this.flags | 0x1);
        final V.a_2 $modifier = this.modifier;
        final Function0 $content = this.content;
        WeatherCardsKt.nextRunCard(this.event, this.time, this.host, this.policy, $modifier, $content, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
