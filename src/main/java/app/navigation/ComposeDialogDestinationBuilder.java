/*
 * Collects a key, a navigator and five optional Function1 providers, then yields a
 * ComposeDialogDestination that carries them. b creates the bare destination from the stored
 * navigator and key. a takes what super.a() returns and copies each provider across, so providers
 * must be set on the builder before a is called.
 */
package app.navigation;

import androidx.navigation.NavDestination;

import kotlin.jvm.functions.Function1;

public final class ComposeDialogDestinationBuilder extends F2.e {
    public final V.a_2 key;
    public Function1 titleProvider;
    public Function1 bodyProvider;
    public Function1 buttonProvider;
    public Function1 iconProvider;
    public Function1 footerProvider;
    /**
     * Kept here as well as passed to the superclass so that b can hand it to each new
     * ComposeDialogDestination.
     */
    public final ComposableNavigator navigator;

    public ComposeDialogDestinationBuilder(ComposableNavigator navigator, String str, V.a_2 composableLambda) {
        super(navigator, str);
        this.navigator = navigator;
        this.key = composableLambda;
    }

    @Override
    public final NavDestination a() {
        // The cast assumes super.a() returns a ComposeDialogDestination; any provider still null
        // on the builder is copied as null.
        ComposeDialogDestination composeDialogDestination = (ComposeDialogDestination) super.a();
        composeDialogDestination.titleProvider = this.titleProvider;
        composeDialogDestination.bodyProvider = this.bodyProvider;
        composeDialogDestination.buttonProvider = this.buttonProvider;
        composeDialogDestination.iconProvider = this.iconProvider;
        composeDialogDestination.footerProvider = this.footerProvider;
        return composeDialogDestination;
    }

    @Override
    public final NavDestination b() {
        return new ComposeDialogDestination(this.navigator, this.key);
    }
}
