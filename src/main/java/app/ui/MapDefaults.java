/*
 * Shared map constants: a loading flag flow that starts at FALSE, and a maxItems limit of 30 set
 * in the static initializer.
 */
package app.ui;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public abstract class MapDefaults {
    public static final MutableStateFlow loadingFlow = StateFlowKt.MutableStateFlow(Boolean.FALSE);

    public static final int maxItems;

    static {
        maxItems = 30;
    }

    public static int getMaxItems() {
        return maxItems;
    }
}
