/*
 * Draws one text line through J.f2_2.b, picking the string, the AppColors color and the
 * MapTextStyles style by kind. Kind 0 uses textSecondary with titleSmallStyle. Kind 1 builds its
 * label from "Block ", the text and "?" through C.h0_2.t, in textPrimary with titleLargeStyle.
 * Kind 2 uses textSecondary with a style derived from titleSmallStyle, kind 3 uses textPrimary
 * with titleLargeStyle, and any other kind uses textMuted with titleSmallStyle.
 */
package app.ui;

import app.account2.AppColors;

public final class TextBlockRenderer implements h6.e {
    public final int kind;
    public final String text;
    public final AppColors metrics;

    /**
     * The two-argument constructor always yields kind 1. The three-argument one takes colors first
     * and kind last.
     */
    public TextBlockRenderer(String str, AppColors colors) {
        this.kind = 1;
        this.text = str;
        this.metrics = colors;
    }

    public TextBlockRenderer(AppColors colors, String str, int i) {
        this.kind = i;
        this.metrics = colors;
        this.text = str;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                N.q_2 composer0 = (N.q_2) obj;
                // When the low two bits of the second argument equal 2 (as with 6 & 3 = 2) and
                // composer.C() returns true, only composer.Q() runs and no text is drawn.
                // Otherwise the text is drawn, for example with a value of 1.
                if ((((Number) obj2).intValue() & 3) == 2 && composer0.C()) {
                    composer0.Q();
                } else {
                    J.f2_2.b(this.text, null, this.metrics.textSecondary, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, MapTextStyles.titleSmallStyle, composer0, 0, 1572864, 65530);
                }
                return U5.r_2.a;
            case 1:
                N.q_2 composer = (N.q_2) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer.C()) {
                    composer.Q();
                } else {
                    J.f2_2.b(C.h0_2.t(new StringBuilder("Block "), this.text, "?"), null, this.metrics.textPrimary, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, MapTextStyles.titleLargeStyle, composer, 0, 1572864, 65530);
                }
                return U5.r_2.a;
            case 2:
                N.q_2 composer2 = (N.q_2) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer2.C()) {
                    composer2.Q();
                } else {
                    // Kind 2 derives its style from titleSmallStyle through H0.O_2.a with
                    // z2.r_2.x(15). It also passes 0 instead of 1572864 as the second int after
                    // the composer.
                    H0.O_2 style = H0.O_2.a(MapTextStyles.titleSmallStyle, 0L, z2.r_2.x(15), null, null, 0L, null, 0L, null, null, 16777213);
                    AppColors colors = this.metrics;
                    J.f2_2.b(this.text, null, colors.textSecondary, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, style, composer2, 0, 0, 65530);
                }
                return U5.r_2.a;
            case 3:
                N.q_2 composer3 = (N.q_2) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer3.C()) {
                    composer3.Q();
                } else {
                    J.f2_2.b(this.text, null, this.metrics.textPrimary, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, MapTextStyles.titleLargeStyle, composer3, 0, 1572864, 65530);
                }
                return U5.r_2.a;
            default:
                N.q_2 composer4 = (N.q_2) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer4.C()) {
                    composer4.Q();
                } else {
                    J.f2_2.b(this.text, null, this.metrics.textMuted, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, MapTextStyles.titleSmallStyle, composer4, 0, 1572864, 65530);
                }
                return U5.r_2.a;
        }
    }
}
