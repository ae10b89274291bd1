/*
 * Holds one shared V.a_2, navigationKey, built once from NavigationDestinationKey.INSTANCE.
 */
package app.navigation;

public abstract class NavigationKeys {
    public static final V.a_2 navigationKey = new V.a_2(127448943, NavigationDestinationKey.INSTANCE, false);
}
