/*
 * Runs the shared "open" run action when invoked. It forwards the callback, coroutine scope,
 * context, state, int state and DashItem captured at construction to RunScreensKt.handleRunAction.
 * All three kind branches make the same call with the same arguments, so kind only selects among
 * identical paths.
 */
package app.ui;

import android.content.Context;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.MutableIntState;
import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;

public final class OpenLinkAction implements Function0 {
    /**
     * Values other than 0 and 1 take the default branch.
     */
    public final int kind;
    public final DashItem viewModel;
    public final Function1 onOpen;
    public final CoroutineScope flowState;
    public final Context context;
    public final MutableState state;
    public final MutableIntState config;

    public OpenLinkAction(DashItem viewModel, Function1 onOpen, CoroutineScope flowState, Context context, MutableState state, MutableIntState config, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
        this.onOpen = onOpen;
        this.flowState = flowState;
        this.context = context;
        this.state = state;
        this.config = config;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
        case 0: {
            CoroutineScope flowState = this.flowState;
            DashItem viewModel = this.viewModel;
            // The call order differs from the field order: onOpen comes first, and viewModel sits
            // just before the fixed "open" action name. Any change to this call must be repeated
            // in all three branches.
            RunScreensKt.handleRunAction(onOpen, flowState, context, state, config, viewModel, "open");
            return Unit.INSTANCE;
        }
        
        case 1: {
            CoroutineScope flowState = this.flowState;
            DashItem viewModel = this.viewModel;
            RunScreensKt.handleRunAction(onOpen, flowState, context, state, config, viewModel, "open");
            return Unit.INSTANCE;
        }
        
        default: {
            CoroutineScope flowState = this.flowState;
            MutableIntState config = this.config;
            DashItem viewModel = this.viewModel;
            RunScreensKt.handleRunAction(onOpen, flowState, context, state, config, viewModel, "open");
            return Unit.INSTANCE;
        }
        
        }
    }
}
