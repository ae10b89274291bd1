/*
 * Turns a time picked in a TimePickerDialog into an "HH:mm" string, rounded to five minutes, and
 * passes it to onTimeSelected.
 */
package app.ui;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import kotlin.jvm.functions.Function1;

public final class TimePickerCallback implements TimePickerDialog.OnTimeSetListener {
    public final Function1 onTimeSelected;

    public TimePickerCallback(Function1 onTimeSelected) {
        this.onTimeSelected = onTimeSelected;
    }

    @Override
    public final void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
        // minutes are rounded to the nearest five
        int roundedMinutes = (int) Math.round(minute / 5.0d) * 5;
        // Rounding can reach 60, which carries into the hour. For example, 23:58 rounds to 60
        // minutes, giving hour (23 + 1) % 24 = 0 and minutes 60 % 60 = 0, so the result is
        // "00:00".
        int hour = (hourOfDay + roundedMinutes / 60) % 24;
        this.onTimeSelected.invoke(String.format("%02d:%02d", hour, roundedMinutes % 60));
    }
}
