/*
 * Re-renders a single text item with stored text and flags when invoked with a composer. Kind 0
 * draws AddRunScreen.showText, and any other kind draws a CommonHelpers section header.
 */
package app.ui;

import runtime.Composer;
import runtime.ComposeUtils;
import app.follow.AddRunScreen;
import app.compose.helpers.CommonHelpers;
import functions.SuspendFunction2;
import base.Unit;

public final class TextContentWrapper implements SuspendFunction2 {
    public final int kind;
    public final String text;
    public final int changedFlags;

    public TextContentWrapper(String text, int changedFlags, int kind) {
        this.kind = kind;
        this.text = text;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object value, Object flags) {
        int kind = this.kind;
        // The incoming flags are unboxed but unused. The call flags come from the stored
        // changedFlags with the lowest bit set, so 4 becomes 5.
        Composer composer = (Composer) value;
        ((Integer) flags).intValue();
        switch (kind) {
        case 0: {
            int changed = ComposeUtils.updateChangedFlags(changedFlags | 1);
            AddRunScreen.showText(text, composer, changed);
            return Unit.INSTANCE;
        }
        
        default: {
            int changed = ComposeUtils.updateChangedFlags(changedFlags | 1);
            CommonHelpers.SectionHeader(text, composer, changed);
            return Unit.INSTANCE;
        }
        
        }
    }
}
