/*
 * A navigation destination that stores the V.a_2 it was built with in key and has five Function1
 * provider slots; the constructor leaves them null, and ComposeDialogDestinationBuilder.a fills
 * them in.
 */
package app.navigation;

import androidx.navigation.NavDestination;

import kotlin.jvm.functions.Function1;

public final class ComposeDialogDestination extends NavDestination {
    public final V.a_2 key;
    public Function1 titleProvider;
    public Function1 bodyProvider;
    public Function1 buttonProvider;
    public Function1 iconProvider;
    public Function1 footerProvider;

    public ComposeDialogDestination(ComposableNavigator navigator, V.a_2 composableLambda) {
        super(navigator);
        this.key = composableLambda;
    }
}
