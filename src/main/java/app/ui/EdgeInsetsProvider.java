/*
 * Builds EdgeInsets scaled by radius on each invoke, reading the int state's value at that moment.
 */
package app.ui;

import androidx.compose.runtime.MutableIntState;
import com.mapbox.maps.EdgeInsets;
import kotlin.jvm.functions.Function0;

public final class EdgeInsetsProvider implements Function0 {
    public final float radius;
    public final MutableIntState density;

    public EdgeInsetsProvider(float f, MutableIntState cameraState) {
        this.radius = f;
        this.density = cameraState;
    }

    @Override
    public final Object invoke() {
        double f = ((double) this.radius) * 120.0d;
        // EdgeInsets takes top, left, bottom and right. With radius 2 and a state of 100 this
        // gives 240, 80, 160 and 80.
        return new EdgeInsets(f, ((double) this.radius) * 40.0d, ((double) this.density.getIntValue()) + (((double) this.radius) * 30.0d), ((double) this.radius) * 40.0d);
    }
}
