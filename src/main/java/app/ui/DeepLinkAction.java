package app.ui;

public final class DeepLinkAction implements h6.a_2 {
    public final int kind;
    public final h6.c_2 callback;
    public final RunPlan club;

    public DeepLinkAction(h6.c_2 callback, RunPlan club, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.club = club;
    }

    @Override
    public final Object invoke() {
        U5.r_2 unit;
        // Each route appends club.id to a fixed prefix, so a null club throws. Kind 0 and any
        // unknown kind open the same live-run route.
        switch (kind) {
            case 0:
                unit = U5.r_2.a;
                callback.invoke("racelive/run-" + club.id);
                return unit;
            case 1:
                unit = U5.r_2.a;
                callback.invoke("club-entry/" + club.id);
                return unit;
            case 2:
                unit = U5.r_2.a;
                callback.invoke("golive/" + club.id);
                return unit;
            default:
                unit = U5.r_2.a;
                callback.invoke("racelive/run-" + club.id);
                return unit;
        }
    }
}
