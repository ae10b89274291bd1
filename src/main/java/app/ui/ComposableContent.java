/*
 * Captures the arguments of a RideScreenKt.rideScreen call so invoke can replay it with the
 * composer supplied at call time.
 */
package app.ui;

public final class ComposableContent implements h6.e {
    public final z2.r_2 theme;
    public final h6.a_2 content;
    public final String title;
    public final h6.e body;
    public final h6.a_2 footer;
    public final boolean flag;
    public final int changed;
    public final int changed2;

    public ComposableContent(z2.r_2 theme, h6.a_2 function0, String str, h6.e function2, h6.a_2 function02, boolean z, int i, int i2) {
        this.theme = theme;
        this.content = function0;
        this.title = str;
        this.body = function2;
        this.footer = function02;
        this.flag = z;
        this.changed = i;
        this.changed2 = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((Number) obj2).intValue();
        // The unboxed second argument is ignored. changed gets its lowest bit set before N.e.c0,
        // while changed2 is passed through unchanged.
        RideScreenKt.rideScreen(this.theme, this.content, this.title, this.body, this.footer, this.flag, (N.q_2) obj, N.e.c0(this.changed | 1), this.changed2);
        return U5.r_2.a;
    }
}
