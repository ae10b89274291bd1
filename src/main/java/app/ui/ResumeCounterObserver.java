/*
 * Lifecycle observer that adds one to a shared integer state each time its owner reaches
 * ON_RESUME, and ignores other events. Both index branches do the same thing.
 */
package app.ui;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.compose.runtime.MutableIntState;

public final class ResumeCounterObserver implements LifecycleEventObserver {
    public ResumeCounterObserver(MutableIntState counter, int p1) {
        this.index = p1;
        this.counter = counter;
    }

    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        switch (this.index) {
            case 0:
                if (event == Lifecycle.Event.ON_RESUME) {
                    // A plain read followed by a write, so 3 becomes 4; composables reading
                    // counter see the new value.
                    this.counter.setValue(this.counter.getValue() + 1);
                }
                break;
            default:
                if (event == Lifecycle.Event.ON_RESUME) {
                    this.counter.setValue(this.counter.getValue() + 1);
                }
                break;
        }
    }

    public final int index;
    public final MutableIntState counter;
}
