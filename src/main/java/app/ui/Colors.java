package app.ui;

/**
 * Colour constants computed once at class load from fixed literals. Only ColorPrimary and
 * ColorSurface have getters; the rest are read as fields.
 */
public abstract class Colors {
    public static final long ColorPrimary = g0.Q_2.d(4281555188L);
    public static final long ColorSecondary = g0.Q_2.d(4280566468L);
    public static final long ColorSurface = g0.Q_2.d(4279114534L);
    public static final long ColorBackground = g0.Q_2.d(4278916384L);
    public static final long ColorSuccess = g0.Q_2.d(4281324443L);
    public static final long ColorSuccessDark = g0.Q_2.d(4281313412L);
    public static final long ColorWarning = g0.Q_2.d(4293440030L);
    public static final long ColorAccent = g0.Q_2.d(4293818911L);
    public static final long ColorError = g0.Q_2.d(4292031562L);

    public static long getColorPrimary() {
        return ColorPrimary;
    }

    public static long getColorSurface() {
        return ColorSurface;
    }
}
