/*
 * Click handler for a sign-in provider row. Kind 0 handles Google, and every other kind handles
 * Apple. When the provider is connected, the handler puts a title, a message and a confirm
 * callback into dialogState as a Triple, for a dialog to show. When it is not connected, the
 * handler passes the scope, connectedState, a lambda that launches the provider's site with the
 * activity, and a message text to Collections2.showMessage.
 */
package app.account2;

import androidx.compose.runtime.MutableState;
import kotlin.Triple;
import kotlin.Unit;
import android.app.Activity;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;
import app.screens.Collections2;

public final class ConnectionClickAction implements Function0<Unit> {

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
	public final Unit invoke() {
		// Only 0 is matched explicitly, so any other value, not just 1, takes the Apple path.
		switch (kind) {
			case 0: {
				MutableState connectedState = this.connectedState;
				boolean connected = this.connected;
				CoroutineScope scope = this.scope;
				MutableState dialogState2;

				// The connected flag is captured at construction, so it reflects state when the
				// handler was built, not when it is clicked.
				if (connected) {
					dialogState2 = this.dialogState;
					// DisconnectAction kind 2 falls to that class's default branch, which is the
					// Google check, so the confirm callback matches this row.
					Triple dialogState = new Triple("Disconnect Google?", "You\u2019ll sign in with your email and password instead.", new DisconnectAction(scope, connectedState, 2));

					dialogState2.setValue(dialogState);
				} else {
					Collections2.INSTANCE.showMessage(scope, connectedState, c -> LaunchGoogleSiteCoroutineKt.launchGoogleSiteCoroutine(activity, c), "Google is connected");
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
					Triple dialogState = new Triple("Disconnect Apple?", "You\u2019ll sign in another way you\u2019ve connected instead.", new DisconnectAction(scope, connectedState, 1));

					dialogState2.setValue(dialogState);
				} else {
					Collections2.INSTANCE.showMessage(scope, connectedState, c -> LaunchAppleSiteCoroutineKt.launchAppleSiteCoroutine(activity, c), "Apple is connected");
				}
				return Unit.INSTANCE;
			}
		}
	}
}
