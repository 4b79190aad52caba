/*
 * Shows a grocery list built from the stored plan and profile, lets the user drop rows and choose
 * pickup or delivery, and submits the remaining rows as an order. Repository supplies plan and
 * profile as flows; KrogerClient.buildGroceryList turns them into items, scoreItem rates each row
 * for its badge, and buildPayload with submitOrder yields the OrderResult shown under the button.
 * Local state holds the fulfillment choice, the last result and the set of dropped descriptions,
 * and the row list, the button label and the payload all read the same filtered list.
 */
package com.telretia.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.FilterChip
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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.telretia.app.data.KrogerClient
import com.telretia.app.data.Repository
import java.time.LocalDate

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GroceryScreen(nav: NavController) {
    val repo = Repository.get(LocalContext.current)
    // Both flows start at null, so the screen draws nothing until plan and profile have each
    // emitted a value.
    val plan by repo.planFlow.collectAsState(initial = null)
    val profile by repo.profileFlow.collectAsState(initial = null)
    var fulfillment by remember { mutableStateOf(KrogerClient.Fulfillment.PICKUP) }
    var result by remember { mutableStateOf<KrogerClient.OrderResult?>(null) }
    // Dropped rows are tracked by description rather than by item, so dropping one row hides every
    // item that shares its description; the set is not keyed on the plan, so it outlives a plan
    // change.
    var toRemove by remember { mutableStateOf(setOf<String>()) }

    // These early returns exit the composable and leave the screen blank, with no loading
    // indicator, while either value is still null.
    val p = profile ?: return
    val pl = plan ?: return

    // The built list is cached per plan, and the date is read only when it is rebuilt; the filter
    // runs on every recomposition, so with five built items and one description dropped, items has
    // four entries.
    val items = remember(pl) {
        KrogerClient.buildGroceryList(pl, p, LocalDate.now().toEpochDay())
    }.filter { it.description !in toRemove }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Grocery Shopping List") },
                navigationIcon = { IconButton(onClick = { nav.popBackStack() }) { Icon(Icons.Default.ArrowBack, null) } }
            )
        }
    ) { inner ->
        LazyColumn(
            modifier = Modifier.padding(inner),
            contentPadding = PaddingValues(16.dp)
        ) {
            item {
                Text(
                    "For this week's plan. " +
                        "Every item is sized for your calorie target and is searchable on Kroger at the same ✓/!/✗ " +
                        "badge the app uses. Tap a row's X to drop an item; tap Order to add the rest to " +
                        "your Kroger cart for pickup or delivery.",
                    style = MaterialTheme.typography.bodyMedium
                )
                Spacer(Modifier.height(8.dp))

                FulfillmentToggle(fulfillment) { fulfillment = it }
                Spacer(Modifier.height(8.dp))
            }

            // Rows are keyed by description, which keeps each row's identity stable as other rows
            // are dropped above it.
            items(items, key = { it.description }) { item ->
                Card(Modifier.fillMaxWidth().padding(vertical = 3.dp)) {
                    Row(Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
                        MatchScoreBadge(KrogerClient.scoreItem(item))
                        Spacer(Modifier.width(8.dp))
                        Column(Modifier.weight(1f)) {
                            Text(item.description, fontWeight = FontWeight.SemiBold)
                            Text(
                                "qty ${item.quantity}  ·  ${item.meal}",
                                style = MaterialTheme.typography.bodySmall,
                                color = MaterialTheme.colorScheme.onSurfaceVariant
                            )
                        }
                        // Adding to the set triggers recomposition, which filters the row out;
                        // there is no undo, because nothing removes descriptions from the set.
                        TextButton(onClick = { toRemove = toRemove + item.description }) {
                            Icon(Icons.Default.Close, null, Modifier.size(16.dp))
                        }
                    }
                }
            }

            item {
                Spacer(Modifier.height(16.dp))
                // The payload is built from the filtered items and the current fulfillment when
                // the button is tapped, and the returned result replaces any earlier one.
                Button(
                    onClick = {
                        result = KrogerClient.submitOrder(KrogerClient.buildPayload(items, fulfillment))
                    },
                    enabled = items.isNotEmpty(),
                    modifier = Modifier.fillMaxWidth().height(56.dp)
                ) {
                    // The label follows the chips and the current count, so dropping a row or
                    // switching fulfillment changes it right away, and the button is disabled once
                    // every row is dropped.
                    Text(
                        (if (fulfillment == KrogerClient.Fulfillment.PICKUP) "Order e-commerce" else "Schedule delivery") +
                            "  (${items.size} items)",
                        fontWeight = FontWeight.Bold
                    )
                }
                // The last result stays visible after later edits to the list or to fulfillment,
                // until the next order replaces it.
                result?.let { res ->
                    Spacer(Modifier.height(10.dp))
                    // The container takes one colour when submitted is true and another when it is
                    // false.
                    Card(
                        colors = CardDefaults.cardColors(containerColor = if (res.submitted) Color(0xFFE8F5E9) else Color(0xFFFFEBEE)),
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        Column(Modifier.padding(12.dp)) {
                            Text(res.message, fontWeight = FontWeight.SemiBold)
                            Spacer(Modifier.height(8.dp))
                            // The raw payload text is shown in monospace, so what was sent can be
                            // read next to the message.
                            Text(res.payloadJson, fontFamily = FontFamily.Monospace, style = MaterialTheme.typography.bodySmall)
                        }
                    }
                }
                Spacer(Modifier.height(24.dp))
                Text(
                    "This screen uses the same name-only ✓/!/✗ matching as the food picker — Kroger prices and stock " +
                        "come from your store and would be sent only when you tap Order.",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
        }
    }
}

/** The ✓/!/✗ badge of an item's name match, green, amber or red. */
@Composable
private fun MatchScoreBadge(score: KrogerClient.MatchScore) {
    // The when has no else branch, so any new MatchScore value will need a colour here before the
    // code compiles.
    val color = when (score) {
        KrogerClient.MatchScore.EXACT -> Color(0xFF2E7D32)
        KrogerClient.MatchScore.PARTIAL -> Color(0xFFEF6C00)
        KrogerClient.MatchScore.NONE -> Color(0xFFC62828)
    }
    Text(score.badge, color = color, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
}

/** Pickup or delivery, one chip each. */
@Composable
private fun FulfillmentToggle(fulfillment: KrogerClient.Fulfillment, onChange: (KrogerClient.Fulfillment) -> Unit) {
    // Exactly one chip is selected at a time; tapping the chip that is already selected calls
    // onChange with the same value, so the choice cannot be cleared.
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        FilterChip(fulfillment == KrogerClient.Fulfillment.PICKUP, { onChange(KrogerClient.Fulfillment.PICKUP) }, label = { Text("Pickup") })
        FilterChip(fulfillment == KrogerClient.Fulfillment.DELIVERY, { onChange(KrogerClient.Fulfillment.DELIVERY) }, label = { Text("Delivery") })
    }
}
