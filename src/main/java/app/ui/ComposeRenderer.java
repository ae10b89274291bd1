/*
 * Dispatches by kind to one of several composable functions that take only a changed value and the
 * composer, deriving that value from flags. The one-argument constructor fixes kind at 6, which
 * falls to the default branch and FlipConfirmKt.showTurnAlert. The two-argument constructor takes
 * kind as its second argument.
 */
package app.ui;

import app.account2.AppTheme;
import app.account2.FlipConfirmKt;
import app.compose.helpers.CommonHelpers;

public final class ComposeRenderer implements h6.e {
    public final int kind;
    public final int flags;

    public ComposeRenderer(int i) {
        this.kind = 6;
        V.a_2 lambda = AppTheme.content;
        this.flags = i;
    }

    public ComposeRenderer(int i, int i2) {
        this.kind = i2;
        this.flags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        U5.r_2 unit = U5.r_2.a;
        int i = this.flags;
        int i2 = this.kind;
        N.q_2 composer = (N.q_2) obj;
        ((Number) obj2).intValue();
        // Kinds 1 and 2 both call FinisherUiKt.showFinisherStatus, and any kind outside 0 to 5
        // reaches the default branch. Every branch passes flags with its lowest bit set, so 6
        // becomes 7.
        switch (i2) {
            case 0:
                FinisherUiKt.drawProgressBars(N.e.c0(i | 1), composer);
                return unit;
            case 1:
                FinisherUiKt.showFinisherStatus(N.e.c0(i | 1), composer);
                return unit;
            case 2:
                FinisherUiKt.showFinisherStatus(N.e.c0(i | 1), composer);
                return unit;
            case 3:
                LiveRideScreens.AppRoot(N.e.c0(i | 1), composer);
                return unit;
            case 4:
                AuthScreenKt.NameStepPreview(N.e.c0(i | 1), composer);
                return unit;
            case 5:
                CommonHelpers.SectionDivider(N.e.c0(i | 1), composer);
                return unit;
            default:
                int changed = N.e.c0(i | 1);
                V.a_2 lambda = AppTheme.content;
                FlipConfirmKt.showTurnAlert(changed, composer);
                return unit;
        }
    }
}
