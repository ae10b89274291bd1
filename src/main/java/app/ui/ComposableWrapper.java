package app.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import app.follow.AddRunScreen;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;

/**
 * Re-invokes AddRunScreen.inputField with every argument captured at construction.
 */
public final class ComposableWrapper implements Function2 {
    public final String text;
    public final Function1 onClick;
    public final String contentDescription;
    public final boolean enabled;
    public final int iconRes;
    public final boolean visible;
    public final int modifierFlags;
    public final int lastFlags;

    public ComposableWrapper(String text, Function1 onClick, String contentDescription, boolean enabled, int iconRes, boolean visible, int modifierFlags, int lastFlags) {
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
        Composer composer = (Composer) value;
        ((Integer) flags).getClass();
        // Bit 0 is set on modifierFlags before updateChangedFlags, while lastFlags passes through
        // untouched as the final argument. The flags given to invoke are only cast.
        int changed = RecomposeScopeImplKt.updateChangedFlags(modifierFlags | 1);
        String contentDescription = this.contentDescription;
        boolean visible = this.visible;
        int lastFlags = this.lastFlags;
        AddRunScreen.inputField(text, onClick, contentDescription, enabled, iconRes, visible, composer, changed, lastFlags);
        return Unit.INSTANCE;
    }
}
