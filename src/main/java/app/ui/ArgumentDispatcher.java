/*
 * Holds the arguments of one SearchFields.SearchField call and replays them when invoked with a
 * Composer, passing the text, both flags, the Z.q_2 value and the two flag words in that order.
 */
package app.ui;

import androidx.compose.runtime.Composer;
import app.search.SearchFields;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ArgumentDispatcher implements Function2 {
    public final String $text;
    public final boolean $enabled;
    public final boolean $isError;
    public final Z.q_2 $onValueChange;
    public final int $$changed;
    public final int $$changed1;

    public ArgumentDispatcher(String str, boolean z, boolean z2, Z.q_2 modifier, int i, int i2) {
        this.$text = str;
        this.$enabled = z;
        this.$isError = z2;
        this.$onValueChange = modifier;
        this.$$changed = i;
        this.$$changed1 = i2;
    }

    @Override
    public final Object invoke(Object $composer, Object $force) {
        ((Integer) $force).intValue();
        // Only $$changed gets its lowest bit set before N.e.c0, so 2 becomes 3; $$changed1 is
        // passed as stored.
        int changedFlags = N.e.c0(this.$$changed | 1);
        SearchFields.SearchField(this.$text, this.$enabled, this.$isError, this.$onValueChange, (Composer) $composer, changedFlags, this.$$changed1);
        return Unit.INSTANCE;
    }
}
