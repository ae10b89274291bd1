/*
 * Supplies three fixed composable bodies chosen by kind. Kind 0 emits nothing, kind 1 passes the
 * stop-tracking title to J.f2_2.b, and kind 2 passes the followers note. Each body is one shared
 * static instance created at class load and wrapped in V.a_2 by ComposableCache and
 * FollowerLambdas.
 */
package app.ui;

public final class TrackingDialogLambdas implements h6.Function2 {
    public static final TrackingDialogLambdas followersNote;
    public static final TrackingDialogLambdas stopPrompt;
    public static final TrackingDialogLambdas emptyContent;
    static {
        emptyContent = new TrackingDialogLambdas(0);
        stopPrompt = new TrackingDialogLambdas(1);
        followersNote = new TrackingDialogLambdas(2);
    }

    public final int kind;
    public TrackingDialogLambdas(int kind) { this.kind = kind; }

    @Override
    public final Object invoke(Object composerValue, Object changedBits) {
        N.q_2 composer = (N.q_2) composerValue;
        Number flags = (Number) changedBits;
        int kind = this.kind;
        switch (kind) {
            // Kind 0 never calls J.f2_2.b; it calls composer.Q() only when the low two bits are 2
            // and C() is true, and otherwise does nothing.
            case 0: if ((flags.intValue() & 3) == 2 && composer.C()) { composer.Q(); } return U5.Unit.INSTANCE;
            case 1:
                // changedBits 2 with C() true skips the text and calls Q(); changedBits 3 or 0
                // passes the title, titleColor and titleLargeStyle to J.f2_2.b.
                if ((flags.intValue() & 3) != 2 || !composer.C()) {
                    H0.O_2 titleStyle = MapTextStyles.titleLargeStyle;
                    J.f2_2.b("Stop live tracking?", null, app.account2.AppTheme.current(composer).titleColor, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, titleStyle, composer, 6, 1572864, 65530);
                } else composer.Q();
                return U5.Unit.INSTANCE;
            default:
                if ((flags.intValue() & 3) != 2 || !composer.C()) {
                    H0.O_2 bodyStyle = MapTextStyles.titleSmallStyle;
                    J.f2_2.b("Your followers see where you stopped. Positions still on the phone are sent first.", null, app.account2.AppTheme.current(composer).bodyColor, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, bodyStyle, composer, 6, 1572864, 65530);
                } else composer.Q();
                return U5.Unit.INSTANCE;
        }
    }
}
