/*
 * Replays RideScreenKt.riderHeader with the stored title, subtitle, hint, leading and trailing
 * values when invoked with two arguments.
 */
package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class TextRowCall implements Function2 {
    public final String title;
    public final String subtitle;
    public final String hint;
    public final g0.x_2 leading;
    public final g0.x_2 trailing;
    public final int start;
    public final int columns;
    public final int size;

    public TextRowCall(String title, String subtitle, String hint, g0.x_2 leading, g0.x_2 trailing,
            int start, int columns, int size) {
        this.title = title;
        this.subtitle = subtitle;
        this.hint = hint;
        this.leading = leading;
        this.trailing = trailing;
        this.start = start;
        this.columns = columns;
        this.size = size;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        N.q_2 composer = (N.q_2) obj;
        ((Integer) obj2).intValue();
        // columns, with bit 0 set and passed through N.e.c0, supplies the flags argument after the
        // first argument; start goes before that argument and size goes last. For example, columns
        // 0 is sent to N.e.c0 as 1.
        int changedFlags = N.e.c0(this.columns | 1);
        String str = this.title;
        String str2 = this.subtitle;
        int i = this.start;
        int i2 = this.size;
        RideScreenKt.riderHeader(str, str2, this.hint, this.leading, this.trailing, i, composer, changedFlags,
                i2);
        return Unit.INSTANCE;
    }
}
