/*
 * Maps a numeric kind to one navigation target and passes it to the stored onRoute callback when
 * invoked. Most kinds send a fixed route string, and several kinds share a target. Only kind 0
 * chooses its target at call time, based on the signed-in profile. Kind 21 and the default send
 * full web addresses rather than route names, so onRoute receives both forms.
 */
package app.ui;

import app.account.AuthManager;
import app.account.User;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

public final class NavigateAction implements Function0 {
    /**
     * Values 0 to 21 each have their own case. Anything else, such as 22 or -1, takes the default
     * branch.
     */
    public final int kind;
    public final Function1 onRoute;

    public NavigateAction(int kind, Function1 onRoute) {
        this.kind = kind;
        this.onRoute = onRoute;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
        case 0: {
            // The profile flow's current value is read on each invocation, so the target follows
            // whatever profile is set at the moment of the call.
            User value = (User) AuthManager.INSTANCE.getProfileFlow().getValue();
            // A null profile and an unverified one both go to "signin". Only a verified user goes
            // to "club-request".
            String target = value != null && value.getVerified() ? "club-request" : "signin";
            this.onRoute.invoke(target);
            return Unit.INSTANCE;
        }
        
        case 1: {
            this.onRoute.invoke("signin");
            return Unit.INSTANCE;
        }
        
        case 2: {
            this.onRoute.invoke("signin");
            return Unit.INSTANCE;
        }
        
        case 3: {
            // Kinds 3 and 16 share the demo race route with the view flag set.
            this.onRoute.invoke("racelive/comrades-demo?view=true");
            return Unit.INSTANCE;
        }
        
        case 4: {
            this.onRoute.invoke("mylive");
            return Unit.INSTANCE;
        }
        
        case 5: {
            this.onRoute.invoke("mylive");
            return Unit.INSTANCE;
        }
        
        case 6: {
            this.onRoute.invoke("mylive?stop=true");
            return Unit.INSTANCE;
        }
        
        case 7: {
            this.onRoute.invoke("mylive");
            return Unit.INSTANCE;
        }
        
        case 8: {
            this.onRoute.invoke("new-run");
            return Unit.INSTANCE;
        }
        
        case 9: {
            this.onRoute.invoke("you");
            return Unit.INSTANCE;
        }
        
        case 10: {
            this.onRoute.invoke("new-run");
            return Unit.INSTANCE;
        }
        
        case 11: {
            this.onRoute.invoke("signin");
            return Unit.INSTANCE;
        }
        
        case 12: {
            this.onRoute.invoke("new-run");
            return Unit.INSTANCE;
        }
        
        case 13: {
            this.onRoute.invoke("follow-link");
            return Unit.INSTANCE;
        }
        
        case 14: {
            this.onRoute.invoke("follow-link");
            return Unit.INSTANCE;
        }
        
        case 15: {
            this.onRoute.invoke("follow-link");
            return Unit.INSTANCE;
        }
        
        case 16: {
            this.onRoute.invoke("racelive/comrades-demo?view=true");
            return Unit.INSTANCE;
        }
        
        case 17: {
            // This kind alone tolerates a null onRoute, and then it does nothing. Every other kind
            // calls onRoute directly and needs it to be non-null.
            Function1 onRoute = this.onRoute;
            if (onRoute != null) {
                onRoute.invoke("signin");
            }
            return Unit.INSTANCE;
        }
        
        case 18: {
            this.onRoute.invoke("");
            return Unit.INSTANCE;
        }
        
        case 19: {
            this.onRoute.invoke("followers");
            return Unit.INSTANCE;
        }
        
        case 20: {
            this.onRoute.invoke("signin");
            return Unit.INSTANCE;
        }
        
        case 21: {
            this.onRoute.invoke("https://service.example/support");
            return Unit.INSTANCE;
        }
        
        default: {
            this.onRoute.invoke("https://service.example/privacy");
            return Unit.INSTANCE;
        }
        
        }
    }
}
