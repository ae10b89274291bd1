package app.account2;

import N.MutableState;
import U5.Unit;
import h6.Function0;
import s6.CoroutineScope;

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
		// Kind 0 removes the avatar; kind 1 disconnects Apple; any other value disconnects Google.
		switch (kind) {
			case 0: {
				RemoveAvatarCoroutine removeProfilePictureCoroutine = new RemoveAvatarCoroutine(this.state, null);

				s6.E_2.z(scope, null, null, removeProfilePictureCoroutine, 3);

				return Unit.INSTANCE;
			}
			case 1: {
				DisconnectAppleCoroutine disconnectApple = new DisconnectAppleCoroutine(1, null);

				MutableState state = this.state;

				// The message string is passed along with the coroutine and the shared state.
				Y5.h_2.r(scope, state, disconnectApple, "Apple is disconnected");

				return Unit.INSTANCE;
			}
			default: {
				DisconnectGoogleCoroutine disconnectGoogle = new DisconnectGoogleCoroutine(1, null);

				MutableState state = this.state;

				Y5.h_2.r(scope, state, disconnectGoogle, "Google is disconnected");

				return Unit.INSTANCE;
			}
		}
	}
}
