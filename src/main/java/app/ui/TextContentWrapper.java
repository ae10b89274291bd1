package app.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import app.follow.AddRunScreen;
import app.compose.helpers.CommonHelpers;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;

/**
 * Re-invokes a text composable with the captured text and flags: kind 0 draws showText, and any
 * other kind draws SectionHeader.
 */
public final class TextContentWrapper implements Function2 {
    public final int kind;
    public final String text;
    public final int changedFlags;

    /**
     * The constructor takes text, changedFlags, kind. The flags given to invoke are only cast.
     */
    public TextContentWrapper(String text, int changedFlags, int kind) {
        this.kind = kind;
        this.text = text;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object value, Object flags) {
        int kind = this.kind;
        Composer composer = (Composer) value;
        ((Integer) flags).intValue();
        switch (kind) {
        case 0: {
            int changed = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
            AddRunScreen.showText(text, composer, changed);
            return Unit.INSTANCE;
        }
        
        default: {
            int changed = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
            CommonHelpers.SectionHeader(text, composer, changed);
            return Unit.INSTANCE;
        }
        
        }
    }
}
