/*
 * Holds a callback and a flag word and replays one of several callback-only screen composables
 * with a Composer, chosen by $r8$classId. invoke switches on the id and passes the callback, the
 * Composer and the flag word, with its lowest bit set, through N.e.c0.
 */
package app.ui;

import androidx.compose.runtime.Composer;
import app.compose.helpers.CommonHelpers;
import app.screens.CacheKeyFactory;
import app.search.SearchFields;
import app.summary.RunSummarySection;
import app.widgets.OffsetFactory;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class StepDispatcher implements Function2 {
    // Selects which composable this lambda calls.
    public final int $r8$classId;
    public final Function0 $onClick;
    public final int $$changed;

    /**
     * The first argument is the flag word and the second is the id, so new StepDispatcher(2, 3,
     * cb) calls OffsetFactory.OffsetPanel(cb) with 3 passed to N.e.c0.
     */
    public StepDispatcher(int i, int i2, Function0 callback) {
        this.$r8$classId = i2;
        this.$onClick = callback;
        this.$$changed = i;
    }

    @Override
    public final Object invoke(Object $composer, Object $force) {
        int i = this.$r8$classId;
        Function0 callback = this.$onClick;
        int i2 = this.$$changed;
        // Every case casts the second invoke argument to Integer, so a caller must pass one, but
        // its value is never used.
        switch (i) {
            case 0:
                ((Integer) $force).intValue();
                int i3 = N.e.c0(i2 | 1);
                int i4 = i3;
                RunSummarySection.renderAddClubScreen(callback, (Composer) $composer, i4);
                return Unit.INSTANCE;
            // Ids 1 and 2 run the same RideSummary.RideSummaryScreen call.
            case 1:
                ((Integer) $force).intValue();
                int i5 = N.e.c0(i2 | 1);
                int i6 = i5;
                RideSummary.RideSummaryScreen(callback, (Composer) $composer, i6);
                return Unit.INSTANCE;
            case 2:
                ((Integer) $force).intValue();
                int i7 = N.e.c0(i2 | 1);
                int i8 = i7;
                RideSummary.RideSummaryScreen(callback, (Composer) $composer, i8);
                return Unit.INSTANCE;
            case 3:
                ((Integer) $force).intValue();
                int i9 = N.e.c0(i2 | 1);
                int i10 = i9;
                OffsetFactory.OffsetPanel(callback, (Composer) $composer, i10);
                return Unit.INSTANCE;
            case 4:
                ((Integer) $force).intValue();
                int i11 = N.e.c0(i2 | 1);
                int i12 = i11;
                CacheKeyFactory.StatusPanel(callback, (Composer) $composer, i12);
                return Unit.INSTANCE;
            case 5:
                ((Integer) $force).intValue();
                int i13 = N.e.c0(i2 | 1);
                int i14 = i13;
                CommonHelpers.FollowersScreen(callback, (Composer) $composer, i14);
                return Unit.INSTANCE;
            // Any id above 5, or below 0, reaches SearchFields.SectionList.
            default:
                ((Integer) $force).intValue();
                int i15 = N.e.c0(i2 | 1);
                int i16 = i15;
                SearchFields.SectionList(callback, (Composer) $composer, i16);
                return Unit.INSTANCE;
        }
    }
}
