package com.telretia.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.telretia.app.data.PlanGenerator
import com.telretia.app.data.UserProfile
import java.time.LocalDate
import java.time.format.DateTimeFormatter

// Review step: summarises the generated plan and offers to adopt a suggested goal date.
@Composable
private fun ReviewStep(profile: UserProfile, onAdoptSuggestedWeeks: (Long) -> Unit) {
    val check = PlanGenerator.checkGoal(profile)
    // Required loss is floored at 0.25 kg/week and capped at the safe maximum. The cap runs last,
    // so it wins if the safe maximum is below 0.25. For example, a required 1.4 with a 0.9 maximum
    // gives 0.9.
    val safeLoss = check.requiredWeeklyLossKg.coerceAtLeast(0.25).coerceAtMost(check.safeMaxWeeklyLossKg)
    val kcal = PlanGenerator.dailyTarget(profile, safeLoss)
    val water = PlanGenerator.dailyWaterMl(profile)
    val fmt = DateTimeFormatter.ofPattern("MMM d, yyyy")

    Text("Here's the deal", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleLarge)
    Spacer(Modifier.height(8.dp))
    Card {
        Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            // Converts kg to lb and rounds to whole pounds, so 70 kg shows as "154 lb".
            Text("Goal: %.0f lb by %s".format(profile.goalWeightKg * 2.20462,
                LocalDate.ofEpochDay(profile.goalDateEpochDay).format(fmt)))
            Text("Daily calories: ~$kcal kcal (never below a safe floor)")
            Text("Daily water: $water ml, split across the day")
            Text("Lifting ${profile.liftDaysPerWeek}x/week · cardio on the other days · Sunday rest")
            Text("You'll get an alarm for every meal, water break, walk/jog, and workout. " +
                "If no alarm went off, you're not eating — that's the system.")
        }
    }
    check.warning?.let {
        Spacer(Modifier.height(8.dp))
        Card(colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.errorContainer)) {
            Column(Modifier.padding(12.dp)) {
                Text(it)
                // The adopt button appears only when a warning also carries a suggested date.
                check.suggestedDateEpochDay?.let { d ->
                    val suggestedWeeks = ((d - profile.startDateEpochDay) / 7L)
                    Spacer(Modifier.height(8.dp))
                    Button(onClick = { onAdoptSuggestedWeeks(suggestedWeeks) }) {
                        Text("Use suggested goal: ${LocalDate.ofEpochDay(d).format(fmt)}")
                    }
                }
            }
        }
    }
}
