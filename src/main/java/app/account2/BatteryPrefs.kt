/*
 * Records in the shared "runfast" preferences that battery was asked.
 */
package app.account2

import android.content.Context

object BatteryPrefs {

	fun markBatteryAsked(c: Context) {
		c.getSharedPreferences("runfast", Context.MODE_PRIVATE)
			.edit().putBoolean("battery.asked", true).apply()
	}
}
