/*
 * Private suspend helper whose only work is calling UpdateChecker.check with the given context.
 */
package app.ui

import android.content.Context
import update.UpdateChecker

private suspend fun RaceSyncTask(context: Context) {
    UpdateChecker.check(context)
}
