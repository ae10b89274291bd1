/*
 * Replays a RideScreenKt.riderAvatars call with the stored list, label, enabled flag and click
 * callback.
 */
package app.ui;

import java.util.List;

public final class ListRenderer implements h6.e {
    public final List items;
    public final int kind;
    public final String label;
    public final boolean enabled;
    public final h6.a_2 onClick;
    public final int flags;

    /**
     * The last argument is kind and the fifth is flags.
     */
    public ListRenderer(List list, String str, boolean z, h6.a_2 function0, int i, int i2) {
        this.kind = i2;
        this.items = list;
        this.label = str;
        this.enabled = z;
        this.onClick = function0;
        this.flags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Both branches make the same call, so kind has no effect. flags is passed with its lowest
        // bit set, so 2 becomes 3.
        switch (this.kind) {
            case 0:
                N.q_2 composer = (N.q_2) obj;
                ((Number) obj2).intValue();
                RideScreenKt.riderAvatars(this.items, this.label, this.enabled, this.onClick, composer, N.e.c0(this.flags | 1));
                return U5.r_2.a;
            default:
                N.q_2 composer2 = (N.q_2) obj;
                ((Number) obj2).intValue();
                RideScreenKt.riderAvatars(this.items, this.label, this.enabled, this.onClick, composer2, N.e.c0(this.flags | 1));
                return U5.r_2.a;
        }
    }
}
