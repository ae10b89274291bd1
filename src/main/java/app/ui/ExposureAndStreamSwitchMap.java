/*
 * Builds two lookup tables indexed by enum ordinal, for switch statements over ExposureLevel and
 * StreamStatus. ExposureLevel constants map to 1 through 5 and StreamStatus constants to 1 through
 * 7, in the order assigned here. Each table is sized to its enum's values(), so any slot not
 * assigned below stays 0.
 */
package app.ui;

public abstract class ExposureAndStreamSwitchMap {
    public static final int[] $SwitchMap$app$ui$ExposureLevel;
    public static final int[] $SwitchMap$app$ui$StreamStatus;

    static {
        int[] is = new int[ExposureLevel.values().length];
        // Each store sits in its own try, so a constant missing at run time raises
        // NoSuchFieldError, leaves just its slot at 0, and the other slots are still filled.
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
        int[] is1 = new int[StreamStatus.values().length];
        try {
            is1[StreamStatus.Live.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is1[StreamStatus.Delayed.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            is1[StreamStatus.NoSignal.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            is1[StreamStatus.Paused.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            is1[StreamStatus.Finished.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            is1[StreamStatus.Stopped.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            is1[StreamStatus.Waiting.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$ui$StreamStatus = is1;
    }
}
