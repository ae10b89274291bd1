/*
 * Holds the arguments of a RunUiUtils.renderRunCard call and replays it with the composer given to
 * invoke. The stored arguments are a RunPlan, an Instant, two callbacks, a flag and two ints.
 */
package app.ui;

import app.runs.ui.RunUiUtils;
import java.time.Instant;

public final class MapRenderer implements h6.e {
    public final RunPlan camera;
    public final Instant timestamp;
    public final h6.a_2 onChange;
    public final h6.c_2 style;
    public final boolean flag;
    public final int changed;
    public final int changed2;

    public MapRenderer(RunPlan navigationRunPlan, Instant instant, h6.a_2 function0, h6.c_2 oneArgFunction, boolean z, int i, int i2) {
        this.camera = navigationRunPlan;
        this.timestamp = instant;
        this.onChange = function0;
        this.style = oneArgFunction;
        this.flag = z;
        this.changed = i;
        this.changed2 = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((Number) obj2).intValue();
        // changed gets its lowest bit set, so 0 becomes 1, while changed2 is passed as stored. The
        // second invoke argument is unboxed but not used.
        RunUiUtils.renderRunCard(this.camera, this.timestamp, this.onChange, this.style, this.flag, (N.q_2) obj, N.e.c0(this.changed | 1), this.changed2);
        return U5.r_2.a;
    }
}
