/*
 * Captures every argument of RideScreenKt.WeatherPanel except the N.q_2 value and repeats the call
 * when invoked, so the same call can be made again later with the same inputs. Fourteen values are
 * stored unchanged, along with two change masks.
 */
package app.ui;

import java.time.ZoneId;

public final class WeatherPanelLambda implements h6.e {
    public final LiveRunner runner;
    public final RfRace title;
    public final HereSnapshot view;
    public final long action;
    public final boolean viewModel;
    public final ZoneId zone;
    public final boolean dialog;
    public final h6.a_2 iconColor;
    public final z2.r_2 button;
    public final Z.q_2 onSelect;
    public final Boolean value;
    public final h6.a_2 onClick;
    public final h6.a_2 factory;
    public final h6.c_2 onChange;
    public final int changed;
    public final int changed1;

    public WeatherPanelLambda(LiveRunner liveRunner, RfRace rfRace, HereSnapshot hereSnapshot, long time, boolean flag, ZoneId zoneId, boolean flag2, h6.a_2 callback, z2.r_2 forecast, Z.q_2 modifier, Boolean bool, h6.a_2 callback2, h6.a_2 callback3, h6.c_2 function, int i, int i2) {
        this.runner = liveRunner;
        this.title = rfRace;
        this.view = hereSnapshot;
        this.action = time;
        this.viewModel = flag;
        this.zone = zoneId;
        this.dialog = flag2;
        this.iconColor = callback;
        this.button = forecast;
        this.onSelect = modifier;
        this.value = bool;
        this.onClick = callback2;
        this.factory = callback3;
        this.onChange = function;
        this.changed = i;
        this.changed1 = i2;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        N.q_2 composer = (N.q_2) composerArg;
        ((Number) changedArg).intValue();
        // The first mask goes out with bit 0 set and the second goes out unchanged, so masks 8 and
        // 16 reach N.e.c0 as 9 and 16. The second invoke argument is read as a Number and dropped.
        RideScreenKt.WeatherPanel(this.runner, this.title, this.view, this.action, this.viewModel, this.zone, this.dialog, this.iconColor, this.button, this.onSelect, this.value, this.onClick, this.factory, this.onChange, composer, N.e.c0(this.changed | 1), N.e.c0(this.changed1));
        return U5.r_2.a;
    }
}
