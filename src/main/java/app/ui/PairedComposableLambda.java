/*
 * Passes two stored h6.a_2 values and a change mask to one of two functions when invoked with an
 * N.q_2 argument. Variant 0 calls AppHelpers.WelcomeScreen, and any other variant calls Y5.h_2.d
 * with the same arguments.
 */
package app.ui;

import app.util.AppHelpers;

public final class PairedComposableLambda implements h6.e {
    public final int variant;
    public final h6.a_2 content;
    public final h6.a_2 modifier;
    public final int changed;

    public PairedComposableLambda(h6.a_2 callback, h6.a_2 callback2, int i, int i2) {
        this.variant = i2;
        this.content = callback;
        this.modifier = callback2;
        this.changed = i;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.variant) {
            case 0:
                N.q_2 composer = (N.q_2) composerArg;
                ((Number) changedArg).intValue();
                // The mask goes out with bit 0 set, so changed 0 becomes 1 and changed 4 becomes
                // 5.
                AppHelpers.WelcomeScreen(this.content, this.modifier, composer, N.e.c0(this.changed | 1));
                return U5.r_2.a;
            default:
                N.q_2 composer2 = (N.q_2) composerArg;
                ((Number) changedArg).intValue();
                Y5.h_2.d(this.content, this.modifier, composer2, N.e.c0(this.changed | 1));
                return U5.r_2.a;
        }
    }
}
