/*
 * Lists the four main tabs Runs, Live, Clubs and You in that order, each pairing a label with an
 * ImageVector from AppIcons. getEntries returns them in declaration order, so iterating it yields
 * Runs first and You last.
 */
package app.ui;


import kotlin.enums.EnumEntries;

public enum MainTab {
    Runs("Runs", AppIcons.RunningIcon),
    Live("Live", AppIcons.PowerIcon),
    Clubs("Clubs", AppIcons.PeopleIcon),
    You("You", AppIcons.PersonIcon);

    private static final EnumEntries<MainTab> ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
    private final androidx.compose.ui.graphics.vector.ImageVector icon;
    private final String label;

    MainTab(String str, androidx.compose.ui.graphics.vector.ImageVector imageVector) {
        this.label = str;
        this.icon = imageVector;
    }

    public static EnumEntries<MainTab> getEntries() {
        return ENTRIES;
    }

    public final androidx.compose.ui.graphics.vector.ImageVector getIcon() {
        return this.icon;
    }

    public final String getLabel() {
        return this.label;
    }
}
