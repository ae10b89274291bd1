/*
 * Holds the arguments for one of two composables, styledButton for kind 0 and styledLabel
 * otherwise, so the call can run later with a Composer and a change mask. The constructor used
 * sets kind and fills shared slots whose types differ per kind, and invoke casts them back to
 * match. In both branches bit 0 is forced onto the stored flags before updateChangedFlags, and
 * mask is passed unchanged as the last argument.
 */
package app.ui;

import runtime.Composer;
import runtime.ComposeUtils;
import modifier.Modifier;
import material.ButtonColors;
import graphics.ColorPalette;
import functions.Callback;
import functions.SuspendFunction2;
import common.ResultKt;
import core.Unit;

public final class StyleActionLambda implements SuspendFunction2 {
    public final int kind;
    public final Object first;
    public final float scale;
    public final Object second;
    public final Object target;
    public final int flags;
    public final int mask;

    /**
     * Kind 0 layout: first is a Modifier, second a Callback and target a ButtonColors.
     */
    public StyleActionLambda(Modifier primaryText, float label, Callback secondaryText, ButtonColors primaryColor, int p5, int p6) {
        this.kind = 0;
        this.first = primaryText;
        this.scale = label;
        this.second = secondaryText;
        this.target = primaryColor;
        this.flags = p5;
        this.mask = p6;
    }

    /**
     * Kind 1 layout: first and second are Strings and target is a ColorPalette; scale holds the
     * float in both kinds.
     */
    public StyleActionLambda(String secondaryText, String actionText, float statusText, ColorPalette bgColor, int p5, int p6) {
        this.kind = 1;
        this.first = secondaryText;
        this.second = actionText;
        this.scale = statusText;
        this.target = bgColor;
        this.flags = p5;
        this.mask = p6;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) p0;
                ((Integer) p1).getClass();
                int callback = ComposeUtils.updateChangedFlags(this.flags | 1);
                ButtonColors primaryColor = (ButtonColors) this.target;
                int secondaryColor = this.mask;
                ResultKt.styledButton((Modifier) this.first, this.scale, (Callback) this.second, primaryColor, composer, callback, secondaryColor);
                return Unit.INSTANCE;
            // Reached by any kind other than 0; only kind 1 is ever set.
            default:
                Composer composer2 = (Composer) p0;
                ((Integer) p1).getClass();
                int callback2 = ComposeUtils.updateChangedFlags(this.flags | 1);
                ColorPalette bgColor = (ColorPalette) this.target;
                int statusColor = this.mask;
                ResultKt.styledLabel((String) this.first, (String) this.second, this.scale, bgColor, composer2, callback2, statusColor);
                return Unit.INSTANCE;
        }
    }
}
