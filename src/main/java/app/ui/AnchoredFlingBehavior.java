/*
 * Moves a float offset held in offsetState between lowerBound and upperBound as amounts arrive,
 * and settles it afterwards on one of three anchors. Z lowers the offset toward lowerBound when
 * f0.c_2.f of its second argument is positive. m0 raises it toward upperBound when that value is
 * negative. Each returns only the part it applied. N returns early if the offset is within 1 of an
 * anchor; otherwise it hands the anchors, velocityThreshold, scope, state and onSettled to
 * RaceCard.snapToNearestStop.
 */
package app.ui;

import androidx.compose.runtime.MutableFloatState;

import java.util.Iterator;
import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;

public final class AnchoredFlingBehavior implements r0.a_2 {
    public final float upperBound;
    public final MutableFloatState offsetState;
    public final float lowerBound;
    public final float middleAnchor;
    public final float velocityThreshold;
    public final x6.c_2 scope;
    public final Function0 onSettled;

    public AnchoredFlingBehavior(float f, MutableFloatState mutableFloatState, float f2, float f3, float f4, x6.c_2 coroutineScope, Function0 settled) {
        this.upperBound = f;
        this.offsetState = mutableFloatState;
        this.lowerBound = f2;
        this.middleAnchor = f3;
        this.velocityThreshold = f4;
        this.scope = coroutineScope;
        this.onSettled = settled;
    }

    @Override
    public final Object N(long j, Continuation continuation) {
        List listListOf = V5.n_2.u0(new Float[]{new Float(this.lowerBound), new Float(this.middleAnchor), new Float(this.upperBound)});
        MutableFloatState mutableFloatState = this.offsetState;
        if (!listListOf.isEmpty()) {
            Iterator it = listListOf.iterator();
            while (it.hasNext()) {
                // already resting on an anchor: nothing to snap
                if (Math.abs(((Number) it.next()).floatValue() - mutableFloatState.getFloatValue()) < 1.0f) {
                    return new T0.o_2(0L);
                }
            }
        }
        // Reached only when no anchor lies within 1 of the offset. For example, with anchors 0,
        // 300 and 600, an offset of 299.5 returns early, while 280 reaches the snap. The early
        // exit wraps 0L, whereas this path wraps the incoming j.
        RaceCard.snapToNearestStop(this.lowerBound, this.middleAnchor, this.upperBound, this.velocityThreshold, this.scope, mutableFloatState, this.onSettled, T0.o_2.c(j));
        return new T0.o_2(j);
    }

    @Override
    public final long Z(long j, long j2, int i) {
        if (f0.c_2.f(j2) > 0.0f) {
            MutableFloatState mutableFloatState = this.offsetState;
            if (mutableFloatState.getFloatValue() > this.lowerBound) {
                // The new offset is the old one minus the amount, floored at lowerBound. For
                // example, offset 50, lowerBound 0 and amount 80 give 0, so only 50 is applied and
                // reported.
                float fMax = Math.max(this.lowerBound, mutableFloatState.getFloatValue() - f0.c_2.f(j2));
                float floatValue = mutableFloatState.getFloatValue() - fMax;
                mutableFloatState.setFloatValue(fMax);
                // Only the applied part is returned, not the whole amount, so any remainder is not
                // reported as used here.
                return H2.f_2.b(0.0f, floatValue);
            }
        }
        return 0L;
    }

    @Override
    public final long m0(int i, long j) {
        if (f0.c_2.f(j) < 0.0f) {
            MutableFloatState mutableFloatState = this.offsetState;
            if (mutableFloatState.getFloatValue() < this.upperBound) {
                // Subtracting a negative amount raises the offset, capped at upperBound. For
                // example, offset 550, upperBound 600 and amount -80 give 600; the applied rise of
                // 50 is returned as -50 to match the amount's sign.
                float fMin = Math.min(this.upperBound, mutableFloatState.getFloatValue() - f0.c_2.f(j));
                float floatValue = fMin - mutableFloatState.getFloatValue();
                mutableFloatState.setFloatValue(fMin);
                return H2.f_2.b(0.0f, -floatValue);
            }
        }
        return 0L;
    }
}
