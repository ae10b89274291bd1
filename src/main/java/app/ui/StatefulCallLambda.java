/*
 * Calls one of five composable functions by variant, passing four stored objects and a change
 * mask. The two constructors fill the same fields in different orders. The first stores its
 * arguments as onDismiss, state, action and modifier. The second stores its String arguments in
 * action and modifier and its h6.a_2 callback in state.
 */
package app.ui;

import app.compose.helpers.CommonHelpers;
import app.follow.AddRunScreen;
import app.util.AppHelpers;
import java.util.List;

public final class StatefulCallLambda implements h6.e {
    public final int variant;
    public final Object action;
    public final Object modifier;
    public final Object onDismiss;
    public final Object state;
    public final int changed;

    public StatefulCallLambda(Object first, Object second, Object third, Object fourth, int i, int i2) {
        this.variant = i2;
        this.onDismiss = first;
        this.state = second;
        this.action = third;
        this.modifier = fourth;
        this.changed = i;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        N.q_2 composer = (N.q_2) composerArg;
        ((Number) changedArg).intValue();
        // Each case casts the fields to what its target takes. Variants 1 and 2 read action and
        // modifier as String and state as h6.a_2, matching the second constructor. Variant 3 reads
        // onDismiss and action as String. The default case, reached by 4 or any other value, reads
        // state as a List.
        switch (this.variant) {
            case 0:
                AppHelpers.AlertToggleRow((BannerData) this.onDismiss, (h6.a_2) this.state, (h6.a_2) this.action, (Z.q_2) this.modifier, composer, N.e.c0(this.changed | 1));
                return U5.r_2.a;
            case 1:
                AddRunScreen.sectionCard((m0.f_2) this.onDismiss, (String) this.action, (String) this.modifier, (h6.a_2) this.state, composer, N.e.c0(this.changed | 1));
                return U5.r_2.a;
            case 2:
                H2.f_2.e((String) this.onDismiss, (String) this.action, (String) this.modifier, (h6.a_2) this.state, composer, N.e.c0(this.changed | 1));
                return U5.r_2.a;
            case 3:
                AuthScreenKt.NameFields((String) this.onDismiss, (h6.c_2) this.state, (String) this.action, (h6.c_2) this.modifier, composer, N.e.c0(this.changed | 1));
                return U5.r_2.a;
            default:
                CommonHelpers.SelectableOptionList((String) this.onDismiss, (List) this.state, (String) this.action, (h6.c_2) this.modifier, composer, N.e.c0(this.changed | 1));
                return U5.r_2.a;
        }
    }

    public StatefulCallLambda(Object first, String str, String str2, h6.a_2 callback, int i, int i2) {
        this.variant = i2;
        this.onDismiss = first;
        this.action = str;
        this.modifier = str2;
        this.state = callback;
        this.changed = i;
    }
}
