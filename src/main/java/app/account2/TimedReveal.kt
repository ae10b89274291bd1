package app.account2

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos
import app.ui.OnboardingLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// Waits for the next frame and a short pause before showing the content
internal suspend fun CoroutineScope.revealAfterFrame(visible: MutableState<Boolean>) {
	// Content appears only after one frame plus 320 ms.
	withFrameNanos(OnboardingLambda(8))
	delay(320)
	visible.value = true
}
