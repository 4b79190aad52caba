/*
 * Shows the stored profile, held in metric, in imperial display units, along with the plan's
 * calorie and water targets. It collects the profile and plan flows, shows nothing until the
 * profile arrives, and adds the target lines only once a plan exists.
 */
package com.telretia.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.telretia.app.data.Repository
import com.telretia.app.data.Sex
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import kotlin.math.roundToInt

/** The stored profile in the units onboarding asked for, and the plan's daily targets. */
@Composable
fun ProfileScreen(nav: NavController) {
    val repo = Repository.get(LocalContext.current)
    val profile by repo.profileFlow.collectAsState(initial = null)
    val plan by repo.planFlow.collectAsState(initial = null)
    val p = profile ?: return
    // pounds per kilogram
    val lb = 2.20462
    // Height is rounded to whole inches before it is split: 177.8 cm / 2.54 = 70 in, shown as 5 ft
    // 10 in.
    val inches = (p.heightCm / 2.54).roundToInt()
    val fmt = DateTimeFormatter.ofPattern("MMM d, yyyy")

    Scaffold(topBar = { BackTopBar("Profile", nav) }) { pad ->
        Column(Modifier.padding(pad).padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text("Age: ${p.ageYears}")
            Text("Sex: ${if (p.sex == Sex.MALE) "Male" else "Female"}")
            Text("Height: ${inches / 12} ft ${inches % 12} in")
            // %.0f rounds to whole pounds, so 100 kg × 2.20462 = 220.46 shows as "220 lb".
            Text("Weight: %.0f lb".format(p.weightKg * lb))
            // The goal date is stored as an epoch day and converted back to a calendar date for
            // display.
            Text("Goal: %.0f lb by %s".format(p.goalWeightKg * lb, LocalDate.ofEpochDay(p.goalDateEpochDay).format(fmt)))
            Text("BMI now: %.1f   →   at goal: %.1f".format(p.bmi, p.goalBmi))
            plan?.let {
                Text("Daily calories: ~${it.dailyCalories} kcal")
                Text("Daily water: ${it.dailyWaterMl} ml")
            }
        }
    }
}
