/*
 * Deferred action chosen by kind. Kind 0 launches a coroutine that removes the avatar through
 * state. Kind 1 hands an Apple check-site coroutine and a message to Collections2.showMessage. Any
 * other kind does the same for Google. ConnectionClickAction creates kinds 1 and 2 as confirm
 * callbacks for its disconnect dialogs.
 */
package app.account2;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import app.screens.Collections2;

public final class DisconnectAction implements Function0 {

	public final int kind;

	public final CoroutineScope scope;

	public final MutableState state;

	public DisconnectAction(CoroutineScope scope, MutableState state, int kind) {
		this.kind = kind;

		this.scope = scope;

		this.state = state;
	}

	@Override
	public final Object invoke() {
		switch (kind) {
			case 0: {
				// The lambda ignores its scope argument and passes only state and the
				// continuation.
				Function2 removeProfilePictureCoroutine = (s, c) -> RemoveAvatarCoroutineKt.removeAvatarCoroutine(this.state, (kotlin.coroutines.Continuation) c);

				// Launching with an empty context keeps scope's own context, so the removal runs
				// on scope's dispatcher and is cancelled along with scope.
				BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, removeProfilePictureCoroutine);

				return Unit.INSTANCE;
			}
			case 1: {
				Function1 disconnectApple = c -> CheckAppleSiteCoroutineKt.checkAppleSiteCoroutine((kotlin.coroutines.Continuation) c);

				MutableState state = this.state;

				Collections2.INSTANCE.showMessage(scope, state, disconnectApple, "Apple is disconnected");

				return Unit.INSTANCE;
			}
			default: {
				Function1 disconnectGoogle = c -> CheckGoogleSiteCoroutineKt.checkGoogleSiteCoroutine((kotlin.coroutines.Continuation) c);

				MutableState state = this.state;

				Collections2.INSTANCE.showMessage(scope, state, disconnectGoogle, "Google is disconnected");

				return Unit.INSTANCE;
			}
		}
	}
}
