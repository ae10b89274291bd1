package app.ui;

import runtime.MutableFloatState;
import flows.ReportRepository;
import functions.Callback;
import base.Unit;

/**
 * Callback that runs RaceCard.snapToNearestStop with the captured offsets and sizes; both kinds do
 * the same.
 */
public final class AnimatedOffsetAction implements Callback {
    public final int kind;
    public final float startOffset;
    public final float endOffset;
    public final float startSize;
    public final float endSize;
    public final ReportRepository state;
    public final MutableFloatState animation;
    public final Callback content;

    public AnimatedOffsetAction(float startOffset, float endOffset, float startSize, float endSize, ReportRepository state, MutableFloatState animation, Callback content, int kind) {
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
            ReportRepository state = this.state;
            MutableFloatState animation = this.animation;
            Callback content = this.content;
            // The arguments go in a different order from the fields: endOffset first and
            // startOffset fourth. The last one is startOffset doubled and negated, so startOffset
            // 12 gives -24.
            RaceCard.snapToNearestStop(endOffset, startSize, endSize, startOffset, state, animation, content, -startOffset * 2);
            return Unit.INSTANCE;
        }
        
        default: {
            float startOffset = this.startOffset;
            ReportRepository state = this.state;
            MutableFloatState animation = this.animation;
            Callback content = this.content;
            RaceCard.snapToNearestStop(endOffset, startSize, endSize, startOffset, state, animation, content, -startOffset * 2);
            return Unit.INSTANCE;
        }
        
        }
    }
}
