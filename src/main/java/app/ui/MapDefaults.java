package app.ui;

import flows.MutableFlow;
import flows.StateFlows;

public abstract class MapDefaults {
    /**
     * A single flag shared across the process, starting as FALSE.
     */
    public static final MutableFlow loadingFlow = StateFlows.createStateFlow(Boolean.FALSE);

    public static final int maxItems;

    static {
        maxItems = 30;
    }

    public static int getMaxItems() {
        return maxItems;
    }
}
