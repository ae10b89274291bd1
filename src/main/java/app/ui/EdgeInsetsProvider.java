package app.ui;

import com.mapbox.maps.EdgeInsets;

public final class EdgeInsetsProvider implements h6.a_2 {
    public final float radius;
    public final N.i0_2 density;

    public EdgeInsetsProvider(float f, N.i0_2 cameraState) {
        this.radius = f;
        this.density = cameraState;
    }

    @Override
    public final Object invoke() {
        // Insets scale with radius: top 120×, sides 40×, bottom 30× plus density. For example,
        // radius 2 and density 50 give 240, 80, 110, 80.
        double f = ((double) this.radius) * 120.0d;
        return new EdgeInsets(f, ((double) this.radius) * 40.0d, ((double) this.density.f()) + (((double) this.radius) * 30.0d), ((double) this.radius) * 40.0d);
    }
}
