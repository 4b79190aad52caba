/*
 * Swaps the first exercise card to its third variant and checks that it replaces the first variant
 * on screen. The swap must be stored in the plan's exerciseSwaps as index 2. It must also survive
 * going back to Home and a relaunch.
 */
package com.telretia.app

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.telretia.app.data.ExerciseCatalog
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WorkoutTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Test fun swappingAVariantShowsAndKeepsIt() {
        val app = TestApp.launch(TestApp.user())
        compose.openMondayWorkout()
        // The first card's machine, swapped to its bodyweight variant.
        val machine = ExerciseCatalog.exercises.first { ex ->
            compose.onAllNodesWithText(ex.variants.first().name).fetchSemanticsNodes().isNotEmpty()
        }
        compose.onAllNodesWithText("Swap").onFirst().performClick()
        compose.onNodeWithText("Cancel").assertExists()
        compose.onNodeWithText(machine.variants[2].name).performClick()
        compose.waitForText(machine.variants[2].name)
        compose.onNodeWithText(machine.variants[0].name).assertDoesNotExist()
        // The swaps map each exercise id to a variant index, so 2 is the third variant.
        assertEquals(mapOf(machine.id to 2), runBlocking { TestApp.repo.plan() }!!.exerciseSwaps)

        app.pressBack()
        compose.waitForText("Next up")
        app.close()
        // The relaunch shows the swap is read back from storage and not only held in screen state.
        ActivityScenario.launch(MainActivity::class.java)
        compose.openMondayWorkout()
        compose.onNodeWithText(machine.variants[2].name).assertExists()
    }
}
