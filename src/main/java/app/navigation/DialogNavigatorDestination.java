/*
 * A NavDestination that also implements FloatingWindow and is owned by a DialogNavigator; each
 * instance gets its own new X0.p_2 in stateHolder and shares the single DialogKeys.dialogKey as
 * key.
 */
package app.navigation;

import androidx.navigation.FloatingWindow;
import androidx.navigation.NavDestination;

public final class DialogNavigatorDestination extends NavDestination implements FloatingWindow {
    public final X0.p_2 stateHolder;
    public final V.a_2 key;

    public DialogNavigatorDestination(DialogNavigator dialogNavigator) {
        super(dialogNavigator);
        V.a_2 composableLambda = DialogKeys.dialogKey;
        this.stateHolder = new X0.p_2();
        this.key = composableLambda;
    }
}
