/*
 * Holds a text and a callback and replays one of several text-plus-callback composables with a
 * Composer, chosen by $r8$classId. invoke reads the three fields, switches on the id, and passes
 * the text, the callback, the Composer and the flag word, with its lowest bit set, through N.e.c0.
 */
package app.ui;

import androidx.compose.runtime.Composer;
import app.compose.helpers.CommonHelpers;
import app.screens.CacheKeyFactory;
import app.summary.RunSummarySection;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ScreenContent implements Function2 {
    // Selects which composable this lambda calls.
    public final int $r8$classId;
    public final String $text;
    public final Function0 $listener;
    public final int $$changed;

    /**
     * The last argument is the id and the third is the flag word, so new ScreenContent(s, cb, 0,
     * 4) calls AuthScreenKt.TextLinkButton(s, cb) with 1 passed to N.e.c0.
     */
    public ScreenContent(String str, Function0 callback, int i, int i2) {
        this.$r8$classId = i2;
        this.$text = str;
        this.$listener = callback;
        this.$$changed = i;
    }

    @Override
    public final Object invoke(Object $composer, Object $force) {
        String str = this.$text;
        Function0 callback = this.$listener;
        int i = this.$$changed;
        // Each case unboxes and discards the second argument, so only the Composer and the stored
        // fields reach the callee.
        switch (this.$r8$classId) {
            case 0:
                ((Integer) $force).intValue();
                int changedFlags = N.e.c0(i | 1);
                RunSummarySection.renderMembersScreen(str, callback, (Composer) $composer, changedFlags);
                return Unit.INSTANCE;
            case 1:
                ((Integer) $force).intValue();
                int changedFlags2 = N.e.c0(i | 1);
                CacheKeyFactory.clickableLabel(str, callback, (Composer) $composer, changedFlags2);
                return Unit.INSTANCE;
            case 2:
                ((Integer) $force).intValue();
                int changedFlags3 = N.e.c0(i | 1);
                CacheKeyFactory.goalEntryScreen(str, callback, (Composer) $composer, changedFlags3);
                return Unit.INSTANCE;
            case 3:
                ((Integer) $force).intValue();
                int changedFlags4 = N.e.c0(i | 1);
                FinisherUiKt.drawFinisherHeader(str, callback, (Composer) $composer, changedFlags4);
                return Unit.INSTANCE;
            case 4:
                ((Integer) $force).intValue();
                int changedFlags5 = N.e.c0(i | 1);
                AuthScreenKt.TextLinkButton(str, callback, (Composer) $composer, changedFlags5);
                return Unit.INSTANCE;
            case 5:
                ((Integer) $force).intValue();
                int changedFlags6 = N.e.c0(i | 1);
                CacheKeyFactory.FollowScreen(str, callback, (Composer) $composer, changedFlags6);
                return Unit.INSTANCE;
            // Ids 5 and 6 run the same CacheKeyFactory.FollowScreen call.
            case 6:
                ((Integer) $force).intValue();
                int changedFlags7 = N.e.c0(i | 1);
                CacheKeyFactory.FollowScreen(str, callback, (Composer) $composer, changedFlags7);
                return Unit.INSTANCE;
            // Any id above 6, or below 0, lands here and calls CommonHelpers.ClickableTitle.
            default:
                ((Integer) $force).intValue();
                int changedFlags8 = N.e.c0(i | 1);
                CommonHelpers.ClickableTitle(str, callback, (Composer) $composer, changedFlags8);
                return Unit.INSTANCE;
        }
    }
}
