/*
 * Three click actions, chosen by the constructor used. Kind 0 flips a boolean and launches
 * LiveToggleJobKt.toggleLive. Kind 1 checks a goal time text and launches SaveGoalJob. Kind 2 (the
 * default branch) acts on a RunCard's action kind. Fields change meaning per kind: session is a
 * RunPlan, a MutableState or a RunCard; callback is a ClubRun, a Function0 or a Function1;
 * signedIn is a Function2 or a MutableState; enabled holds a Boolean, the goal text or a User.
 * Jobs launch in scope with default start and an empty context, and invoke returns without
 * waiting.
 */
package app.ui;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import app.account.User;
import app.follow.AddRunScreen;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

public final class ConnectActionHandler implements Function0<Object> {
    public final int kind;
    public final State enabled;
    public final CoroutineScope scope;
    public final MutableState loading;
    public final String target;
    public final Object session;
    public final Object callback;
    public final Object signedIn;
    public final Context context;

    /**
     * A non-null target makes join and connect show a demo toast instead of launching work or
     * asking for sign-in.
     */
    public ConnectActionHandler(RunCard session, String target, Function1 callback, CoroutineScope scope, Context context, State enabled, MutableState loading, MutableState signedIn) {
        this.kind = 2;
        this.session = session;
        this.target = target;
        this.callback = callback;
        this.scope = scope;
        this.context = context;
        this.enabled = enabled;
        this.loading = loading;
        this.signedIn = signedIn;
    }

    /**
     * For kind 0, target, the RunPlan, the ClubRun and the Function2 are passed straight through
     * to toggleLive.
     */
    public ConnectActionHandler(MutableState enabled, CoroutineScope scope, MutableState loading, String target, RunPlan session, ClubRun callback, Function2 signedIn, Context context) {
        this.kind = 0;
        this.enabled = enabled;
        this.scope = scope;
        this.loading = loading;
        this.target = target;
        this.session = session;
        this.callback = callback;
        this.signedIn = signedIn;
        this.context = context;
    }

    public ConnectActionHandler(CoroutineScope scope, MutableState enabled, MutableState loading, String target, MutableState session, Context context, Function0 callback, MutableState signedIn) {
        this.kind = 1;
        this.scope = scope;
        this.enabled = enabled;
        this.loading = loading;
        this.target = target;
        this.session = session;
        this.context = context;
        this.callback = callback;
        this.signedIn = signedIn;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                MutableState enabled = (MutableState) this.enabled;
                // The current value is read before any write, so nextValue is its negation: true
                // becomes false and false becomes true.
                boolean busy = (boolean) enabled.getValue();
                Boolean nextValue = !busy;

                CoroutineScope scope = this.scope;
                MutableState loading = this.loading;
                // The old loading value is captured before loading is forced to true, so the job
                // learns what it was before this click.
                boolean wasEnabled = ((Boolean) loading.getValue());

                loading.setValue(true);
                enabled.setValue(nextValue);

                // The job receives the flipped value, the pre-click loading value, the loading
                // holder itself and a fixed true flag.
                BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> LiveToggleJobKt.toggleLive(target, (RunPlan) session, (ClubRun) callback, true, nextValue, (Function2) signedIn, wasEnabled, context, loading, c));
                return Unit.INSTANCE;

            case 1:
                State state = this.enabled;
                // The text is parsed only when isBlank returns false. A null parse result stores
                // the message in loading and returns without launching the job.
                if (!StringsKt.isBlank((String) state.getValue())) {
                    if (AddRunScreen.parseTimeToSeconds((String) state.getValue()) == null) {
                        this.loading.setValue("Write the goal as hours and minutes, like 3:45.");
                        return Unit.INSTANCE;
                    }
                }

                CoroutineScope scope2 = this.scope;
                MutableState loading2 = this.loading;
                // A blank text skips the format check and still reaches SaveGoalJob, so an empty
                // goal goes down the same path as a valid time.
                BuildersKt.launch(scope2, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SaveGoalJob(target, (MutableState) state, (MutableState) session, context, (Function0) callback, (MutableState) signedIn, loading2));
                return Unit.INSTANCE;

            default:
                RunCard runCard = (RunCard) session;
                // A null action kind, or one that matches none of the cases below, does nothing.
                String actionKind = runCard.getActionKind();
                if (actionKind != null) {
                    // Dispatch on the action kind by its string hash.
                    switch (actionKind.hashCode()) {
                        // Each label is a string hash; equals then confirms the exact word, so a
                        // different string with the same hash falls through to break.
                        case 3046160:
                            // The card route also needs a non-null card, which is URI-encoded with
                            // Uri.encode before being appended.
                            if (actionKind.equals("card") && (runCard.getCard()) != null) {
                                ((Function1) callback).invoke("r200card?u=" + Uri.encode(runCard.getCard()));
                                break;
                            }
                            break;
                        case 3267882:
                            if (actionKind.equals("join")) {
                                if ((target) != null) {
                                    Toast.makeText((Context) context, "Demo: Join", 0).show();
                                } else {
                                    // Without a demo target, only a non-null verified user starts
                                    // LoadDataAction; anyone else gets the signin route.
                                    User user = (User) this.enabled.getValue();
                                    if (user != null && user.getVerified()) {
                                        BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> new LoadDataAction(this.loading, (MutableState) signedIn, this.scope, context).run(c));
                                    } else {
                                        ((Function1) callback).invoke("signin");
                                    }
                                }
                            }
                            break;
                        case 951351530:
                            if (actionKind.equals("connect")) {
                                if ((target) != null) {
                                    Toast.makeText((Context) context, "Demo: Connect Strava", 0).show();
                                } else {
                                    User user2 = (User) this.enabled.getValue();
                                    if (user2 != null && user2.getVerified()) {
                                        // Same gate as join: a verified user launches
                                        // OpenLinkToast, and a null or unverified user is sent to
                                        // signin.
                                        BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> new OpenLinkToast((Context) context).run(c));
                                    } else {
                                        ((Function1) callback).invoke("signin");
                                    }
                                }
                            }
                            break;
                    }
                }
                return Unit.INSTANCE;
        }
    }
}
