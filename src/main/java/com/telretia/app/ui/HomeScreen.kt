/*
 * Shows the home screen by collecting the stored plan and profile from the repository as Compose
 * state. It puts the plan's next event in a card and lists one day's events, where the day is
 * picked by an offset from today that the Prev and Next buttons change. With no plan it shows only
 * an onboarding prompt. Tapping a row routes by event type: lifts and meals or snacks pass the
 * shown day's epoch day and the event id, cardio opens a fixed route, and water does nothing.
 */
package com.telretia.app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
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
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.telretia.app.alarms.AlarmScheduler
import com.telretia.app.data.EventType
import com.telretia.app.data.PlanGenerator
import com.telretia.app.data.Repository
import com.telretia.app.data.ScheduledEvent
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomeScreen(nav: NavController) {
    val repo = Repository.get(LocalContext.current)
    // Both flows start as null, so the first frame shows the no-plan prompt until the plan flow
    // emits, and the maintenance label stays blank until a profile arrives.
    val plan by repo.planFlow.collectAsState(initial = null)
    val profile by repo.profileFlow.collectAsState(initial = null)
    // Days away from today: negative values are past days and positive values are future days,
    // with no bound in either direction.
    var dayOffset by remember { mutableIntStateOf(0) }

    // Copying the delegated state into a local val lets the null check below smart-cast it, which
    // a delegated property does not allow.
    val p = plan
    val fmt = DateTimeFormatter.ofPattern("EEE, MMM d")

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("TelreTia") },
                actions = {
                    IconButton(onClick = { nav.navigate(Routes.PROFILE) }) { Icon(Icons.Default.Person, "Profile") }
                    IconButton(onClick = { nav.navigate(Routes.SETTINGS) }) { Icon(Icons.Default.Settings, "Settings") }
                }
            )
        }
    ) { pad ->
        if (p == null) {
            Box(Modifier.padding(pad).fillMaxSize(), contentAlignment = Alignment.Center) {
                Text("No plan yet — finish onboarding.")
            }
            // Ends the content lambda early so nothing below runs with a null plan.
            return@Scaffold
        }
        // Recomputed from the clock on each recomposition, so an offset of -2 on a Wednesday shows
        // Monday.
        val date = LocalDate.now().plusDays(dayOffset.toLong())
        // Comes from the whole plan and does not depend on dayOffset, so the hero card stays the
        // same while the user pages through days; null shows "Plan complete".
        val next = AlarmScheduler.nextEvent(p)
        // Matches on epoch day (for example 1970-01-02 is 1). A date with no entry in the plan
        // gives null and the out-of-plan message.
        val day = p.days.firstOrNull { it.epochDay == date.toEpochDay() }

        Column(Modifier.padding(pad).fillMaxSize()) {
            // Hero next-event card
            Card(Modifier.padding(horizontal = 16.dp, vertical = 8.dp).fillMaxWidth()) {
                Column(Modifier.padding(16.dp)) {
                    Text("Next up", style = MaterialTheme.typography.labelMedium)
                    if (next != null) {
                        Text("${next.at.format(fmt)} ${next.at.format(DateTimeFormatter.ofPattern("h:mm a"))}",
                            style = MaterialTheme.typography.headlineMedium, fontWeight = FontWeight.Bold)
                        Text("${emoji(next.type)} ${next.title}", fontWeight = FontWeight.SemiBold)
                        Text(next.detail, style = MaterialTheme.typography.bodyMedium)
                    } else {
                        Text("Plan complete")
                    }
                    Spacer(Modifier.height(8.dp))
                    // With no profile, let yields null and the elvis turns it into an empty
                    // string, so the label ends after "Est. maintenance ".
                    Text("Est. maintenance ${profile?.let { "~calIntake≈${PlanGenerator.maintenanceKcal(it)}" } ?: ""}",
                        style = MaterialTheme.typography.labelSmall)
                }
            }
            // Day nav
            Row(
                Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically
            ) {
                TextButton(onClick = { dayOffset -= 1 }) { Text("◀ Prev") }
                // Only offset zero gets the "Today" prefix; every other day shows just the
                // formatted date.
                Text(if (dayOffset == 0) "Today · ${date.format(fmt)}" else date.format(fmt),
                    fontWeight = FontWeight.Bold)
                TextButton(onClick = { dayOffset += 1 }) { Text("Next ▶") }
            }
            if (day == null) {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text("No events this day (outside your plan).")
                }
            } else {
                // Read once when the list is composed, so rows are shaded as past only as of that
                // moment and change only on a later recomposition.
                val now = LocalDateTime.now()
                LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp)) {
                    // Keying by id ties each row to its event, so ids must be unique within a day
                    // because LazyColumn rejects duplicate keys.
                    items(day.events, key = { it.id }) { ev ->
                        EventRow(ev, past = ev.at.isBefore(now)) {
                            when (ev.type) {
                                // The shown day's epoch day is passed along so the detail screen
                                // resolves the same day that is shown here.
                                EventType.LIFT -> nav.navigate(Routes.workout(day.epochDay, ev.id))
                                EventType.CARDIO -> nav.navigate(Routes.CARDIO)
                                EventType.MEAL, EventType.SNACK -> nav.navigate(Routes.foodEditor(day.epochDay, ev.id, ev.mealName))
                                // Water rows are still clickable but do nothing.
                                EventType.WATER -> Unit
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Past events get the surfaceVariant colour and no elevation, and upcoming ones get the surface
 * colour with 2dp elevation.
 */
@Composable
private fun EventRow(event: ScheduledEvent, past: Boolean, onClick: () -> Unit) {
    Card(
        Modifier.fillMaxWidth().padding(vertical = 4.dp).clickable { onClick() },
        colors = CardDefaults.cardColors(
            containerColor = if (past) MaterialTheme.colorScheme.surfaceVariant else MaterialTheme.colorScheme.surface
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = if (past) 0.dp else 2.dp)
    ) {
        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.Top) {
            // Shows the event's own hour and minute in 24-hour, zero-padded form, so 7 and 5 give
            // "07:05", while the hero card uses a 12-hour "h:mm a" time taken from the event's
            // timestamp.
            Text(String.format("%02d:%02d", event.hour, event.minute), fontWeight = FontWeight.Bold)
            Spacer(Modifier.width(12.dp))
            Column {
                Text("${emoji(event.type)} ${event.title}", fontWeight = FontWeight.SemiBold)
                Text(event.detail, style = MaterialTheme.typography.bodySmall)
                // The hint appears only on lifts, which is the type HomeScreen sends to the
                // workout screen.
                if (event.type == EventType.LIFT) Text("Tap for exercises & machine swaps →", style = MaterialTheme.typography.labelSmall)
            }
        }
    }
}

/**
 * Written as an exhaustive when expression, so adding an EventType entry fails to compile until it
 * gets an emoji here.
 */
private fun emoji(type: EventType): String = when (type) {
    EventType.WATER -> "💧"
    EventType.MEAL -> "🍽️"
    EventType.SNACK -> "🍎"
    EventType.LIFT -> "🏋️"
    EventType.CARDIO -> "🚶"
}
