/*
 * Composes the navigation graph once the profile flow has emitted, and uses the onboarding flag to
 * pick the start route. The workout and food editor screens read the day, event and meal from the
 * matched route's path segments. They fall back to 0 or an empty string when a segment is missing
 * or unparsable.
 */
package com.telretia.app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.telretia.app.data.Repository

@Composable
fun AppNav() {
    val context = LocalContext.current
    val repo = Repository.get(context)
    // Starts as null, so the first composition returns early without building the navigation host.
    val profile by repo.profileFlow.collectAsState(initial = null)
    val nav = rememberNavController()
    val p = profile ?: return // nothing to show until the profile has loaded

    val start = if (p.onboardingComplete) Routes.HOME else Routes.ONBOARDING

    NavHost(navController = nav, startDestination = start) {
        composable(Routes.ONBOARDING) {
            // Popping up to the graph id inclusively empties the back stack, so Back from home
            // cannot reach onboarding again.
            OnboardingFlow(repo) { nav.navigate(Routes.HOME) { popUpTo(nav.graph.id) { inclusive = true } } }
        }
        composable(Routes.HOME) { HomeScreen(nav) }
        composable(Routes.WORKOUT) { backStackEntry ->
            val epochDay = backStackEntry.arguments?.getString("epochDay")?.toLongOrNull() ?: 0L
            val eventId = backStackEntry.arguments?.getString("eventId") ?: ""
            WorkoutScreen(nav, epochDay, eventId)
        }
        composable(Routes.GROCERY) { GroceryScreen(nav) }
        composable(Routes.PROFILE) { ProfileScreen(nav) }
        composable(Routes.SETTINGS) { SettingsScreen(nav) }
        composable(Routes.CARDIO) { CardioScreen(nav) }
        composable(Routes.FOOD_EDITOR) { backStackEntry ->
            val args = backStackEntry.arguments
            FoodEditorScreen(
                nav,
                args?.getString("epochDay")?.toLongOrNull() ?: 0L,
                args?.getString("eventId") ?: "",
                args?.getString("meal") ?: "",
            )
        }
    }
}
