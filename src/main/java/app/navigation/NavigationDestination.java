/*
 * A NavGraph subtype created by NavigationNavigator.createDestination; it adds nothing beyond the
 * graph it extends.
 */
package app.navigation;

import androidx.navigation.NavGraph;
import androidx.navigation.NavGraphNavigator;

public final class NavigationDestination extends NavGraph {
    public NavigationDestination(NavGraphNavigator navigator) {
        super(navigator);
    }
}
