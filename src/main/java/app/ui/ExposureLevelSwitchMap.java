/*
 * Builds one table indexed by ExposureLevel ordinal that maps Ideal, Low, Moderate, High and
 * Extreme to 1 through 5. Each store has its own try, so a NoSuchFieldError for one constant
 * leaves only that slot at 0.
 */
package app.ui;

public abstract class ExposureLevelSwitchMap {
    public static final int[] $SwitchMap$app$ui$ExposureLevel;

    static {
        int[] is = new int[ExposureLevel.values().length];
        try {
            is[ExposureLevel.Ideal.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[ExposureLevel.Low.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            is[ExposureLevel.Moderate.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            is[ExposureLevel.High.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            is[ExposureLevel.Extreme.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$ui$ExposureLevel = is;
    }
}
