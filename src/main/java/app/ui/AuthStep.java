/*
 * Enumerates the five steps of an auth flow, from SignIn to Name.
 */
package app.ui;

import kotlin.enums.EnumEntries;

public enum AuthStep {
    SignIn,
    Create,
    Forgot,
    Code,
    Name;
    
    private static final EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
    
    AuthStep() {
    }
}
