/*
 * Settings menu with two rows that navigate to the grocery list and onboarding routes. It keeps no
 * state of its own.
 */
package com.telretia.app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ListItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavController

@Composable
fun SettingsScreen(nav: NavController) {
    Scaffold(topBar = { BackTopBar("Settings", nav) }) { pad ->
        Column(Modifier.padding(pad)) {
            ListItem(
                headlineContent = { Text("Grocery list") },
                supportingContent = { Text("This week's groceries from your plan") },
                modifier = Modifier.clickable { nav.navigate(Routes.GROCERY) }
            )
            // Finishing the questionnaire again replaces the profile and the plan.
            ListItem(
                headlineContent = { Text("Redo onboarding") },
                supportingContent = { Text("Answer the questions again for a new plan") },
                modifier = Modifier.clickable { nav.navigate(Routes.ONBOARDING) }
            )
        }
    }
}
