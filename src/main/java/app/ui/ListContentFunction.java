/*
 * Ignores its integer argument and forwards the thirteen data fields, in constructor order, to
 * RideScreenKt.riderList, along with the composer taken from the first argument. The two ints
 * reach N.e.c0 differently: width has bit 0 set first and height goes in as it is, so width 4
 * arrives as 5 while height 4 stays 4.
 */
package app.ui;

import java.time.Instant;
import java.time.ZoneId;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ListContentFunction implements h6.e {
    public final List entries;
    public final List items;
    public final Map byKey;
    public final Map dates;
    public final long startMillis;
    public final boolean flag;
    public final ZoneId zone;
    public final h6.c_2 onFirst;
    public final h6.c_2 onSecond;
    public final Set keys;
    public final h6.c_2 onThird;
    public final Instant instant;
    public final h6.c_2 onFourth;
    public final int width;
    public final int height;

    public ListContentFunction(List entries, List items, Map byKey, Map dates, long startMillis, boolean flag, ZoneId zone, h6.c_2 onFirst, h6.c_2 onSecond, Set keys, h6.c_2 onThird, Instant instant, h6.c_2 onFourth, int width, int height) {
        this.entries = entries;
        this.items = items;
        this.byKey = byKey;
        this.dates = dates;
        this.startMillis = startMillis;
        this.flag = flag;
        this.zone = zone;
        this.onFirst = onFirst;
        this.onSecond = onSecond;
        this.keys = keys;
        this.onThird = onThird;
        this.instant = instant;
        this.onFourth = onFourth;
        this.width = width;
        this.height = height;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        N.q_2 composer = (N.q_2) obj;
        ((Integer) obj2).intValue();
        // The order must match riderList's parameters; the four h6.c_2 callbacks share one type,
        // so swapping two of them still compiles but changes which handler runs.
        RideScreenKt.riderList(this.entries, this.items, this.byKey, this.dates, this.startMillis, this.flag, this.zone, this.onFirst, this.onSecond, this.keys, this.onThird, this.instant, this.onFourth, composer, N.e.c0(this.width | 1), N.e.c0(this.height));
        return U5.r_2.a;
    }
}
