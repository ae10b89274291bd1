/*
 * Draws one of seven small pieces of content by variant, using a shared N.d0_2 state and
 * AppColors. Six variants pass a remembered callback built on the state, plus DialogButtonContent
 * built on the colors, to J.j1_2.e. Variant 4 instead shows a status text through J.f2_2.b. The
 * three-argument constructor takes the variant as given, while the two-argument one always sets
 * variant 4.
 */
package app.ui;

import app.account2.AppColors;

public final class WeatherContentLambda implements h6.e {
    public final int variant;
    public final N.d0_2 action;
    public final AppColors state;

    public WeatherContentLambda(N.d0_2 mutableState, AppColors appColors, int i) {
        this.variant = i;
        this.action = mutableState;
        this.state = appColors;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        String name;
        String suffix;
        N.q_2 composer = (N.q_2) composerArg;
        // Variant pairings: 0 uses FormStateAction index 14 with DialogButtonContent 0; 1 uses
        // ResetStateAction 5 with 6; 2 uses ResetStateAction 14 with 8; 3 uses 15 with 10; 5 uses
        // 22 with 12. The default, reached by 6 or any other value, uses 23 with 13.
        switch (this.variant) {
            case 0:
                // In every case, when the low two bits of changedArg equal binary 10 and
                // composer.C() returns true, only composer.Q() is called and nothing else is
                // drawn. For example, 6 gives 6 & 3 = 2 and is skipped, while 7 gives 3 and draws.
                if ((((Number) changedArg).intValue() & 3) == 2 && composer.C()) {
                    composer.Q();
                } else {
                    composer.W(2095141199);
                    // The callback is built only when composer.L() returns N.m_2.a, and is then
                    // passed to composer.g0. Otherwise whatever L() returned is used as the
                    // callback, cast to h6.a_2.
                    Object rememberedValue = composer.L();
                    if (rememberedValue == N.m_2.a) {
                        rememberedValue = new FormStateAction(this.action, 14);
                        composer.g0(rememberedValue);
                    }
                    // composer.W with a per-case key and composer.q(false) bracket the lookup and
                    // store, and each case uses its own key.
                    composer.q(false);
                    J.j1_2.e((h6.a_2) rememberedValue, null, false, null, null, null, null, null, null, V.b_2.c(1313646124, composer, new DialogButtonContent(this.state, 0)), composer, 805306374);
                }
                return U5.r_2.a;
            case 1:
                if ((((Number) changedArg).intValue() & 3) == 2 && composer.C()) {
                    composer.Q();
                } else {
                    composer.W(817073756);
                    Object rememberedValue2 = composer.L();
                    if (rememberedValue2 == N.m_2.a) {
                        rememberedValue2 = new ResetStateAction(this.action, 5);
                        composer.g0(rememberedValue2);
                    }
                    composer.q(false);
                    J.j1_2.e((h6.a_2) rememberedValue2, null, false, null, null, null, null, null, null, V.b_2.c(-1639498373, composer, new DialogButtonContent(this.state, 6)), composer, 805306374);
                }
                return U5.r_2.a;
            case 2:
                if ((((Number) changedArg).intValue() & 3) == 2 && composer.C()) {
                    composer.Q();
                } else {
                    composer.W(1435348582);
                    Object rememberedValue3 = composer.L();
                    if (rememberedValue3 == N.m_2.a) {
                        rememberedValue3 = new ResetStateAction(this.action, 14);
                        composer.g0(rememberedValue3);
                    }
                    composer.q(false);
                    J.j1_2.e((h6.a_2) rememberedValue3, null, false, null, null, null, null, null, null, V.b_2.c(-546826572, composer, new DialogButtonContent(this.state, 8)), composer, 805306374);
                }
                return U5.r_2.a;
            case 3:
                if ((((Number) changedArg).intValue() & 3) == 2 && composer.C()) {
                    composer.Q();
                } else {
                    composer.W(1690388440);
                    Object rememberedValue4 = composer.L();
                    if (rememberedValue4 == N.m_2.a) {
                        rememberedValue4 = new ResetStateAction(this.action, 15);
                        composer.g0(rememberedValue4);
                    }
                    composer.q(false);
                    J.j1_2.e((h6.a_2) rememberedValue4, null, false, null, null, null, null, null, null, V.b_2.c(1355616362, composer, new DialogButtonContent(this.state, 10)), composer, 805306374);
                }
                return U5.r_2.a;
            case 4:
                if ((((Number) changedArg).intValue() & 3) == 2 && composer.C()) {
                    composer.Q();
                } else {
                    // Appends the account name when one is known.
                    ConnectionStatus connectionStatus = (ConnectionStatus) this.action.getValue();
                    // A null status, or a status whose name is empty, leaves the suffix empty. A
                    // name such as rider42 gives the suffix " as rider42", which goes between the
                    // two fixed pieces passed to u.A0.a.
                    if (connectionStatus == null) {
                        suffix = "";
                    } else {
                        name = connectionStatus.name;
                        if (name.length() <= 0) {
                            name = null;
                        }
                        suffix = name != null ? " as ".concat(name) : "";
                        if (suffix == null) {
                            suffix = "";
                        }
                    }
                    // The text is drawn with the colors' textPrimary and
                    // MapTextStyles.titleSmallStyle.
                    J.f2_2.b(u.A0.a("Connected", suffix, ". Your runs get their weather."), null, this.state.textPrimary, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, MapTextStyles.titleSmallStyle, composer, 0, 1572864, 65530);
                }
                return U5.r_2.a;
            case 5:
                if ((((Number) changedArg).intValue() & 3) == 2 && composer.C()) {
                    composer.Q();
                } else {
                    composer.W(996499037);
                    Object rememberedValue5 = composer.L();
                    if (rememberedValue5 == N.m_2.a) {
                        rememberedValue5 = new ResetStateAction(this.action, 22);
                        composer.g0(rememberedValue5);
                    }
                    composer.q(false);
                    J.j1_2.e((h6.a_2) rememberedValue5, null, false, null, null, null, null, null, null, V.b_2.c(-928339719, composer, new DialogButtonContent(this.state, 12)), composer, 805306374);
                }
                return U5.r_2.a;
            default:
                if ((((Number) changedArg).intValue() & 3) == 2 && composer.C()) {
                    composer.Q();
                } else {
                    composer.W(-1378505373);
                    Object rememberedValue6 = composer.L();
                    if (rememberedValue6 == N.m_2.a) {
                        rememberedValue6 = new ResetStateAction(this.action, 23);
                        composer.g0(rememberedValue6);
                    }
                    h6.a_2 callback = (h6.a_2) rememberedValue6;
                    composer.q(false);
                    J.j1_2.e(callback, null, false, null, null, null, null, null, null, V.b_2.c(1555508315, composer, new DialogButtonContent(this.state, 13)), composer, 805306374);
                }
                return U5.r_2.a;
        }
    }

    /**
     * This is the only constructor that fixes the variant, setting it to 4, which reads the action
     * state as a ConnectionStatus rather than using it for a callback.
     */
    public WeatherContentLambda(AppColors appColors, N.d0_2 mutableState) {
        this.variant = 4;
        this.state = appColors;
        this.action = mutableState;
    }
}
