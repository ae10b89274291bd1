/*
 * Holds the arguments of one RideSummary.ElevationChart call (a PathSampler, a RunWeather, a
 * double, a Z.q_2 and a one-argument function) and replays them with a Composer when invoked.
 */
package app.ui;

import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ScreenSection implements Function2 {
    public final PathSampler $sampled;
    public final RunWeather $summary;
    public final double $height;
    public final Z.q_2 $modifier;
    public final Function1 $onSelect;
    public final int $$changed;

    public ScreenSection(PathSampler pathSampler, RunWeather summary, double f, Z.q_2 modifier, Function1 oneArgFunction, int i) {
        this.$sampled = pathSampler;
        this.$summary = summary;
        this.$height = f;
        this.$modifier = modifier;
        this.$onSelect = oneArgFunction;
        this.$$changed = i;
    }

    @Override
    public final Object invoke(Object $composer, Object $force) {
        ((Integer) $force).intValue();
        // The stored flag word gets its lowest bit set before N.e.c0, so 0 becomes 1; the second
        // invoke argument must be an Integer, but its value is unused.
        int changedFlags = N.e.c0(this.$$changed | 1);
        RideSummary.ElevationChart(this.$sampled, this.$summary, this.$height, this.$modifier, this.$onSelect, (Composer) $composer, changedFlags);
        return Unit.INSTANCE;
    }
}
