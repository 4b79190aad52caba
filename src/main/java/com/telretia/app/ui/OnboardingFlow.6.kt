package com.telretia.app.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.telretia.app.data.FocusArea

// The focus-selection step: a prompt, a checkbox for each focus area,
// and a note about the balanced routine when nothing is checked.
@Composable
private fun FocusStep(focus: Set<FocusArea>, onFocus: (Set<FocusArea>) -> Unit) {
    Text("What do you most want to tone or firm up? Your lifting sessions weight these areas double.")
    Spacer(Modifier.height(8.dp))
    // Rows follow FocusArea's declaration order.
    FocusArea.entries.forEach { area ->
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            // The checkbox keeps no state of its own. It shows whether the area is in focus and
            // passes a new set to onFocus, so it only changes once the caller hands that set back.
            Checkbox(checked = area in focus, onCheckedChange = { on ->
                onFocus(if (on) focus + area else focus - area)
            })
            Text(area.label)
        }
    }
    // Per this note, an empty set is a valid choice and means the balanced routine.
    Text("Leave all unchecked for a balanced full-body routine.", style = MaterialTheme.typography.bodySmall)
}
