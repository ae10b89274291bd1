package app.ui

import android.content.Context
import app.account.Appearance
import com.google.firebase.auth.FirebaseAuth

internal class SettingsAction(private val context: Context) : (String) -> Unit {
    override fun invoke(url: String) {
        openUrl(context, url)
    }
}

internal class SettingsUnitsAction(private val context: Context) : (String) -> Unit {
    override fun invoke(units: String) {
        // The local save always happens; the cloud copy is written only when a user is signed in
        // and the takeIf check passes.
        val km = app.account.Units.unitsFor(units)
        app.account.Units.saveUnits(context, km)
        FirebaseAuth.getInstance().currentUser?.takeIf { it.isEmailVerified }
            ?.let { app.account.Units.saveUnitsToCloud(it.uid, km) }
    }
}

/** Applies the chosen appearance: stores it locally, then publishes it to [Appearance.mode]. */
internal class SettingsAppearanceAction(
    private val context: Context,
) : (String) -> Unit {
    override fun invoke(appearance: String) {
        // Mode 0 is MODE_PRIVATE; the value is stored before observers of Appearance.mode see
        // the change.
        context.getSharedPreferences("runfast", 0).edit().putString("appearance", appearance).apply()
        Appearance.mode.value = appearance
    }
}
