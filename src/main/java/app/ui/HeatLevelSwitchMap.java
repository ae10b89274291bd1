/*
 * Builds one table indexed by HeatLevel ordinal that maps Ideal, Moderate, Hard and VeryHard to 1
 * through 4. Each store has its own try, so a NoSuchFieldError leaves only that slot at 0.
 */
package app.ui;

public abstract class HeatLevelSwitchMap {
    public static final int[] $SwitchMap$app$ui$HeatLevel;

    static {
        int[] is = new int[HeatLevel.values().length];
        try {
            is[HeatLevel.Ideal.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[HeatLevel.Moderate.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            is[HeatLevel.Hard.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            is[HeatLevel.VeryHard.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$ui$HeatLevel = is;
    }
}
