package com.telretia.app.ui

import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.telretia.app.data.FoodCatalog

// Food-preference step: lists each category and a checkable row for every
// food item in it.

@Composable
private fun FoodStep(liked: Set<String>, onLiked: (Set<String>) -> Unit) {
    Text("Check everything you actually like — meals rotate through these only.", style = MaterialTheme.typography.bodyMedium)
    FoodCatalog.categories.forEach { cat ->
        Spacer(Modifier.height(12.dp))
        Text(cat, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
        // Items whose category is missing from categories never appear, so they cannot be liked.
        FoodCatalog.items.filter { it.category == cat }.forEach { f ->
            Row(Modifier.fillMaxWidth(), Arrangement.Start, Alignment.CenterVertically) {
                // The box shows only the liked set passed in, so it changes once the caller stores
                // the set sent to onLiked. Adding a present id or removing an absent one leaves
                // the set unchanged.
                Checkbox(checked = f.id in liked, onCheckedChange = {
                    onLiked(if (it) liked + f.id else liked - f.id)
                })
                Text(f.name)
            }
        }
    }
}
