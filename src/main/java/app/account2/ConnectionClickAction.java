package app.account2;

import N.MutableState;
import U5.Triple;
import U5.Unit;
import android.app.Activity;
import h6.Function0;
import s6.CoroutineScope;

public final class ConnectionClickAction implements Function0 {

	public final int kind;
	public final boolean connected;
	public final CoroutineScope scope;
	public final MutableState connectedState;
	public final MutableState dialogState;
	public final Activity activity;

	public ConnectionClickAction(
		boolean connected,
		CoroutineScope scope,
		MutableState connectedState,
		MutableState dialogState,
		Activity activity,
		int kind) {
		this.kind = kind;
		this.connected = connected;
		this.scope = scope;
		this.connectedState = connectedState;
		this.dialogState = dialogState;
		this.activity = activity;
	}

	@Override
	public final Object invoke() {
		// Kind 0 handles Google; any other kind handles Apple.
		switch (kind) {
			case 0: {
				MutableState connectedState = this.connectedState;
				boolean connected = this.connected;
				CoroutineScope scope = this.scope;
				MutableState dialogState2;

				// A connected provider is not disconnected here. A confirmation triple of title,
				// message and action goes into dialogState, and its DisconnectAction performs the
				// disconnect.
				if (connected) {
					dialogState2 = this.dialogState;
					// Kind 2 sends DisconnectAction down its Google branch.
					Triple dialogState = new Triple("Disconnect Google?", "You\u2019ll sign in with your email and password instead.", new DisconnectAction(scope, connectedState, 2));

					dialogState2.setValue(dialogState);
				} else {
					// Not yet connected: connect straight away, with no dialog.
					Y5.h_2.r(scope, connectedState, new LaunchGoogleSiteCoroutine(activity, null), "Google is connected");
				}
				return Unit.INSTANCE;
			}
			default: {
				MutableState connectedState = this.connectedState;
				boolean connected = this.connected;
				CoroutineScope scope = this.scope;
				MutableState dialogState2;

				if (connected) {
					dialogState2 = this.dialogState;
					// Kind 1 selects the Apple branch of DisconnectAction.
					Triple dialogState = new Triple("Disconnect Apple?", "You\u2019ll sign in another way you\u2019ve connected instead.", new DisconnectAction(scope, connectedState, 1));

					dialogState2.setValue(dialogState);
				} else {
					Y5.h_2.r(scope, connectedState, new ConnectAppleCoroutine(activity, null), "Apple is connected");
				}
				return Unit.INSTANCE;
			}
		}
	}
}
