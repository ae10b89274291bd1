/*
 * Holds a label, a value and a flag word, and replays one of three two-string composables with a
 * Composer, chosen by $r8$classId: 0 calls RideSummary.StatusPanel, 1 calls RunPin.fetchJson, and
 * any other id calls RunHighlight.StatusPanel.
 */
package app.ui;

import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class DispatchFunction implements Function2 {
    // Selects which composable this lambda calls.
    public final int $r8$classId;
    public final String $label;
    public final String $value;
    public final int $$changed;

    /**
     * Argument order differs from field order: the second argument becomes $$changed, the third
     * the id and the fourth $value, so new DispatchFunction(a, 0, 1, b) calls RunPin.fetchJson(a,
     * b) with 1 passed to N.e.c0.
     */
    public DispatchFunction(String str, int i, int i2, String str2) {
        this.$r8$classId = i2;
        this.$label = str;
        this.$value = str2;
        this.$$changed = i;
    }

    @Override
    public final Object invoke(Object $composer, Object $force) {
        String str = this.$label;
        String str2 = this.$value;
        int i = this.$$changed;
        switch (this.$r8$classId) {
            case 0:
                ((Integer) $force).intValue();
                int i2 = N.e.c0(i | 1);
                int i3 = i2;
                RideSummary.StatusPanel(str, str2, (Composer) $composer, i3);
                return Unit.INSTANCE;
            case 1:
                ((Integer) $force).intValue();
                int i4 = N.e.c0(i | 1);
                int i5 = i4;
                RunPin.fetchJson(str, str2, (Composer) $composer, i5);
                return Unit.INSTANCE;
            default:
                ((Integer) $force).intValue();
                int i6 = N.e.c0(i | 1);
                int i7 = i6;
                RunHighlight.StatusPanel(str, str2, (Composer) $composer, i7);
                return Unit.INSTANCE;
        }
    }
}
