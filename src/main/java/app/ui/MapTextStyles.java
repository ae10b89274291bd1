/*
 * Fourteen fixed text styles, built once in the static initializer and read through public fields
 * or getters. Each style combines a font size and a line height in sp with one ColorsCompat value
 * and one AlertsPalette value. AlertsPalette.primary is used for the three display styles and the
 * two headline styles, and AlertsPalette.secondary for the other nine.
 */
package app.ui;

import text.TextStyle2;
import fonts.ColorsCompat;
import app.live.alerts.AlertsPalette;
import units.TextUnits;

/**
 * Eleven getters are defined; displaySmallStyle, titleLargeStyle and labelSmallStyle are reachable
 * only through their public fields.
 */
public abstract class MapTextStyles {
    /**
     * 44 sp text on a 42 sp line; displayMediumStyle uses 36 on 35 and displaySmallStyle 38 on 36,
     * so all three have lines shorter than their text size.
     */
    public static final TextStyle2 displayLargeStyle;
    public static final TextStyle2 displayMediumStyle;
    public static final TextStyle2 displaySmallStyle;
    /**
     * 26 sp on a 28 sp line; headlineMediumStyle uses 24 on 26 with PALETTE_M instead of
     * PALETTE_N.
     */
    public static final TextStyle2 headlineLargeStyle;
    public static final TextStyle2 headlineMediumStyle;
    public static final TextStyle2 titleLargeStyle;
    /**
     * Fractional sizes are built with spFloat: 15.5 sp here, and 14.5, 12.5 and 11.5 sp for
     * titleSmall, bodySmall and labelLarge.
     */
    public static final TextStyle2 titleMediumStyle;
    public static final TextStyle2 titleSmallStyle;
    /**
     * bodyLargeStyle and bodyMediumStyle both use 13 sp on 18 sp and differ only in the
     * ColorsCompat value, PALETTE_E versus PALETTE_K.
     */
    public static final TextStyle2 bodyLargeStyle;
    public static final TextStyle2 bodyMediumStyle;
    public static final TextStyle2 bodySmallStyle;
    /**
     * The only style with non-zero letter spacing (0.02 em), and its last constructor argument
     * differs from the value the other thirteen use.
     */
    public static final TextStyle2 labelLargeStyle;
    public static final TextStyle2 labelMediumStyle;
    public static final TextStyle2 labelSmallStyle;

    static {
        // Display large
        displayLargeStyle = new TextStyle2(
                0L, TextUnits.sp(44), ColorsCompat.PALETTE_N, AlertsPalette.primary,
                0L, 0, TextUnits.sp(42), 16646105
        );

        // Display medium
        displayMediumStyle = new TextStyle2(
                0L, TextUnits.sp(36), ColorsCompat.PALETTE_N, AlertsPalette.primary,
                0L, 0, TextUnits.sp(35), 16646105
        );

        // Display small
        displaySmallStyle = new TextStyle2(
                0L, TextUnits.sp(38), ColorsCompat.PALETTE_N, AlertsPalette.primary,
                0L, 0, TextUnits.sp(36), 16646105
        );

        // Headline large
        headlineLargeStyle = new TextStyle2(
                0L, TextUnits.sp(26), ColorsCompat.PALETTE_N, AlertsPalette.primary,
                0L, 0, TextUnits.sp(28), 16646105
        );

        // Headline medium
        headlineMediumStyle = new TextStyle2(
                0L, TextUnits.sp(24), ColorsCompat.PALETTE_M, AlertsPalette.primary,
                0L, 0, TextUnits.sp(26), 16646105
        );

        // Title large
        titleLargeStyle = new TextStyle2(
                0L, TextUnits.sp(19), ColorsCompat.PALETTE_L, AlertsPalette.secondary,
                0L, 0, TextUnits.sp(24), 16646105
        );

        // Title medium
        titleMediumStyle = new TextStyle2(
                0L, TextUnits.spFloat(15.5), ColorsCompat.PALETTE_L, AlertsPalette.secondary,
                0L, 0, TextUnits.sp(20), 16646105
        );

        // Title small
        titleSmallStyle = new TextStyle2(
                0L, TextUnits.spFloat(14.5), ColorsCompat.PALETTE_E, AlertsPalette.secondary,
                0L, 0, TextUnits.sp(21), 16646105
        );

        // Body large
        bodyLargeStyle = new TextStyle2(
                0L, TextUnits.sp(13), ColorsCompat.PALETTE_E, AlertsPalette.secondary,
                0L, 0, TextUnits.sp(18), 16646105
        );

        // Body medium
        bodyMediumStyle = new TextStyle2(
                0L, TextUnits.sp(13), ColorsCompat.PALETTE_K, AlertsPalette.secondary,
                0L, 0, TextUnits.sp(18), 16646105
        );

        // Body small
        bodySmallStyle = new TextStyle2(
                0L, TextUnits.spFloat(12.5), ColorsCompat.PALETTE_E, AlertsPalette.secondary,
                0L, 0, TextUnits.sp(17), 16646105
        );

        // Label large
        labelLargeStyle = new TextStyle2(
                0L, TextUnits.spFloat(11.5), ColorsCompat.PALETTE_L, AlertsPalette.secondary,
                TextUnits.em(0.02f, 8589934592L), 0, TextUnits.sp(15), 16645977
        );

        // Label medium
        labelMediumStyle = new TextStyle2(
                0L, TextUnits.sp(15), ColorsCompat.PALETTE_L, AlertsPalette.secondary,
                0L, 0, TextUnits.sp(20), 16646105
        );

        // Label small
        labelSmallStyle = new TextStyle2(
                0L, TextUnits.sp(11), ColorsCompat.PALETTE_K, AlertsPalette.secondary,
                0L, 0, TextUnits.sp(13), 16646105
        );
    }

    /**
     * Returns titleSmallStyle (14.5 sp on 21 sp); the 44 sp displayLargeStyle is returned by
     * getDisplayLargeStyle2.
     */
    public static TextStyle2 getDisplayLargeStyle() {
        return MapTextStyles.titleSmallStyle;
    }

    /**
     * Returns labelMediumStyle (15 sp on 20 sp); displayMediumStyle is returned by
     * getDisplayMediumStyle2.
     */
    public static TextStyle2 getDisplayMediumStyle() {
        return MapTextStyles.labelMediumStyle;
    }

    public static TextStyle2 getLabelLargeStyle() {
        return MapTextStyles.labelLargeStyle;
    }

    public static TextStyle2 getHeadlineLargeStyle() {
        return MapTextStyles.headlineLargeStyle;
    }

    public static TextStyle2 getBodyLargeStyle() {
        return MapTextStyles.bodyLargeStyle;
    }

    public static TextStyle2 getBodyMediumStyle() {
        return MapTextStyles.bodyMediumStyle;
    }

    public static TextStyle2 getDisplayLargeStyle2() {
        return MapTextStyles.displayLargeStyle;
    }

    public static TextStyle2 getTitleMediumStyle() {
        return MapTextStyles.titleMediumStyle;
    }

    public static TextStyle2 getHeadlineMediumStyle() {
        return MapTextStyles.headlineMediumStyle;
    }

    public static TextStyle2 getBodySmallStyle() {
        return MapTextStyles.bodySmallStyle;
    }

    public static TextStyle2 getDisplayMediumStyle2() {
        return MapTextStyles.displayMediumStyle;
    }
}
