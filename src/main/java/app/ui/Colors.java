package app.ui;

import androidx.compose.ui.graphics.ColorKt;

/**
 * Colour constants computed once at class load from fixed literals. Only ColorPrimary and
 * ColorSurface have getters; the rest are read as fields.
 */
public abstract class Colors {
    public static final long ColorPrimary = ColorKt.Color(4281555188L);
    public static final long ColorSecondary = ColorKt.Color(4280566468L);
    public static final long ColorSurface = ColorKt.Color(4279114534L);
    public static final long ColorBackground = ColorKt.Color(4278916384L);
    public static final long ColorSuccess = ColorKt.Color(4281324443L);
    public static final long ColorSuccessDark = ColorKt.Color(4281313412L);
    public static final long ColorWarning = ColorKt.Color(4293440030L);
    public static final long ColorAccent = ColorKt.Color(4293818911L);
    public static final long ColorError = ColorKt.Color(4292031562L);

    public static long getColorPrimary() {
        return ColorPrimary;
    }

    public static long getColorSurface() {
        return ColorSurface;
    }
}
