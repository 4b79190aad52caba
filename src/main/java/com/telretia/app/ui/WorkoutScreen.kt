/*
 * Shows one planned workout: the screen finds the day by epoch day and the event by id in the
 * repository's plan, then lists the event's catalog exercises as cards. Each card shows the
 * variant picked from the user's equipment and any saved swaps. Nothing renders until both the
 * plan and profile flows have emitted. Tapping Swap opens a picker for that item, and picking
 * saves the swap through the repository in a coroutine. The updated plan then comes back through
 * planFlow and recomposes the card.
 */
package com.telretia.app.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import kotlinx.coroutines.launch

import com.telretia.app.data.Exercise
import com.telretia.app.data.ExerciseCatalog
import com.telretia.app.data.ExerciseVariant
import com.telretia.app.data.Repository

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WorkoutScreen(nav: NavController, epochDay: Long, eventId: String) {
    val repo = Repository.get(LocalContext.current)
    val scope = rememberCoroutineScope()
    // Both collectors start at null, so the first compositions return early at the next lines and
    // emit nothing until each flow has produced a value.
    val planOrNull by repo.planFlow.collectAsState(null)
    val profileOrNull by repo.profileFlow.collectAsState(null)
    val profile = profileOrNull ?: return
    val plan = planOrNull ?: return

    // A missing day or an unknown event id leaves event null, which the Scaffold body handles so
    // the back button still works.
    val day = plan.days.firstOrNull { it.epochDay == epochDay }
    val event = day?.events?.firstOrNull { it.id == eventId }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Workout") },
                navigationIcon = { IconButton(onClick = { nav.popBackStack() }) { Icon(Icons.Default.ArrowBack, null) } }
            )
        }
    ) { pad ->
        if (event == null) {
            Text("Workout not found.", modifier = Modifier.padding(pad).padding(16.dp))
            // Returning here skips the whole list, so the not-found text is the only content.
            return@Scaffold
        }
        // Ids missing from the catalog are dropped and order follows exerciseIds, so three ids
        // with one unknown give two cards.
        val exercises = event.exerciseIds.mapNotNull { ExerciseCatalog.byId[it] }

        LazyColumn(
            modifier = Modifier.padding(pad),
            contentPadding = PaddingValues(16.dp)
        ) {
            item {
                Text("Session notes", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
                Spacer(Modifier.height(12.dp))
            }

            // Keying by exercise id ties each item's remembered showPicker to its exercise rather
            // than its position, so ids must be unique within the event.
            items(exercises, key = { it.id }) { ex ->
                // Whether the replacement picker for this exercise is open
                var showPicker by remember { mutableStateOf(false) }
                // Passing plan.exerciseSwaps means a saved swap changes the shown variant on the
                // next plan emission without local state.
                ExerciseWorkoutCard(
                    exercise = ex,
                    variant = ExerciseCatalog.variantFor(ex, profile.equipment, plan.exerciseSwaps),
                    onSwap = { showPicker = true }
                )
                if (showPicker) {
                    // Picking closes the dialog and saves the swap into the plan; the new variant
                    // arrives through planFlow.
                    ExercisePickerDialog(
                        variants = ExerciseCatalog.allowedVariants(ex, profile.equipment),
                        onDismiss = { showPicker = false },
                        onPick = { picked ->
                            showPicker = false
                            scope.launch { repo.saveSwap(ex.id, picked.index) }
                        }
                    )
                }
                Spacer(Modifier.height(12.dp))
            }

            // Extra bottom spacing after the last card.
            item {
                Spacer(Modifier.height(24.dp))
            }
        }
    }
}

/** One exercise as the user does it: the shown variant, its focus area, sets x reps and how-to. */
@Composable
private fun ExerciseWorkoutCard(exercise: Exercise, variant: ExerciseVariant, onSwap: () -> Unit) {
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(12.dp)) {
            Text(variant.name, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
            // Sets and reps come from the exercise, not the variant, so with defaults 3 and 10
            // every variant reads "<focus> · 3 x 10".
            Text("${exercise.focus.label} · ${exercise.defaultSets} x ${exercise.defaultReps}",
                style = MaterialTheme.typography.labelMedium)
            Spacer(Modifier.height(4.dp))
            Text(variant.howTo, style = MaterialTheme.typography.bodyMedium)
            TextButton(onClick = onSwap) { Text("Swap") }
        }
    }
}

/** The variants the user's equipment allows; [variants] keep their indices in the full list. */
@Composable
private fun ExercisePickerDialog(
    variants: List<IndexedValue<ExerciseVariant>>,
    onDismiss: () -> Unit,
    onPick: (IndexedValue<ExerciseVariant>) -> Unit,
) {
    // The confirm slot is empty because tapping a variant is the confirm action, while Cancel and
    // an outside tap both only close the dialog.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Swap to") },
        text = {
            Column {
                // Each button hands back the IndexedValue unchanged so the full-list index reaches
                // saveSwap.
                variants.forEach { v -> TextButton(onClick = { onPick(v) }) { Text(v.value.name) } }
            }
        },
        confirmButton = {},
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } },
    )
}
