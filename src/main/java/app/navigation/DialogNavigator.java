/*
 * A Navigator registered under the name "dialog" whose destinations are DialogNavigatorDestination
 * instances. d passes each entry of the list to b().f in list order. popBackStack first calls
 * b().e on the popped entry, then scans the list held in b().f.a and passes the entries after it
 * to b().b.
 */
package app.navigation;

import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavDestination;
import androidx.navigation.Navigator;

import java.util.Iterator;
import java.util.List;

@Navigator.Name("dialog")
public final class DialogNavigator extends Navigator {
    @Override
    public final NavDestination createDestination() {
        V.a_2 composableLambda = DialogKeys.dialogKey;
        return new DialogNavigatorDestination(this);
    }

    @Override
    public final void d(List list, k2.G_2 navigatorExtras) {
        Iterator it = list.iterator();
        while (it.hasNext()) {
            b().f((NavBackStackEntry) it.next());
        }
    }

    @Override
    public final void popBackStack(NavBackStackEntry navEntry, boolean z) {
        b().e(navEntry, z);
        // The position is taken from the list as it stands after b().e has run; with the popped
        // entry at index 2 of five, indices 3 and 4 go to b().b and 0 to 2 do not.
        int indexOf = V5.m_2.U0((Iterable) ((v6.Y_2) b().f.a).getValue(), navEntry);
        int i = 0;
        for (Object obj : (Iterable) ((v6.Y_2) b().f.a).getValue()) {
            int i2 = i + 1;
            // i can only turn negative if the count overflows int, in which case V5.n_2.z0 is
            // called and the null throw raises NullPointerException.
            if (i < 0) {
                V5.n_2.z0();
                throw null;
            }
            NavBackStackEntry navEntry2 = (NavBackStackEntry) obj;
            // entries stacked above the popped one are completed as well
            if (i > indexOf) {
                b().b(navEntry2);
            }
            i = i2;
        }
    }
}
