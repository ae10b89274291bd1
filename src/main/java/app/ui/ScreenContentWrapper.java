/*
 * Holds the eight arguments of one CacheKeyFactory.followCard call and replays them with a
 * Composer when invoked. The fields are passed in constructor order, followed by the Composer and
 * the stored flag word with its lowest bit set through N.e.c0. The second invoke argument is
 * unboxed and discarded.
 */
package app.ui;

import androidx.compose.runtime.Composer;
import app.screens.CacheKeyFactory;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ScreenContentWrapper implements Function2 {
    public final String $name;
    public final String $handle;
    public final String $bio;
    public final RfEntry $status;
    public final Function1 $primary;
    public final Function1 $secondary;
    public final Function0 $onPrimary;
    public final Function0 $onSecondary;
    public final int $$changed;

    public ScreenContentWrapper(String name, String handle, String bio, RfEntry status, Function1 primary, Function1 secondary, Function0 onPrimary, Function0 onSecondary, int i) {
        this.$name = name;
        this.$handle = handle;
        this.$bio = bio;
        this.$status = status;
        this.$primary = primary;
        this.$secondary = secondary;
        this.$onPrimary = onPrimary;
        this.$onSecondary = onSecondary;
        this.$$changed = i;
    }

    @Override
    public final Object invoke(Object $composer, Object $force) {
        ((Integer) $force).intValue();
        // There is a single flag word here, and a stored 8 reaches N.e.c0 as 9.
        int changedFlags = N.e.c0(this.$$changed | 1);
        CacheKeyFactory.followCard(this.$name, this.$handle, this.$bio, this.$status, this.$primary, this.$secondary, this.$onPrimary, this.$onSecondary, (Composer) $composer, changedFlags);
        return Unit.INSTANCE;
    }
}
