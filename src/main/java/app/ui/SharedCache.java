/*
 * Process-wide static map from a string key to a pair of a Long and a Banner list.
 */
package app.ui;

import java.util.HashMap;

public abstract class SharedCache {

    public static final HashMap<String, kotlin.Pair<Long, java.util.List<Banner>>> cache = new HashMap<>();
}
