package com.telretia.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.telretia.app.data.MEDICAL_CONDITIONS

// Asks about a recent physical exam and lists the medical conditions the user can check.
@Composable
private fun SafetyStep(
    hadPhysical: Boolean?,
    onPhysical: (Boolean) -> Unit,
    conditions: Set<String>,
    onConditions: (Set<String>) -> Unit,
) {
    Text("Before we plan anything", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
    Spacer(Modifier.height(8.dp))
    Text("Have you had a physical exam in the last 12 months?")
    Row(horizontalArrangement = Arrangement.spacedBy(12.dp), modifier = Modifier.padding(vertical = 8.dp)) {
        // hadPhysical is null until answered, so neither chip is selected at first; comparing with
        // true and false keeps null from matching either.
        FilterChip(selected = hadPhysical == true, onClick = { onPhysical(true) }, label = { Text("Yes") })
        FilterChip(selected = hadPhysical == false, onClick = { onPhysical(false) }, label = { Text("No") })
    }
    // The warning needs an explicit "No"; an unanswered question shows nothing.
    if (hadPhysical == false) {
        Card(colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.errorContainer)) {
            Text("Please consult a doctor. You can continue, but we recommend getting cleared before starting.", modifier = Modifier.padding(16.dp))
        }
    }
    Spacer(Modifier.height(16.dp))
    Text("Check anything that applies to you:")
    // Each condition string is both the label and the set key, so two equal entries in
    // MEDICAL_CONDITIONS would toggle together.
    MEDICAL_CONDITIONS.forEach { c ->
        Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth()) {
            // Checked state is hoisted, so a new set is built and handed to onConditions; the box
            // only changes once the caller passes that set back as conditions.
            Checkbox(checked = c in conditions, onCheckedChange = { checked ->
                val next = if (checked) conditions + c else conditions - c
                onConditions(next)
            })
            Text(c)
        }
    }
    // Any checked condition shows the warning, but nothing here stops the user from moving on.
    if (conditions.isNotEmpty()) {
        Card(colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.errorContainer)) {
            Text(
                "Based on what you selected, please consult a doctor or physical therapist. " +
                        "You can still continue — we'll account for these choices in any plan.",
                modifier = Modifier.padding(16.dp),
            )
        }
    }
}
