/*
 * Forwards stored offsets, sizes, a coroutine scope, a float state and a callback to
 * RaceCard.snapToNearestStop when invoked. Both kind branches make the same call with the same
 * arguments, so kind does not change the result.
 */
package app.ui;

import androidx.compose.runtime.MutableFloatState;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class AnimatedOffsetAction implements Function0 {
    public final int kind;
    public final float startOffset;
    public final float endOffset;
    public final float startSize;
    public final float endSize;
    public final CoroutineScope state;
    public final MutableFloatState animation;
    public final Function0 content;

    public AnimatedOffsetAction(float startOffset, float endOffset, float startSize, float endSize, CoroutineScope state, MutableFloatState animation, Function0 content, int kind) {
        this.kind = kind;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.startSize = startSize;
        this.endSize = endSize;
        this.state = state;
        this.animation = animation;
        this.content = content;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
        case 0: {
            float startOffset = this.startOffset;
            CoroutineScope state = this.state;
            MutableFloatState animation = this.animation;
            Function0 content = this.content;
            // The argument order differs from the field order: endOffset leads and startOffset
            // comes fourth. The last argument is derived as minus twice startOffset, so a
            // startOffset of 40 passes -80 and a startOffset of -15 passes 30.
            RaceCard.snapToNearestStop(endOffset, startSize, endSize, startOffset, state, animation, content, -startOffset * 2);
            return Unit.INSTANCE;
        }
        
        // Any kind other than 0 lands here and repeats the call above exactly.
        default: {
            float startOffset = this.startOffset;
            CoroutineScope state = this.state;
            MutableFloatState animation = this.animation;
            Function0 content = this.content;
            RaceCard.snapToNearestStop(endOffset, startSize, endSize, startOffset, state, animation, content, -startOffset * 2);
            return Unit.INSTANCE;
        }
        
        }
    }
}
