/*
 * Holds every argument for OffsetFactory.render and forwards them when invoked with two arguments.
 * The first argument is cast to N.q_2 and passed through, and mask is passed with bit 0 set. The
 * selector is stored, but both of its branches make the same call, so the selector value does not
 * change what is rendered.
 */
package app.ui;

import com.mapbox.maps.EdgeInsets;

import java.util.List;

import H2.OffsetFactory;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ComposableCall implements Function2 {
    public final Z.q_2 settings;
    public final List first;
    public final List second;
    public final double[] weights;
    public final Double threshold;
    public final int selector;
    public final EdgeInsets insets;
    public final int width;
    public final boolean visible;
    public final boolean active;
    public final int mask;
    public final int count;

    /**
     * The constructor order differs from render's: render takes active after visible, then the
     * N.q_2 argument, then the adjusted mask, and count last; selector is never passed to render.
     */
    public ComposableCall(Z.q_2 settings, List first, List second, double[] weights, Double threshold, 
                          EdgeInsets insets, int width, boolean visible, boolean active, int mask, int count, int selector) {
        this.selector = selector;
        this.settings = settings;
        this.first = first;
        this.second = second;
        this.weights = weights;
        this.threshold = threshold;
        this.insets = insets;
        this.width = width;
        this.visible = visible;
        this.active = active;
        this.mask = mask;
        this.count = count;
    }

    @Override
    public final Object invoke(Object composer, Object val) {
        switch (this.selector) {
            case 0:
                N.q_2 c = (N.q_2) composer;
                ((Integer) val).intValue();
                // For example, mask 6 is sent as 7 and mask 7 stays 7, because OR with 1 only sets
                // the lowest bit.
                int flags = N.e.c0(this.mask | 1);
                boolean b = this.active;
                int i = this.count;
                OffsetFactory.render(this.settings, this.first, this.second, this.weights, this.threshold, 
                                     this.insets, this.width, this.visible, b, c, flags, i);
                return Unit.INSTANCE;
            default:
                N.q_2 c2 = (N.q_2) composer;
                ((Integer) val).intValue();
                int flags2 = N.e.c0(this.mask | 1);
                boolean b2 = this.active;
                int i2 = this.count;
                OffsetFactory.render(this.settings, this.first, this.second, this.weights, this.threshold, 
                                     this.insets, this.width, this.visible, b2, c2, flags2, i2);
                return Unit.INSTANCE;
        }
    }
}
