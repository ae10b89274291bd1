/*
 * Shares a run activity while showing a loading flag and any error message.
 */
package app.ui

import android.content.Context
import androidx.compose.runtime.MutableState

private suspend fun shareRun(loading: MutableState<Boolean>, error: MutableState<String?>, context: Context, plan: RunPlan, feedback: RfEntry) {
    loading.value = true
    error.value = null
    // A failure with no message leaves error null.
    runCatching { RouteRepository.linkerInstance.shareActivity(context, plan, feedback) }.onFailure { error.value = it.message }
    loading.value = false
}
