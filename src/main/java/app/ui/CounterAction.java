package app.ui;

public final class CounterAction implements h6.c_2 {
    public final int kind;
    public final N.i0_2 camera;

    public CounterAction(N.i0_2 camera, int kind) {
        this.kind = kind;
        this.camera = camera;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (kind) {
            case 0:
                // Keep the low 32 bits of the packed value.
                camera.g((int) ((T0.j) obj).a);
                return U5.r_2.a;
            default:
                ((Boolean) obj).getClass();
                N.i0_2 state = this.camera;
                state.g(state.f() + 1);
                return U5.r_2.a;
        }
    }
}
