/*
 * Defines the app's fixed colour palette as values returned by Compose's ColorKt.Color, computed
 * once when the class initialises, with static getters for two of them.
 */
package app.ui;

public abstract class Colors {
    /**
     * Compose's Color is a Kotlin value class, so from Java each result arrives unboxed, which is
     * why every field is typed long rather than Color.
     */
    public static final long ColorPrimary = androidx.compose.ui.graphics.ColorKt.Color(4281555188L);
    public static final long ColorSecondary = androidx.compose.ui.graphics.ColorKt.Color(4280566468L);
    public static final long ColorSurface = androidx.compose.ui.graphics.ColorKt.Color(4279114534L);
    public static final long ColorBackground = androidx.compose.ui.graphics.ColorKt.Color(4278916384L);
    public static final long ColorSuccess = androidx.compose.ui.graphics.ColorKt.Color(4281324443L);
    public static final long ColorSuccessDark = androidx.compose.ui.graphics.ColorKt.Color(4281313412L);
    public static final long ColorWarning = androidx.compose.ui.graphics.ColorKt.Color(4293440030L);
    public static final long ColorAccent = androidx.compose.ui.graphics.ColorKt.Color(4293818911L);
    public static final long ColorError = androidx.compose.ui.graphics.ColorKt.Color(4292031562L);

    public static long getColorPrimary() {
        return ColorPrimary;
    }

    public static long getColorSurface() {
        return ColorSurface;
    }
}
