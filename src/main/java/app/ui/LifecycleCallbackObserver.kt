/*
 * Reacts to lifecycle events in one of two ways chosen by kind. Kinds 0 and 1 use a shared boolean
 * flag to count resumes that follow a stop in a Compose int state. Any other kind attaches a
 * back-press dispatcher to the activity's back-invoked dispatcher on creation. holder and target
 * are untyped and cast per kind, so passing the wrong types for a kind throws a
 * ClassCastException.
 */
package app.ui

class LifecycleCallbackObserver(
        private val kind: Int,
        private val holder: Any,
        private val target: Any,
    ) : androidx.lifecycle.LifecycleEventObserver {
        override fun onStateChanged(
            source: androidx.lifecycle.LifecycleOwner,
            event: androidx.lifecycle.Lifecycle.Event,
        ) {
            when (kind) {
                0 -> {
                    val stopped = holder as kotlin.jvm.internal.Ref.BooleanRef
                    when {
                        event == androidx.lifecycle.Lifecycle.Event.ON_STOP -> stopped.element = true
                        // The first resume after creation finds the flag false and is ignored. For
                        // example, stop then resume moves the counter from 0 to 1, and a further
                        // resume with no stop in between leaves it at 1.
                        event == androidx.lifecycle.Lifecycle.Event.ON_RESUME && stopped.element -> {
                            stopped.element = false
                            val state = target as androidx.compose.runtime.MutableIntState
                            state.intValue = state.intValue + 1
                        }
                    }
                }
                1 -> {
                    val stopped = holder as kotlin.jvm.internal.Ref.BooleanRef
                    when {
                        event == androidx.lifecycle.Lifecycle.Event.ON_STOP -> stopped.element = true
                        event == androidx.lifecycle.Lifecycle.Event.ON_RESUME && stopped.element -> {
                            stopped.element = false
                            val state = target as androidx.compose.runtime.MutableIntState
                            state.intValue = state.intValue + 1
                        }
                    }
                }
                else -> {
                    val callback = holder as androidx.activity.OnBackPressedDispatcher
                    val activity = target as androidx.activity.ComponentActivity
                    if (event == androidx.lifecycle.Lifecycle.Event.ON_CREATE) {
                        callback.setOnBackInvokedDispatcher(activity.onBackInvokedDispatcher)
                    }
                }
            }
        }
    }
