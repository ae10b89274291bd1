/*
 * Re-renders one of many screens, chosen by a fixed index, each time it is invoked with a
 * composer. It uses a stored content callback and stored change flags. Every branch computes its
 * flags the same way and passes content straight through, so the index is the only thing that
 * varies.
 */
package app.ui;

import runtime.Composer;
import runtime.ComposeUtils;
import functions.OneArgFunction;
import functions.SuspendFunction2;
import app.runs.ui.RunUiUtils;
import app.clubs.ClubUiUtils;
import app.follow.AddRunScreen;
import app.compose.helpers.CommonHelpers;
import base.Unit;

public final class ScreenRefresher implements SuspendFunction2 {
    public final int screenIndex;
    public final OneArgFunction content;
    public final int changedFlags;

    /**
     * Parameters arrive as changedFlags, screenIndex, content, which is not the field order, so
     * callers must pass the flags first.
     */
    public ScreenRefresher(int changedFlags, int screenIndex, OneArgFunction content) {
        this.screenIndex = screenIndex;
        this.content = content;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object value, Object flags) {
        int screenIndex = this.screenIndex;
        // The second argument is unboxed and then discarded. The flags used below come only from
        // the stored changedFlags.
        Composer composer = (Composer) value;
        ((Integer) flags).intValue();
        switch (screenIndex) {
        case 0: {
            // The lowest bit is set first, so stored flags of 0 pass 1 to updateChangedFlags and
            // stored flags of 6 pass 7.
            int changed = ComposeUtils.updateChangedFlags(changedFlags | 1);
            RunUiUtils.renderOpenAction(content, composer, changed);
            return Unit.INSTANCE;
        }
        
        // Index 1 draws the clubs screen with the same content callback.
        case 1: {
            int changed = ComposeUtils.updateChangedFlags(changedFlags | 1);
            ClubUiUtils.renderClubsScreen(content, composer, changed);
            return Unit.INSTANCE;
        }
        
        // Indexes 2, 3 and 4 all draw the finisher dialog, so each of them gives the same output.
        case 2: {
            int changed = ComposeUtils.updateChangedFlags(changedFlags | 1);
            FinisherUiKt.showFinisherDialog(content, composer, changed);
            return Unit.INSTANCE;
        }
        
        case 3: {
            int changed = ComposeUtils.updateChangedFlags(changedFlags | 1);
            FinisherUiKt.showFinisherDialog(content, composer, changed);
            return Unit.INSTANCE;
        }
        
        case 4: {
            int changed = ComposeUtils.updateChangedFlags(changedFlags | 1);
            FinisherUiKt.showFinisherDialog(content, composer, changed);
            return Unit.INSTANCE;
        }
        
        // Indexes 5, 6 and 7 all draw the ride HUD.
        case 5: {
            int changed = ComposeUtils.updateChangedFlags(changedFlags | 1);
            LiveRideScreens.RideHud(content, composer, changed);
            return Unit.INSTANCE;
        }
        
        case 6: {
            int changed = ComposeUtils.updateChangedFlags(changedFlags | 1);
            LiveRideScreens.RideHud(content, composer, changed);
            return Unit.INSTANCE;
        }
        
        case 7: {
            int changed = ComposeUtils.updateChangedFlags(changedFlags | 1);
            LiveRideScreens.RideHud(content, composer, changed);
            return Unit.INSTANCE;
        }
        
        // Index 8 draws the empty runs content, and index 9 draws the full runs screen.
        case 8: {
            int changed = ComposeUtils.updateChangedFlags(changedFlags | 1);
            RunScreensKt.EmptyRunsContent(content, composer, changed);
            return Unit.INSTANCE;
        }
        
        case 9: {
            int changed = ComposeUtils.updateChangedFlags(changedFlags | 1);
            RunScreensKt.RunsScreen(content, composer, changed);
            return Unit.INSTANCE;
        }
        
        // Indexes 10 to 13 each draw a different AddRunScreen function.
        case 10: {
            int changed = ComposeUtils.updateChangedFlags(changedFlags | 1);
            AddRunScreen.showEmptyFollowers(content, composer, changed);
            return Unit.INSTANCE;
        }
        
        case 11: {
            int changed = ComposeUtils.updateChangedFlags(changedFlags | 1);
            AddRunScreen.LiveRunnersScreen(content, composer, changed);
            return Unit.INSTANCE;
        }
        
        case 12: {
            int changed = ComposeUtils.updateChangedFlags(changedFlags | 1);
            AddRunScreen.OpenScreen(content, composer, changed);
            return Unit.INSTANCE;
        }
        
        case 13: {
            int changed = ComposeUtils.updateChangedFlags(changedFlags | 1);
            AddRunScreen.openAction(content, composer, changed);
            return Unit.INSTANCE;
        }
        
        // Index 14 and every other unlisted value, negative ones included, fall through to the
        // settings screen.
        default: {
            int changed = ComposeUtils.updateChangedFlags(changedFlags | 1);
            CommonHelpers.SettingsScreen(content, composer, changed);
            return Unit.INSTANCE;
        }
        
        }
    }
}
