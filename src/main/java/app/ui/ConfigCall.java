/*
 * Replays a call to TapsKt.tapCard with the stored session, key and callback when invoked with two
 * arguments. It passes the first argument cast to N.q_2 and flags with its lowest bit set. The
 * selector, given as the last constructor argument, is checked, but both paths make the same call.
 */
package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ConfigCall implements Function2 {
    public final LiveRunner session;
    public final String key;
    public final Function1 callback;
    public final int flags;
    public final int selector;

    /**
     * The two trailing ints are ordered i, which becomes flags, then i2, which becomes the
     * selector, so callers must not swap them.
     */
    public ConfigCall(LiveRunner liveRunner, String str, Function1 oneArgFunction, int i, int i2) {
        this.selector = i2;
        this.session = liveRunner;
        this.key = str;
        this.callback = oneArgFunction;
        this.flags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        if (this.selector == 0) {
            N.q_2 composer = (N.q_2) obj;
            ((Integer) obj2).intValue();
            int updateChangedFlags = N.e.c0(this.flags | 1);
            LiveRunner liveRunner = this.session;
            String str = this.key;
            Function1 oneArgFunction = this.callback;
            TapsKt.tapCard(liveRunner, str, oneArgFunction, composer, updateChangedFlags);
            return Unit.INSTANCE;
        }
        N.q_2 composer2 = (N.q_2) obj;
        ((Integer) obj2).intValue();
        int updateChangedFlags2 = N.e.c0(this.flags | 1);
        LiveRunner liveRunner2 = this.session;
        String str2 = this.key;
        Function1 oneArgFunction2 = this.callback;
        TapsKt.tapCard(liveRunner2, str2, oneArgFunction2, composer2, updateChangedFlags2);
        return Unit.INSTANCE;
    }
}
