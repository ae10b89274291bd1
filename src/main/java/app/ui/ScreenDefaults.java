/*
 * Holds two shared statics: emptyValue, which is always null, and visibleState, a single
 * MutableState that starts at false and uses structural equality.
 */
package app.ui;

public abstract class ScreenDefaults {
    public static final Object emptyValue = null;
    public static final androidx.compose.runtime.MutableState visibleState = androidx.compose.runtime.SnapshotStateKt.mutableStateOf(Boolean.FALSE, androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy());
}
