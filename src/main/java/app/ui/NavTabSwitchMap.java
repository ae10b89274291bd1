/*
 * Builds once, when the class loads, an array indexed by NavTab ordinal that maps Runs, Live,
 * Clubs and You to 1 through 4; any other slot stays 0.
 */
package app.ui;

// Lookup table from NavTab ordinals to switch case indices.
public abstract class NavTabSwitchMap {
    public static final int[] $SwitchMap$app$ui$NavTab;

    static {
        int[] map = new int[NavTab.values().length];
        try {
            // Each store has its own try, so a constant missing at run time throws
            // NoSuchFieldError, leaves that slot at 0 and lets the others still fill.
            map[NavTab.Runs.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[NavTab.Live.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            map[NavTab.Clubs.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            map[NavTab.You.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$ui$NavTab = map;
    }
}
