package app.ui;

import app.icons.AppIcons;

import kotlin.enums.EnumEntries;

/**
 * Tabs with a label and an icon. ENTRIES keeps declaration order, so reordering the constants
 * reorders anything that iterates getEntries().
 */
public enum MainTab {
    Runs("Runs", AppIcons.RunningIcon),
    Live("Live", AppIcons.PowerIcon),
    Clubs("Clubs", AppIcons.PeopleIcon),
    You("You", AppIcons.PersonIcon);

    private static final EnumEntries<MainTab> ENTRIES = Y5.h_2.C(values());
    private final m0.f_2 icon;
    private final String label;

    MainTab(String str, m0.f_2 imageVector) {
        this.label = str;
        this.icon = imageVector;
    }

    public static EnumEntries<MainTab> getEntries() {
        return ENTRIES;
    }

    public final m0.f_2 getIcon() {
        return this.icon;
    }

    public final String getLabel() {
        return this.label;
    }
}
