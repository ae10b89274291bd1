/*
 * Draws one of four live-tab bodies selected by variant, and each is wired to the onNavigate
 * callback. Every branch skips when the low two bits of flags equal 2 and the composer reports
 * skipping. Branches that need a click handler cache a NavigateAction in a replaceable group with
 * a fixed key. They rebuild it only when onNavigate changes or the slot is still empty, so the
 * same callback object is reused between compositions.
 */
package app.ui;

import material.TextComposables;
import androidx.compose.runtime.Composer;
import kotlin.Unit;
import coroutines.Collections2;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.text.TextStyle;
import theme.ResultKt;
import androidx.compose.ui.graphics.vector.ImageVector;
import app.util.AppHelpers;
import app.follow.AddRunScreen;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class LiveTabContent implements Function2 {
    public final int variant;
    public final Function1 onNavigate;

    public LiveTabContent(int variant, Function1 onNavigate) {
        this.variant = variant;
        this.onNavigate = onNavigate;
    }

    @Override
    public final Object invoke(Object value, Object flags) {
        switch (variant) {
        case 0: {
            Composer composer = (Composer) value;
            if ((((Number) flags).intValue() & 3) == 2 && composer.getSkipping()) {
                composer.skipToGroupEnd();
            } else {
                composer.startReplaceableGroup(1798917216);
                Function1 onNavigate = this.onNavigate;
                boolean changed = composer.changed(onNavigate);
                Object rememberedValue = composer.rememberedValue();
                if (changed || rememberedValue == Composer.Companion.getEmpty()) {
                    // Kind 9 makes the status panel's action call onNavigate with "you".
                    rememberedValue = new NavigateAction(9, onNavigate);
                    composer.updateRememberedValue(rememberedValue);
                }
                Function0 callback = (Function0) rememberedValue;
                composer.endReplaceableGroup();
                AddRunScreen.StatusPanel(callback, composer, 0);
            }
            return Unit.INSTANCE;
        }
        
        case 1: {
            Composer composer = (Composer) value;
            if ((((Number) flags).intValue() & 3) == 2 && composer.getSkipping()) {
                composer.skipToGroupEnd();
            } else {
                // The finisher status, the runs follower card and the finisher dialog are composed
                // one after another in this order.
                FinisherUiKt.showFinisherStatus(0, composer);
                AppHelpers.ShowFollowerCard("runs", this.onNavigate, null, composer, 6, 4);
                FinisherUiKt.showFinisherDialog(this.onNavigate, composer, 0);
            }
            return Unit.INSTANCE;
        }
        
        case 2: {
            Composer composer = (Composer) value;
            if ((((Number) flags).intValue() & 3) == 2 && composer.getSkipping()) {
                composer.skipToGroupEnd();
            } else {
                // Only the empty-followers view is drawn, with onNavigate passed straight through.
                AddRunScreen.showEmptyFollowers(this.onNavigate, composer, 0);
            }
            return Unit.INSTANCE;
        }
        
        // Any variant other than 0, 1 or 2 lands here and draws the follow prompt with its two
        // actions.
        default: {
            Composer composer = (Composer) value;
            if ((((Number) flags).intValue() & 3) == 2 && composer.getSkipping()) {
                composer.skipToGroupEnd();
            } else {
                AppHelpers.ShowFollowerCard("live", this.onNavigate, null, composer, 6, 4);
                ImageVector icon = Icons.powerIcon;
                composer.startReplaceableGroup(1987501073);
                Function1 onNavigate = this.onNavigate;
                boolean changed = composer.changed(onNavigate);
                Object rememberedValue = composer.rememberedValue();
                // The Empty sentinel is read once and reused for both remembered slots below.
                Object empty = Composer.Companion.getEmpty();
                if (changed || rememberedValue == empty) {
                    // Kind 15 routes to "follow-link". IconMessage receives it together with the
                    // "Follow with a link" label.
                    rememberedValue = new NavigateAction(15, onNavigate);
                    composer.updateRememberedValue(rememberedValue);
                }
                Function0 callback = (Function0) rememberedValue;
                composer.endReplaceableGroup();
                AddRunScreen.IconMessage(icon, "Follow someone", "Open a runner’s follow link, or paste it here. You’ll see where they are, their pace and the heat where they’re running, and get an alert when they start, at halfway and at the finish. No account needed.", "Follow with a link", callback, composer, 3510, 0);
                TextStyle style = MapTextStyles.bodyMediumStyle;
                long color = ResultKt.textColor(composer);
                Modifier modifier = androidx.compose.foundation.layout.a_2.i(Modifier.Companion, 20, 16);
                // A second group with its own key gives the text's action a separate remembered
                // slot, so the two cached actions are stored apart.
                composer.startReplaceableGroup(1987507334);
                boolean changed1 = composer.changed(onNavigate);
                Object rememberedValue1 = composer.rememberedValue();
                if (changed1 || rememberedValue1 == empty) {
                    // Kind 16 routes to the demo race view, the same target as kind 3.
                    rememberedValue1 = new NavigateAction(16, onNavigate);
                    composer.updateRememberedValue(rememberedValue1);
                }
                Function0 callback1 = (Function0) rememberedValue1;
                composer.endReplaceableGroup();
                // callback1 reaches the text only through its modifier, so the text carries the
                // demo-view action.
                TextComposables.text("See how it looks", androidx.compose.foundation.a_2.e(modifier, false, null, callback1, 7), color, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, style, composer, 6, 1572864, 65528);
                Collections2.markGroup("live", false, composer, 6);
            }
            return Unit.INSTANCE;
        }
        
        }
    }
}
