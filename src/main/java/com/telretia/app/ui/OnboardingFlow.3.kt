package com.telretia.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.telretia.app.data.PlanGenerator
import com.telretia.app.data.Sex
import com.telretia.app.data.UserProfile

// The BodyStep composable lays out the age, sex, height, weight, goal and weekly-pace inputs
// and the goal check with its warning.
@Composable
private fun BodyStep(
    age: String, onAge: (String) -> Unit,
    sex: Sex, onSex: (Sex) -> Unit,
    heightFt: String, onFt: (String) -> Unit,
    heightIn: String, onIn: (String) -> Unit,
    weightLb: String, onWeight: (String) -> Unit,
    goalLb: String, onGoal: (String) -> Unit,
    weeks: String, onWeeks: (String) -> Unit,
    preview: UserProfile
) {
    Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        // The weights 1f and 2f give age a third of the row and the sex chips two thirds.
        OutlinedTextField(age, onAge, label = { Text("Age") },
            modifier = Modifier.weight(1f))
        Column(Modifier.weight(2f)) {
            Text("Sex (for calorie math)", style = MaterialTheme.typography.bodySmall)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Tapping the already selected chip sends the same value again, so one sex always
                // stays selected.
                FilterChip(sex == Sex.MALE, { onSex(Sex.MALE) }, label = { Text("Male") })
                FilterChip(sex == Sex.FEMALE, { onSex(Sex.FEMALE) }, label = { Text("Female") })
            }
        }
    }
    Spacer(Modifier.height(12.dp))
    Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        OutlinedTextField(heightFt, onFt, label = { Text("Height ft") }, modifier = Modifier.weight(1f))
        OutlinedTextField(heightIn, onIn, label = { Text("in") }, modifier = Modifier.weight(1f))
    }
    Spacer(Modifier.height(12.dp))
    Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        OutlinedTextField(weightLb, onWeight, label = { Text("Weight (lb)") }, modifier = Modifier.weight(1f))
        OutlinedTextField(goalLb, onGoal, label = { Text("Goal weight (lb)") }, modifier = Modifier.weight(1f))
    }
    Spacer(Modifier.height(12.dp))
    OutlinedTextField(weeks, onWeeks, label = { Text("Target time (weeks)") },
        modifier = Modifier.fillMaxWidth())
    Spacer(Modifier.height(16.dp))

    // The check is rerun on every recomposition, so the card follows each keystroke that changes
    // the preview profile.
    val check = PlanGenerator.checkGoal(preview)
    Card {
        Column(Modifier.padding(12.dp)) {
            // format uses the device locale, so the decimal separator may be a comma.
            Text("BMI now: %.1f   →   at goal: %.1f".format(preview.bmi, preview.goalBmi),
                fontWeight = FontWeight.Bold)
            // Goal math is in kilograms and the screen shows pounds, so both paces are multiplied
            // by 2.20462; for example, 0.5 kg/week shows as 1.1 lb/week.
            Text("Needed pace: %.1f lb/week (safe max %.1f lb/week)".format(
                check.requiredWeeklyLossKg * 2.20462, check.safeMaxWeeklyLossKg * 2.20462))
        }
    }
    // The red card appears only when the check returns a warning; with no warning, neither the
    // card nor its spacer is shown.
    check.warning?.let {
        Spacer(Modifier.height(8.dp))
        Card(colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.errorContainer)) {
            Text(it, modifier = Modifier.padding(12.dp))
        }
    }
}
