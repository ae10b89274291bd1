package app.ui;

import android.content.Context;
import functions.Callback;
import functions.OneArgFunction;
import runtime.MutableState;
import runtime.CameraState;
import flows.ReportRepository;
import base.Unit;

/**
 * Click callback that hands the captured run context to handleRunAction with action "open". All
 * kinds pass the same arguments, so kind does not change the outcome.
 */
public final class OpenLinkAction implements Callback {
    public final int kind;
    public final DashItem viewModel;
    public final OneArgFunction onOpen;
    public final ReportRepository flowState;
    public final Context context;
    public final MutableState state;
    public final CameraState config;

    public OpenLinkAction(DashItem viewModel, OneArgFunction onOpen, ReportRepository flowState, Context context, MutableState state, CameraState config, int kind) {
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
            ReportRepository flowState = this.flowState;
            DashItem viewModel = this.viewModel;
            // handleRunAction takes its arguments in a different order from the constructor:
            // onOpen first, viewModel after config, and the action name last.
            RunScreensKt.handleRunAction(onOpen, flowState, context, state, config, viewModel, "open");
            return Unit.INSTANCE;
        }
        
        case 1: {
            ReportRepository flowState = this.flowState;
            DashItem viewModel = this.viewModel;
            RunScreensKt.handleRunAction(onOpen, flowState, context, state, config, viewModel, "open");
            return Unit.INSTANCE;
        }
        
        default: {
            ReportRepository flowState = this.flowState;
            CameraState config = this.config;
            DashItem viewModel = this.viewModel;
            RunScreensKt.handleRunAction(onOpen, flowState, context, state, config, viewModel, "open");
            return Unit.INSTANCE;
        }
        
        }
    }
}
