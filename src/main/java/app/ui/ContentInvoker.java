/*
 * Ignores its integer argument and calls one of two functions depending on kind, reusing the same
 * fields in different roles. Kind 0 calls RideScreenKt.statCard with payload as a String, and
 * height, with bit 0 set, goes through N.e.c0. Any other kind calls b4.b_2.b with payload as a
 * Z.q_2.
 */
package app.ui;

public final class ContentInvoker implements h6.e {
    public final long timestamp;
    public final int width;
    public final int height;
    public final int kind;
    public final String name;
    public final Object payload;

    public ContentInvoker(String name, Object payload, long timestamp, int width, int height, int kind) {
        this.kind = kind;
        this.name = name;
        this.payload = payload;
        this.timestamp = timestamp;
        this.width = width;
        this.height = height;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        N.q_2 composer = (N.q_2) obj;
        U5.r_2 unit = U5.r_2.a;
        ((Integer) obj2).intValue();
        switch (kind) {
            case 0:
                RideScreenKt.statCard((String) this.name, (String) this.payload, this.timestamp, this.width, composer, N.e.c0(this.height | 1));
                return unit;
            default:
                // Here width goes through N.e.c0 with bit 0 set and height is passed unchanged,
                // the reverse of kind 0; for example, width 2 arrives as 3.
                b4.b_2.b((String) this.name, (Z.q_2) this.payload, this.timestamp, composer, N.e.c0(this.width | 1), this.height);
                return unit;
        }
    }
}
