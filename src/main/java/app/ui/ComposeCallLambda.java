/*
 * Dispatches to one of six composable functions by variant, passing two stored objects whose types
 * depend on the variant. The constructor puts its first argument in shape and its last in amount.
 * invoke casts them to the types the chosen function takes, so a variant paired with objects of
 * other types fails with ClassCastException.
 */
package app.ui;

import app.clubs.ClubUiUtils;
import app.util.AppHelpers;
import java.util.List;

public final class ComposeCallLambda implements h6.e {
    public final int variant;
    public final Object amount;
    public final int modifier;
    public final Object shape;

    public ComposeCallLambda(Object first, int i, int i2, Object second) {
        this.variant = i2;
        this.shape = first;
        this.modifier = i;
        this.amount = second;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        N.q_2 composer = (N.q_2) composerArg;
        ((Number) changedArg).intValue();
        // Variants 0 to 4 each have their own case, and 5 or any other value falls to RouteMap.
        // For example, variant 3 casts shape to MainTab and amount to h6.c_2 for
        // LiveRideScreens.TabBar.
        switch (this.variant) {
            case 0:
                ClubUiUtils.renderClubCard((RfClub) this.shape, (h6.a_2) this.amount, composer, N.e.c0(this.modifier | 1));
                return U5.r_2.a;
            case 1:
                RideScreenKt.roundedCard((Z.q_2) this.shape, (V.a_2) this.amount, composer, N.e.c0(this.modifier | 1));
                return U5.r_2.a;
            case 2:
                AppHelpers.ShowAlertsPrompt((Person) this.shape, (h6.a_2) this.amount, composer, N.e.c0(this.modifier | 1));
                return U5.r_2.a;
            case 3:
                LiveRideScreens.TabBar((MainTab) this.shape, (h6.c_2) this.amount, composer, N.e.c0(this.modifier | 1));
                return U5.r_2.a;
            case 4:
                RunScreensKt.RunDialog((AskData) this.shape, (h6.a_2) this.amount, composer, N.e.c0(this.modifier | 1));
                return U5.r_2.a;
            default:
                RunScreensKt.RouteMap((List) this.shape, (Z.q_2) this.amount, composer, N.e.c0(this.modifier | 1));
                return U5.r_2.a;
        }
    }
}
