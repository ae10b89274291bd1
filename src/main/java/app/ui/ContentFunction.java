/*
 * Ignores its integer argument and calls AppHelpers.BrandHeader with the stored scale and the
 * composer from the first argument. Flags has bit 0 set before N.e.c0, so 0 arrives as 1.
 */
package app.ui;

import app.util.AppHelpers;

public final class ContentFunction implements h6.e {
    public final float scale;
    public final int flags;

    public ContentFunction(int flags, float scale) {
        this.scale = scale;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        N.q_2 composer = (N.q_2) obj;
        ((Integer) obj2).intValue();
        AppHelpers.BrandHeader(this.scale, composer, N.e.c0(this.flags | 1));
        return U5.r_2.a;
    }
}
