/*
 * Edits the food list of one plan event. It waits for both the plan and profile flows, finds the
 * event by epoch day and id, and offers as checkboxes the catalog foods that are both liked and
 * suited to the meal. The checked ids live in local Compose state, seeded from the event's current
 * detail text. Save rebuilds the detail string from the checked foods and hands it to the
 * repository in a coroutine. It then pops back at once, and the previous screen picks up the
 * change when the plan flow emits it.
 */
package com.telretia.app.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.telretia.app.data.FoodCatalog
import com.telretia.app.data.Repository
import kotlinx.coroutines.launch

/**
 * Picks the liked foods of one meal or snack event; Save writes them as the event's detail in
 * PlanGenerator's "Name (portion) + ..." form.
 */
@Composable
fun FoodEditorScreen(nav: NavController, epochDay: Long, eventId: String, meal: String) {
    val repo = Repository.get(LocalContext.current)
    val scope = rememberCoroutineScope()
    val planOrNull by repo.planFlow.collectAsState(null)
    val profileOrNull by repo.profileFlow.collectAsState(null)
    // Both flows start at null, so the screen stays blank until each has emitted.
    val profile = profileOrNull ?: return
    val plan = planOrNull ?: return

    // A missing day or id gives null here, which the Scaffold body shows as "Meal not found."
    val event = plan.days.firstOrNull { it.epochDay == epochDay }?.events?.firstOrNull { it.id == eventId }
    val foods = FoodCatalog.forMeal(profile.likedFoodIds, meal)
    // The foods the event names now start checked, matched by name as the grocery list does.
    var checked by remember(event) { mutableStateOf(foods.filter { event?.detail?.contains(it.name) == true }.map { it.id }.toSet()) }

    Scaffold(topBar = { BackTopBar("Edit $meal", nav) }) { pad ->
        if (event == null) {
            Text("Meal not found.", Modifier.padding(pad).padding(16.dp))
            return@Scaffold
        }
        Column(Modifier.padding(pad).padding(16.dp).verticalScroll(rememberScrollState())) {
            Text(event.title, fontWeight = FontWeight.Bold)
            if (foods.isEmpty()) Text("None of your liked foods fit this meal.")
            foods.forEach { f ->
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    // The set is replaced rather than mutated, so each toggle writes the state and
                    // triggers recomposition.
                    Checkbox(checked = f.id in checked, onCheckedChange = { on ->
                        checked = if (on) checked + f.id else checked - f.id
                    })
                    Text("${f.name} (${f.portion})")
                }
            }
            Button(
                onClick = {
                    val detail = foods.filter { it.id in checked }.joinToString(" + ") { "${it.name} (${it.portion})" }
                    scope.launch { repo.saveMealDetail(epochDay, eventId, detail) }
                    nav.popBackStack()
                },
                enabled = checked.isNotEmpty(),
            ) { Text("Save") }
        }
    }
}
