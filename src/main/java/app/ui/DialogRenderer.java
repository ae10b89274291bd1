/*
 * Replays one of three composable calls that all take the same title, message and onDismiss
 * arguments, chosen by the last constructor argument.
 */
package app.ui;

import app.runs.ui.RunUiUtils;

public final class DialogRenderer implements h6.e {
    public final int kind;
    public final String title;
    public final String message;
    public final h6.a_2 onDismiss;
    public final int changed;

    /**
     * The argument order differs from the field order: the fourth argument is changed and the
     * fifth is kind.
     */
    public DialogRenderer(String str, String str2, h6.a_2 function0, int i, int i2) {
        this.kind = i2;
        this.title = str;
        this.message = str2;
        this.onDismiss = function0;
        this.changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int kind2 = this.kind;
        N.q_2 composer = (N.q_2) obj;
        ((Number) obj2).intValue();
        // Kind 0 renders through RunUiUtils.renderErrorText and kind 1 through TapsKt.tapsScreen.
        // Any other kind passes the same arguments to Y5.h_2.a.
        switch (kind2) {
            case 0:
                RunUiUtils.renderErrorText(this.title, this.message, this.onDismiss, composer, N.e.c0(this.changed | 1));
                return U5.r_2.a;
            case 1:
                TapsKt.tapsScreen(this.title, this.message, this.onDismiss, composer, N.e.c0(this.changed | 1));
                return U5.r_2.a;
            default:
                Y5.h_2.a(this.title, this.message, this.onDismiss, composer, N.e.c0(this.changed | 1));
                return U5.r_2.a;
        }
    }
}
