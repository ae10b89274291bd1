/*
 * A NavGraphNavigator registered under the name "navigation"; its createDestination returns a
 * NavigationDestination bound to this navigator, so graphs made through it are of that subtype.
 */
package app.navigation;

import androidx.navigation.NavGraph;
import androidx.navigation.NavGraphNavigator;
import androidx.navigation.Navigator;
import androidx.navigation.NavigatorProvider;

@Navigator.Name("navigation")
public final class NavigationNavigator extends NavGraphNavigator {
    @Override
    public final NavGraph createDestination() {
        return new NavigationDestination(this);
    }

    public NavigationNavigator(NavigatorProvider navigatorProvider) {
        super(navigatorProvider);
    }
}
