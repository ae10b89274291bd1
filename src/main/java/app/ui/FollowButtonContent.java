/*
 * Composes a RunActionsMenu for one DashItem in one of three styles chosen by kind, and gives it a
 * click handler that is cached across compositions. Each branch first checks whether it can skip.
 * Otherwise it opens a replaceable group, reuses or rebuilds a RunMenuAction tagged with the same
 * kind, closes the group and only then draws the menu. The branches share the captured item,
 * callback, repository, context, state and camera state. They differ in the group key, the boolean
 * and color passed to the menu and the trailing integer arguments.
 */
package app.ui;

import android.content.Context;
import runtime.Composer;
import runtime.ComposerSentinels;
import runtime.MutableState;
import runtime.CameraState;
import functions.OneArgFunction;
import flows.ReportRepository;
import functions.SuspendFunction2;
import graphics.ColorPalette;
import base.Unit;

public final class FollowButtonContent implements SuspendFunction2 {
    /**
     * Any value other than 0 and 1 takes the default branch, which builds its action with tag 2.
     */
    public final int kind;
    public final DashItem viewModel;
    public final OneArgFunction onOpen;
    public final ReportRepository flowState;
    public final Context context;
    public final MutableState state;
    public final CameraState config;

    public FollowButtonContent(DashItem viewModel, OneArgFunction onOpen, ReportRepository flowState, Context context, MutableState state, CameraState config, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
        this.onOpen = onOpen;
        this.flowState = flowState;
        this.context = context;
        this.state = state;
        this.config = config;
    }

    @Override
    public final Object invoke(Object value, Object flags) {
        switch (this.kind) {
        case 0: {
            Composer composer = (Composer) value;
            // The body is skipped when the low two bits of flags equal 2 and the composer reports
            // skipping. Flags 6 gives 6 & 3 = 2 and may skip, while flags 7 gives 3 and always
            // composes.
            if ((((Number) flags).intValue() & 3) == 2 && composer.skipping()) {
                composer.skipToGroupEnd();
            } else {
                composer.startReplaceableGroup(-1967324868);
                boolean changed = composer.changed(onOpen);
                ReportRepository flowState = this.flowState;
                // The non-short-circuit | runs every change check on each pass. onOpen is compared
                // with changed, and the other three are compared by instance. state and config are
                // not compared, so a change to them alone reuses the stored action.
                boolean dirty = changed | composer.changedInstance(flowState) | composer.changedInstance(context) | composer.changedInstance(viewModel);
                Object rememberedValue = composer.rememberedValue();
                // A new RunMenuAction is built when any check reports a change, or when the slot
                // still holds the Empty sentinel as on the first composition. Otherwise the action
                // stored earlier is reused.
                if (dirty || rememberedValue == ComposerSentinels.Empty) {
                    Context ctx = context;
                    DashItem vm = viewModel;
                    OneArgFunction click = onOpen;
                    MutableState st = this.state;
                    CameraState cfg = this.config;
                    rememberedValue = new RunMenuAction(vm, click, flowState, ctx, st, cfg, 0);
                    composer.updateRememberedValue(rememberedValue);
                }
                OneArgFunction lambda = (OneArgFunction) rememberedValue;
                // The group is closed before RunActionsMenu runs, so the menu's own composition
                // sits outside this group.
                composer.endReplaceableGroup(false);
                RunScreensKt.RunActionsMenu(viewModel, true, 0L, lambda, composer, 48, 4);
            }
            return Unit.INSTANCE;
        }
        
        case 1: {
            Composer composer = (Composer) value;
            if ((((Number) flags).intValue() & 3) == 2 && composer.skipping()) {
                composer.skipToGroupEnd();
            } else {
                // This style passes the base palette color at 0.7 alpha to the menu, where the
                // other two styles pass 0L.
                long alpha = ColorPalette.withAlpha(0.7f, ColorPalette.base);
                composer.startReplaceableGroup(2140019649);
                boolean changed = composer.changed(onOpen);
                ReportRepository flowState = this.flowState;
                boolean dirty = changed | composer.changedInstance(flowState) | composer.changedInstance(context);
                DashItem viewModel = this.viewModel;
                boolean dirty1 = dirty | composer.changedInstance(viewModel);
                Object rememberedValue = composer.rememberedValue();
                if (dirty1 || rememberedValue == ComposerSentinels.Empty) {
                    Context ctx = context;
                    OneArgFunction click = onOpen;
                    MutableState st = this.state;
                    CameraState cfg = this.config;
                    rememberedValue = new RunMenuAction(viewModel, click, flowState, ctx, st, cfg, 1);
                    composer.updateRememberedValue(rememberedValue);
                }
                OneArgFunction lambda = (OneArgFunction) rememberedValue;
                composer.endReplaceableGroup(false);
                RunScreensKt.RunActionsMenu(viewModel, false, alpha, lambda, composer, 432, 0);
            }
            return Unit.INSTANCE;
        }
        
        // This branch is the same as kind 0 except for its group key, the false flag and the
        // action tag 2.
        default: {
            Composer composer = (Composer) value;
            if ((((Number) flags).intValue() & 3) == 2 && composer.skipping()) {
                composer.skipToGroupEnd();
            } else {
                composer.startReplaceableGroup(-1967356292);
                boolean changed = composer.changed(onOpen);
                ReportRepository flowState = this.flowState;
                boolean dirty = changed | composer.changedInstance(flowState) | composer.changedInstance(context);
                DashItem viewModel = this.viewModel;
                boolean dirty1 = dirty | composer.changedInstance(viewModel);
                Object rememberedValue = composer.rememberedValue();
                if (dirty1 || rememberedValue == ComposerSentinels.Empty) {
                    Context ctx = context;
                    OneArgFunction click = onOpen;
                    MutableState st = this.state;
                    CameraState cfg = this.config;
                    rememberedValue = new RunMenuAction(viewModel, click, flowState, ctx, st, cfg, 2);
                    composer.updateRememberedValue(rememberedValue);
                }
                OneArgFunction lambda = (OneArgFunction) rememberedValue;
                composer.endReplaceableGroup(false);
                RunScreensKt.RunActionsMenu(viewModel, false, 0L, lambda, composer, 48, 4);
            }
            return Unit.INSTANCE;
        }
        
        }
    }
}
