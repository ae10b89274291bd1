/*
 * Builds a DisposableEffect body that depends on kind. Each branch adds one lifecycle observer
 * that can bump counter, and removes that same observer on dispose. Kind 0 counts ON_RESUME events
 * and any unlisted kind counts ON_START events, skipping the first one in both cases. Kinds 1 and
 * 2 hand counter to ResumeCounterObserver with 0 or 1.
 */
package app.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableIntState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/** DisposableEffect bodies that register a lifecycle observer and remove it on dispose. */
class LifecycleEffect(
    private val kind: Int,
    private val lifecycleOwner: LifecycleOwner,
    private val counter: MutableIntState,
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult = when (kind) {
        0 -> {
            // The first ON_RESUME is skipped because adding an observer to a lifecycle that is
            // already resumed replays that event. So resume, pause, resume adds 1 to counter.
            var seenFirst = false
            val observer = LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_RESUME) {
                    if (seenFirst) counter.intValue += 1
                    seenFirst = true
                }
            }
            lifecycleOwner.lifecycle.addObserver(observer)
            // Removing this exact instance on dispose stops it from bumping counter after the
            // effect leaves the composition.
            scope.onDispose {
                lifecycleOwner.lifecycle.removeObserver(observer)
            }
        }

        1 -> {
            val observer = ResumeCounterObserver(counter, 0)
            lifecycleOwner.lifecycle.addObserver(observer)
            scope.onDispose {
                lifecycleOwner.lifecycle.removeObserver(observer)
            }
        }

        2 -> {
            val observer = ResumeCounterObserver(counter, 1)
            lifecycleOwner.lifecycle.addObserver(observer)
            scope.onDispose {
                lifecycleOwner.lifecycle.removeObserver(observer)
            }
        }

        else -> {
            // This works like kind 0 but for ON_START, so only returns to the started state are
            // counted.
            var seenFirst = false
            val observer = LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_START) {
                    if (seenFirst) counter.intValue += 1
                    seenFirst = true
                }
            }
            lifecycleOwner.lifecycle.addObserver(observer)
            scope.onDispose {
                lifecycleOwner.lifecycle.removeObserver(observer)
            }
        }
    }
}
