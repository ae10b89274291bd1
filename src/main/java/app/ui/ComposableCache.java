/*
 * Builds five V.a_2 values once, at class load, each wrapping one shared TextButtonContent or
 * TrackingDialogLambdas instance with its own fixed integer and false.
 */
package app.ui;

public abstract class ComposableCache {
    /**
     * All five are final and set only in the static block, so every reader gets the same object.
     */
    public static final V.a_2 lambdaA, lambdaB, lambdaC, lambdaD, lambdaE;
    static {
        TextButtonContent button = TextButtonContent.allowButton;
        lambdaA = new V.a_2(-222643638, button, false);
        TextButtonContent content = TextButtonContent.stopButton;
        lambdaB = new V.a_2(-699741371, content, false);
        TextButtonContent textButton = TextButtonContent.keepGoingButton;
        lambdaC = new V.a_2(-1981913657, textButton, false);
        TrackingDialogLambdas dialog = TrackingDialogLambdas.stopPrompt;
        lambdaD = new V.a_2(-2140900212, dialog, false);
        TrackingDialogLambdas lambdas = TrackingDialogLambdas.followersNote;
        lambdaE = new V.a_2(1512980941, lambdas, false);
    }
}
