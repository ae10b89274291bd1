/*
 * Wraps the shared talkButton TextButtonContent in one V.a_2, built once at class load.
 */
package app.ui;

public abstract class TrackingLambdaHolder {
    public static final V.a_2 lambda;
    static {
        TextButtonContent talkButton = TextButtonContent.talkButton;
        lambda = new V.a_2(333667005, talkButton, false);
    }
}
