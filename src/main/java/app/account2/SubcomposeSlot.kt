package app.account2

import androidx.compose.runtime.Composable

// The same content is shown for both the loading and the error state of a SubcomposeAsyncImage
class SubcomposeSlot(private val content: @Composable () -> Unit) {

	@Composable
	internal operator fun invoke(scope: Any, state: Any) {
		// scope and state are ignored, so every slot shows identical content.
		content()
	}
}
