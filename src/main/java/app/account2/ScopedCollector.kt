package app.account2

import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputScope

// Keeps awaiting pointer events in the initial pass and never returns
internal suspend fun PointerInputScope.awaitPointerEventsForever() {
	// Events are observed but never consumed; the loop ends only by cancellation.
	awaitPointerEventScope { while (true) awaitPointerEvent(PointerEventPass.Initial) }
}
