package app.ui;

import kotlin.enums.EnumEntries;

/**
 * Heat labels, each with a chip colour and a line colour. getWords() supplies the display text.
 */
public enum HeatLevel {
    Ideal("Ideal", g0.Q_2.d(4281313412L), Colors.ColorError),
    Moderate("Moderate heat", g0.Q_2.d(4291399694L), Colors.ColorWarning),
    Hard("Hard heat", g0.Q_2.d(4292437530L), Colors.ColorSuccess),
    VeryHard("Very hard heat", g0.Q_2.d(4292031562L), Colors.ColorDisabled);

    private static final EnumEntries<HeatLevel> ENTRIES;
    public static final DifficultyMapper Companion = new DifficultyMapper();
    private final long chip;
    private final long line;
    private final String words;

    static {
        HeatLevel[] differencesKt = values();
        ENTRIES = Y5.h_2.C(differencesKt);
    }

    HeatLevel(String str, long j, long j2) {
        this.words = str;
        this.chip = j;
        this.line = j2;
    }

    public static EnumEntries<HeatLevel> getEntries() {
        return ENTRIES;
    }

    public final long getChip() {
        return this.chip;
    }

    public final long getLine() {
        return this.line;
    }

    public final String getWords() {
        return this.words;
    }
}
