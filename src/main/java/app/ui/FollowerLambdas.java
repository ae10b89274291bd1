/*
 * Wraps the shared emptyContent TrackingDialogLambdas in one V.a_2, built once at class load.
 */
package app.ui;

public abstract class FollowerLambdas {
    public static final V.a_2 lambda;
    static {
        TrackingDialogLambdas emptyContent = TrackingDialogLambdas.emptyContent;
        lambda = new V.a_2(-94446818, emptyContent, false);
    }
}
