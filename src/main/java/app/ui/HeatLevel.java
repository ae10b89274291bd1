/*
 * Lists four heat levels in the order Ideal, Moderate, Hard, VeryHard. Each has display text in
 * words and two colour values: chip, made from a fixed long through ColorKt.Color, and line, taken
 * from a Colors constant. getEntries exposes the constants in declaration order, and Companion
 * refers to DifficultyMapper.INSTANCE.
 */
package app.ui;

import kotlin.enums.EnumEntries;

public enum HeatLevel {
    Ideal("Ideal", androidx.compose.ui.graphics.ColorKt.Color(4281313412L), Colors.ColorSuccessDark),
    Moderate("Moderate heat", androidx.compose.ui.graphics.ColorKt.Color(4291399694L), Colors.ColorWarning),
    Hard("Hard heat", androidx.compose.ui.graphics.ColorKt.Color(4292437530L), Colors.ColorAccent),
    VeryHard("Very hard heat", androidx.compose.ui.graphics.ColorKt.Color(4292031562L), Colors.ColorError);

    private static final EnumEntries<HeatLevel> ENTRIES;
    public static final DifficultyMapper Companion = DifficultyMapper.INSTANCE;
    private final long chip;
    private final long line;
    private final String words;

    static {
        // ENTRIES is filled from values() after the constants exist, so getEntries keeps their
        // declaration order.
        HeatLevel[] differencesKt = values();
        ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(differencesKt);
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
