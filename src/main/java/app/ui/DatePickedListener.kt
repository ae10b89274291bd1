/*
 * Passes a picker's chosen date to a callback as a LocalDate, adding one to the picker's
 * zero-based month.
 */
package app.ui

import android.app.DatePickerDialog
import android.widget.DatePicker
import java.time.LocalDate

class DatePickedListener(private val callback: (LocalDate) -> Unit) :
    DatePickerDialog.OnDateSetListener {
    override fun onDateSet(v: DatePicker, y: Int, m: Int, d: Int) {
        callback(LocalDate.of(y, m + 1, d))
    }
}
