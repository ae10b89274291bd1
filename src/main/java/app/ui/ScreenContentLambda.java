/*
 * Two-argument callback whose kind, fixed by the constructor used, picks one of two render calls.
 * Kind 0 renders FilterChips.RunPlanCard from a run plan, instant, count, weather and Integer.
 * Kind 1 calls a.a_2.f with an m0.f_2 value, three strings and content. The Object fields are cast
 * back in invoke, so they only fit the kind their constructor set.
 */
package app.ui;

import app.filters.FilterChips;
import java.time.Instant;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ScreenContentLambda implements Function2 {
    public final int kind;
    public final Object first;
    public final Object second;
    public final int count;
    public final Object third;
    public final Object fourth;
    public final Function0 content;
    public final int flags;

    public ScreenContentLambda(final RunPlan first2, final Instant second2, final int count2, final RunWeather third, final Integer fourth, final Function0 content, final int flags2) {
        this.kind = 0;
        this.first = first2;
        this.second = second2;
        this.count = count2;
        this.third = third;
        this.fourth = fourth;
        this.content = content;
        this.flags = flags2;
    }

    /**
     * Here count2 takes the role that flags has in kind 0, and flags2 is passed on unchanged as
     * the last argument.
     */
    public ScreenContentLambda(final m0.f_2 first2, final String second2, final String third, final String fourth, final Function0 content, final int count2, final int flags2) {
        this.kind = 1;
        this.first = first2;
        this.second = second2;
        this.third = third;
        this.fourth = fourth;
        this.content = content;
        this.count = count2;
        this.flags = flags2;
    }

    @Override
    public final Object invoke(final Object composerArg, final Object changedArg) {
        final int kind = this.kind;
        final N.q_2 composer = (N.q_2) composerArg;
        final Integer changed = (Integer) changedArg;
        switch (kind) {
            case 0: {
                changed.intValue();
                final int updateChangedFlags = N.e.c0(this.flags | 0x1);
                FilterChips.RunPlanCard((RunPlan) this.first, (Instant) this.second, this.count, (RunWeather) this.third, (Integer) this.fourth, this.content, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
            default: {
                changed.getClass();
                // Kind 1 sets bit 0 on count, not on flags, so a count of 6 reaches N.e.c0 as 7.
                final int updateChangedFlags = N.e.c0(this.count | 0x1);
                a.a_2.f((m0.f_2) this.first, (String) this.second, (String) this.third, (String) this.fourth, this.content, composer, updateChangedFlags, this.flags);
                return Unit.INSTANCE;
            }
        }
    }
}
