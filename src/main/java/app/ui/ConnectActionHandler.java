package app.ui;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;
import app.account.User;
import app.follow.AddRunScreen;

/**
 * session, callback and signedIn are untyped and are cast according to kind, which only the
 * constructor sets. Kind 0 reads enabled as a Boolean, kind 1 as a String and kind 2 as a User.
 */
public final class ConnectActionHandler implements h6.a_2 {
    public final int kind;
    public final N.d0_2 enabled;
    public final x6.c_2 scope;
    public final N.d0_2 loading;
    public final String target;
    public final Object session;
    public final Object callback;
    public final Object signedIn;
    public final Context context;

    public ConnectActionHandler(RunCard session, String target, h6.c_2 callback, x6.c_2 scope, Context context, N.d0_2 enabled, N.d0_2 loading, N.d0_2 signedIn) {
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

    public ConnectActionHandler(N.d0_2 enabled, x6.c_2 scope, N.d0_2 loading, String target, RunPlan session, ClubRun callback, h6.e signedIn, Context context) {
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

    public ConnectActionHandler(x6.c_2 scope, N.d0_2 enabled, N.d0_2 loading, String target, N.d0_2 session, Context context, h6.a_2 callback, N.d0_2 signedIn) {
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
                N.d0_2 enabled = this.enabled;
                boolean busy = (boolean) enabled.getValue();
                Boolean nextValue = !busy;

                x6.c_2 scope = this.scope;
                N.d0_2 loading = this.loading;
                // This is read before loading is set to true below, so wasEnabled keeps the
                // earlier value. A null value fails on unboxing.
                boolean wasEnabled = ((Boolean) loading.getValue());

                loading.setValue(true);
                // enabled is flipped before the job starts, and the job receives the new value as
                // nextValue.
                enabled.setValue(nextValue);

                s6.E_2.z(scope, null, null, new LiveToggleJob(target, (RunPlan) session, (ClubRun) callback, true, nextValue, (h6.e) signedIn, wasEnabled, context, loading, null), 3);
                return U5.r_2.a;

            case 1:
                N.d0_2 state = this.enabled;
                // The text is parsed only when q6.i_2.I0 returns false. A null parse result stores
                // the message in loading and returns without launching the job.
                if (!q6.i_2.I0((String) state.getValue())) {
                    if (AddRunScreen.parseTimeToSeconds((String) state.getValue()) == null) {
                        this.loading.setValue("Write the goal as hours and minutes, like 3:45.");
                        return U5.r_2.a;
                    }
                }

                x6.c_2 scope2 = this.scope;
                N.d0_2 loading2 = this.loading;
                s6.E_2.z(scope2, null, null, new SaveGoalJob(target, state, (N.d0_2) session, context, (h6.a_2) callback, (N.d0_2) signedIn, loading2, null), 3);
                return U5.r_2.a;

            default:
                RunCard runCard = (RunCard) session;
                String actionKind = runCard.actionKind;
                if (actionKind != null) {
                    // Dispatch on the action kind by its string hash.
                    switch (actionKind.hashCode()) {
                        // Each case constant is the String.hashCode of the literal compared inside
                        // it. The equals check rules out other strings with the same hash. Unknown
                        // or null kinds do nothing.
                        case 3046160:
                            // A null card ends the action without calling callback. Uri.encode
                            // keeps characters like & or = in the card from breaking the query
                            // string.
                            if (actionKind.equals("card") && (runCard.card) != null) {
                                ((h6.c_2) callback).invoke("r200card?u=" + Uri.encode(runCard.card));
                                break;
                            }
                            break;
                        case 3267882:
                            if (actionKind.equals("join")) {
                                // A non-null target only shows a short toast and skips the user
                                // check.
                                if ((target) != null) {
                                    Toast.makeText((Context) context, "Demo: Join", 0).show();
                                } else {
                                    User user = (User) this.enabled.getValue();
                                    // Only a non-null, verified User launches the job. Anyone else
                                    // is sent to "signin".
                                    if (user != null && user.verified) {
                                        s6.E_2.z(this.scope, null, null, new LoadDataAction(this.loading, (N.d0_2) signedIn, this.scope, context, null), 3);
                                    } else {
                                        ((h6.c_2) callback).invoke("signin");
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
                                    if (user2 != null && user2.verified) {
                                        s6.E_2.z(this.scope, null, null, new OpenLinkToast((Context) context, null), 3);
                                    } else {
                                        ((h6.c_2) callback).invoke("signin");
                                    }
                                }
                            }
                            break;
                    }
                }
                return U5.r_2.a;
        }
    }
}
