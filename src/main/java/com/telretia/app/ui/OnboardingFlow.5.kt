package com.telretia.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.telretia.app.data.CardioStyle
import com.telretia.app.data.Equipment

// Asks for the cardio style, the equipment, and the lifting, wake and sleep settings.
@Composable
private fun ActivityStep(
    cardio: CardioStyle, onCardio: (CardioStyle) -> Unit,
    equipment: Equipment, onEquipment: (Equipment) -> Unit,
    liftDays: Int, onLiftDays: (Int) -> Unit,
    wakeHour: Int, onWake: (Int) -> Unit,
    sleepHour: Int, onSleep: (Int) -> Unit,
) {
    Text("Cardio you prefer", fontWeight = FontWeight.Bold)
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Each chip is selected only when it equals the passed style, so one shows at a time, and
        // a tap changes nothing until the caller passes the new value back.
        FilterChip(cardio == CardioStyle.WALK, { onCardio(CardioStyle.WALK) }, label = { Text("Walk/hike") })
        FilterChip(cardio == CardioStyle.JOG, { onCardio(CardioStyle.JOG) }, label = { Text("Jog") })
        FilterChip(cardio == CardioStyle.MIX, { onCardio(CardioStyle.MIX) }, label = { Text("Mix") })
    }
    Spacer(Modifier.height(16.dp))
    Text("Equipment you have access to", fontWeight = FontWeight.Bold)
    Column {
        listOf(
            Equipment.FULL_GYM to "Full gym (machines available)",
            Equipment.DUMBBELLS_ONLY to "Dumbbells / home weights only",
            Equipment.BODYWEIGHT_ONLY to "No equipment (bodyweight)",
        ).forEach { (eq, label) ->
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                RadioButton(equipment == eq, { onEquipment(eq) })
                Text(label)
            }
        }
    }
    Text(
        "Even with a full gym you can swap any single exercise to a no-machine version when a machine is taken.",
        style = MaterialTheme.typography.bodySmall,
    )
    Spacer(Modifier.height(16.dp))
    Text("Lifting days per week: $liftDays", fontWeight = FontWeight.Bold)
    // Steps counts only the stops between the ends, so 3 over 1..5 gives whole days 1, 2, 3, 4, 5.
    // The slider snaps to these, so toInt() sees whole numbers.
    Slider(liftDays.toFloat(), { onLiftDays(it.toInt()) }, valueRange = 1f..5f, steps = 3)
    Spacer(Modifier.height(8.dp))
    Text("Wake around: $wakeHour:00", fontWeight = FontWeight.Bold)
    // Six inner steps over 4..11 make eight stops, one per whole hour from 4 to 11.
    Slider(wakeHour.toFloat(), { onWake(it.toInt()) }, valueRange = 4f..11f, steps = 6)
    Text("Sleep around: $sleepHour:00", fontWeight = FontWeight.Bold)
    // Four inner steps over 19..24 give hours 19 through 24; the top stop shows as "24:00".
    Slider(sleepHour.toFloat(), { onSleep(it.toInt()) }, valueRange = 19f..24f, steps = 4)
}
