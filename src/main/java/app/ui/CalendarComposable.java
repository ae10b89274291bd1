/*
 * Holds the arguments for one RideScreenKt.riderDetails call and replays them each time it is
 * invoked with a composer. invoke adds only two things to the stored arguments: the composer and a
 * value derived from the stored int.
 */
package app.ui;

import java.time.ZoneId;
import java.util.List;
import java.util.Map;

public final class CalendarComposable implements h6.e {
    public final List events;
    public final Map byDay;
    public final Map byWeek;
    public final long startMillis;
    public final boolean flag;
    public final ZoneId zone;
    public final Z.q_2 modifier;
    public final h6.c_2 onSelect;
    public final int changed;

    public CalendarComposable(List list, Map map, Map map2, long j, boolean z, ZoneId zoneId, Z.q_2 modifier2, h6.c_2 oneArgFunction, int i) {
        this.events = list;
        this.byDay = map;
        this.byWeek = map2;
        this.startMillis = j;
        this.flag = z;
        this.zone = zoneId;
        this.modifier = modifier2;
        this.onSelect = oneArgFunction;
        this.changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((Number) obj2).intValue();
        // The second argument is unboxed but its value is not used, and a non-Number there throws
        // ClassCastException. The stored changed value gets its lowest bit set before N.e.c0, so 4
        // becomes 5.
        RideScreenKt.riderDetails(this.events, this.byDay, this.byWeek, this.startMillis, this.flag, this.zone, this.modifier, this.onSelect, (N.q_2) obj, N.e.c0(this.changed | 1));
        return U5.r_2.a;
    }
}
