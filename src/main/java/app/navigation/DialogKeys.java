/*
 * Holds one shared V.a_2, dialogKey, built once from DialogDestinationKey.INSTANCE and read by the
 * dialog navigator and its destinations.
 */
package app.navigation;

public abstract class DialogKeys {
    public static final V.a_2 dialogKey = new V.a_2(-1092249270, DialogDestinationKey.INSTANCE, false);
}
