/*
 * Two-argument composable block that remembers a click action and passes it, with fixed content,
 * to J.j1_2.e, unless its skip test passes. The mode decides what the captured first and second
 * objects are and which action gets built. Modes 0 and 1 build an ActionTask from a Function0 or a
 * Context plus a d.h_2, and mode 2 builds one from a CoroutineScope and a Context. Otherwise a
 * StateAction is built from a Function0, with AppColors-coloured content. The shared N.d0_2 state
 * goes into every action.
 */
package app.ui;

import app.account2.AppColors;
import app.engine.ActionTask;
import app.actions.StateAction;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ComposeBlock implements Function2
{
    public final int mode;
    /**
     * Typed only as Object; each mode casts first and second to its own types, so they must match
     * the mode chosen at construction.
     */
    public final Object first;
    public final N.d0_2 state;
    public final Object second;
    
    /**
     * Fixes mode 3, which invoke handles in its default branch, with a Function0 and AppColors.
     */
    public ComposeBlock(final Function0 first, final N.d0_2 state, final AppColors second) {
        this.mode = 3;
        this.first = first;
        this.state = state;
        this.second = second;
    }
    
    /**
     * The argument order is first, second, state, mode. Any mode other than 0, 1 or 2 takes the
     * default branch, which casts first to Function0 and second to AppColors.
     */
    public ComposeBlock(final Object first, final Object second, final N.d0_2 state, final int mode) {
        this.mode = mode;
        this.first = first;
        this.second = second;
        this.state = state;
    }
    
    @Override
    public final Object invoke(final Object o, final Object o2) {
        switch (this.mode) {
            case 0: {
                final N.q_2 composer = (N.q_2) o;
                // Skip test: the low two bits of the Integer must equal 2 and composer.C() must be
                // true. For example, 6 & 3 = 2 can skip, while 7 & 3 = 3 always takes the else
                // branch.
                if ((((Number) o2).intValue() & 0x3) == 0x2 && composer.C()) {
                    composer.Q();
                }
                else {
                    composer.W(2095129988);
                    final Function0 onClick = (Function0) this.first;
                    final boolean changed = composer.g(onClick);
                    final d.h_2 launcher = (d.h_2) this.second;
                    // The non-short-circuit | runs both composer checks every time; with || the
                    // second check would be skipped whenever the first returns true.
                    final boolean invalid = changed | composer.i(launcher);
                    Object rememberedValue = composer.L();
                    // A new ActionTask is built only when a check reports true or composer.L()
                    // returned N.m_2.a; otherwise the object from composer.L() is reused.
                    if (invalid || rememberedValue == N.m_2.a) {
                        rememberedValue = new ActionTask(onClick, launcher, this.state, 4);
                        composer.g0(rememberedValue);
                    }
                    final Function0 action = (Function0) rememberedValue;
                    composer.q(false);
                    J.j1_2.e(action, null, false, null, null, null, null, null, null, ButtonContents.launchContent, composer, 805306368);
                }
                return Unit.INSTANCE;
            }
            case 1: {
                final N.q_2 composer = (N.q_2) o;
                if ((((Number) o2).intValue() & 0x3) == 0x2 && composer.C()) {
                    composer.Q();
                }
                else {
                    composer.W(-196259531);
                    final Context context = (Context) this.first;
                    final boolean changed = composer.i(context);
                    final d.h_2 launcher = (d.h_2) this.second;
                    final boolean invalid = changed | composer.i(launcher);
                    Object rememberedValue = composer.L();
                    if (invalid || rememberedValue == N.m_2.a) {
                        rememberedValue = new ActionTask(context, launcher, this.state, 8);
                        composer.g0(rememberedValue);
                    }
                    final Function0 action = (Function0) rememberedValue;
                    composer.q(false);
                    J.j1_2.e(action, null, false, null, null, null, null, null, null, MoreButtonContents.launchContent, composer, 805306368);
                }
                return Unit.INSTANCE;
            }
            case 2: {
                final N.q_2 composer = (N.q_2) o;
                if ((((Number) o2).intValue() & 0x3) == 0x2 && composer.C()) {
                    composer.Q();
                }
                else {
                    composer.W(693157481);
                    final CoroutineScope scope = (CoroutineScope) this.first;
                    final boolean changed = composer.i(scope);
                    final Context context = (Context) this.second;
                    final boolean invalid = changed | composer.i(context);
                    Object rememberedValue = composer.L();
                    if (invalid || rememberedValue == N.m_2.a) {
                        // The argument order here is scope, state, context, unlike modes 0 and 1,
                        // where state comes third.
                        rememberedValue = new ActionTask(scope, this.state, context, 9);
                        composer.g0(rememberedValue);
                    }
                    final Function0 action = (Function0) rememberedValue;
                    composer.q(false);
                    J.j1_2.e(action, null, false, null, null, null, null, null, null, MoreButtonContents.scopeContent, composer, 805306368);
                }
                return Unit.INSTANCE;
            }
            default: {
                final N.q_2 composer = (N.q_2) o;
                if ((((Number) o2).intValue() & 0x3) == 0x2 && composer.C()) {
                    composer.Q();
                }
                else {
                    composer.W(996493540);
                    final Function0 onClick = (Function0) this.first;
                    final boolean changed = composer.g(onClick);
                    Object rememberedValue = composer.L();
                    // Only the Function0 is checked here, so a change to the AppColors alone does
                    // not rebuild the StateAction.
                    if (changed || rememberedValue == N.m_2.a) {
                        rememberedValue = new StateAction(13, onClick, this.state);
                        composer.g0(rememberedValue);
                    }
                    final Function0 action = (Function0) rememberedValue;
                    composer.q(false);
                    // The content is built on each call through V.b_2.c around a ColoredContent
                    // holding the captured AppColors.
                    J.j1_2.e(action, null, false, null, null, null, null, null, null,
                            V.b_2.c(-73800261, composer, new ColoredContent((AppColors) this.second, 11)), composer, 805306368);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
