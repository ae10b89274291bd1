/*
 * Lists the states a live stream can be in, each pairing a lowercase key with a display label.
 */
package app.ui;

import kotlin.enums.EnumEntries;

public enum StreamStatus {
    Live("live", "Live"),
    Delayed("delayed", "Delayed"),
    NoSignal("nosignal", "No signal"),
    Paused("paused", "Paused"),
    Finished("finished", "Finished"),
    Stopped("stopped", "Stopped"),
    Waiting("waiting", "Not started");
    
    public static final PlaceholderScreen Companion = new PlaceholderScreen();
    private static final EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
    
    private final String key;
    private final String label;
    
    StreamStatus(String key, String label) {
        this.key = key;
        this.label = label;
    }
    
    /**
     * Returns the entries in declaration order, built once from values() when the enum class is
     * initialised.
     */
    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
    
    /**
     * Lowercase key of each constant, such as "nosignal" for NoSignal.
     */
    public final String getKey() {
        return this.key;
    }
    
    public final String getLabel() {
        return this.label;
    }
}
