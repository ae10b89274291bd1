/*
 * Keeps one back-stack entry's membership in a shared X.t_2 set in step with lifecycle events. On
 * every event the entry is first re-added if shouldRetain is set. It is then added on ON_START and
 * removed on ON_STOP, with each add checking contains first.
 */
package app.navigation;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.navigation.NavBackStackEntry;

public final class DialogLifecycleObserver implements LifecycleEventObserver {
    public final NavBackStackEntry entry;
    public final boolean shouldRetain;
    public final X.t_2 visibleEntries;

    public DialogLifecycleObserver(X.t_2 entries, NavBackStackEntry navEntry, boolean z) {
        this.shouldRetain = z;
        this.visibleEntries = entries;
        this.entry = navEntry;
    }

    @Override
    public final void onStateChanged(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
        NavBackStackEntry navEntry = this.entry;
        boolean z = this.shouldRetain;
        X.t_2 set = this.visibleEntries;
        if (z && !set.contains(navEntry)) {
            set.add(navEntry);
        }
        if (event == Lifecycle.Event.ON_START && !set.contains(navEntry)) {
            set.add(navEntry);
        }
        // This runs after the retain check, so even with shouldRetain set an ON_STOP leaves the
        // entry removed until the next event adds it back.
        if (event == Lifecycle.Event.ON_STOP) {
            set.remove(navEntry);
        }
    }
}
