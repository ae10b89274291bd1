/*
 * Wraps the shared continueButton TextButtonContent in one V.a_2, built once at class load.
 */
package app.ui;

public abstract class TrackingLambdas {
    public static final V.a_2 lambda;
    static {
        TextButtonContent continueButton = TextButtonContent.continueButton;
        lambda = new V.a_2(665053354, continueButton, false);
    }
}
