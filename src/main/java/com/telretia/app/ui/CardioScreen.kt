/*
 * Lists the plan's cardio events for a seven-day window that starts today. It collects the
 * repository's plan flow and draws nothing until a plan arrives. It then filters days by epoch day
 * and events by type. Each session shows as a card with its time, title and detail, and a
 * placeholder line appears when the window has none.
 */
package com.telretia.app.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.telretia.app.data.EventType
import com.telretia.app.data.Repository
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/** The plan's cardio sessions from today through the next six days. */
@Composable
fun CardioScreen(nav: NavController) {
    val repo = Repository.get(LocalContext.current)
    val plan by repo.planFlow.collectAsState(initial = null)
    // Until the flow emits, plan holds the initial null and the composable returns early without a
    // Scaffold. It recomposes once a plan arrives.
    val pl = plan ?: return
    val today = LocalDate.now().toEpochDay()
    // `until` excludes the upper bound, so with today at epoch day 19000, days 19000 through 19006
    // qualify, seven in all. The filter keeps the plan's day order.
    val sessions = pl.days.filter { it.epochDay in today until today + 7 }
        .flatMap { day -> day.events.filter { it.type == EventType.CARDIO } }
    // Formatted in the default locale. The cardio test matches the "EEE, MMM d" prefix of this
    // pattern.
    val fmt = DateTimeFormatter.ofPattern("EEE, MMM d · h:mm a")

    Scaffold(topBar = { BackTopBar("Cardio", nav) }) { pad ->
        if (sessions.isEmpty()) {
            Text("No cardio in the coming seven days.", Modifier.padding(pad).padding(16.dp))
            return@Scaffold
        }
        LazyColumn(Modifier.padding(pad), contentPadding = PaddingValues(16.dp)) {
            // Event ids serve as the list keys, so they must be unique among the shown sessions or
            // LazyColumn throws.
            items(sessions, key = { it.id }) { ev ->
                Card(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
                    Column(Modifier.padding(12.dp)) {
                        Text(ev.at.format(fmt), style = MaterialTheme.typography.labelMedium)
                        Text(ev.title, fontWeight = FontWeight.SemiBold)
                        Text(ev.detail, style = MaterialTheme.typography.bodySmall)
                    }
                }
            }
        }
    }
}
