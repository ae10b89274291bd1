/*
 * Re-renders AddRunScreen.inputField from values captured at construction each time it is invoked
 * with a composer. The second argument is only checked to be a non-null Integer. The change flags
 * actually passed come from the stored modifierFlags and lastFlags.
 */
package app.ui;

import runtime.Composer;
import runtime.ComposeUtils;
import app.follow.AddRunScreen;
import functions.OneArgFunction;
import functions.SuspendFunction2;
import base.Unit;

public final class ComposableWrapper implements SuspendFunction2 {
    public final String text;
    public final OneArgFunction onClick;
    public final String contentDescription;
    public final boolean enabled;
    public final int iconRes;
    public final boolean visible;
    public final int modifierFlags;
    public final int lastFlags;

    public ComposableWrapper(String text, OneArgFunction onClick, String contentDescription, boolean enabled, int iconRes, boolean visible, int modifierFlags, int lastFlags) {
        this.text = text;
        this.onClick = onClick;
        this.contentDescription = contentDescription;
        this.enabled = enabled;
        this.iconRes = iconRes;
        this.visible = visible;
        this.modifierFlags = modifierFlags;
        this.lastFlags = lastFlags;
    }

    @Override
    public final Object invoke(Object value, Object flags) {
        // The first argument must be a Composer, or the cast throws ClassCastException.
        Composer composer = (Composer) value;
        ((Integer) flags).getClass();
        // The lowest bit is set before updateChangedFlags, so a stored value of 6 enters as 7
        // while 7 stays 7.
        int changed = ComposeUtils.updateChangedFlags(modifierFlags | 1);
        String contentDescription = this.contentDescription;
        boolean visible = this.visible;
        int lastFlags = this.lastFlags;
        AddRunScreen.inputField(text, onClick, contentDescription, enabled, iconRes, visible, composer, changed, lastFlags);
        return Unit.INSTANCE;
    }
}
