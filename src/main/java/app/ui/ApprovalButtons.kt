package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp
import app.account2.AppColors

internal class ApprovalButtons(
    private val tick: Int,
    private val ui: ArrayList<app.ui.ClubMember>,
    private val c: AppColors,
    private val vm: kotlinx.coroutines.CoroutineScope,
    private val raceId: String,
    private val acting: MutableState<String?>,
    private val flash: MutableState<String?>,
    private val onClick: androidx.compose.runtime.MutableIntState,
) {

    @Composable
    operator fun invoke() {
        Column {
            ui.forEachIndexed { i, m ->
                // Divider between rows
                if (i > 0) Spacer(
                    Modifier.fillMaxWidth(1f).padding(start = 16.dp).height(1.dp)
                        .background(c.divider, RectangleShape)
                )
                // A row is open only while acting holds this member's uid.
                val open = acting.value == m.uid
                // When tick is 0 the choices are approve or decline. Otherwise a manager can only
                // be demoted, and any other member promoted or removed. The third value is true
                // for Decline and Remove.
                val options = when {
                    tick == 0 -> listOf(Triple("Approve", "approve", false), Triple("Decline", "decline", true))
                    m.role == "manager" -> listOf(Triple("Not manager", "manager-off", false))
                    else -> listOf(
                        Triple("Make manager", "manager-on", false),
                        Triple("Remove", "remove", true),
                    )
                }
                // The handler is cached per vm, raceId and member only; its mode is 0 when tick is
                // 0, else 1.
                val fire: (String) -> Unit = remember(vm, raceId, m) {
                    SearchSubmitHandler(m, vm, acting, flash, raceId, onClick, if (tick == 0) 0 else 1)
                }
                ApproveButton(m, open, options, fire)
            }
        }
    }
}
