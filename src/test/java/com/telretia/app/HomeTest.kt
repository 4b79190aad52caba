/*
 * Checks Home against values computed from the stored plan. The Next up card's time and title come
 * from AlarmScheduler.nextEvent, and the intake figure from PlanGenerator.maintenanceKcal. The
 * test also pages before the plan's first day and back. Finally, it checks that the next Monday's
 * workout shows the variant ExerciseCatalog picks for the user's equipment.
 */
package com.telretia.app

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.telretia.app.alarms.AlarmScheduler
import com.telretia.app.data.ExerciseCatalog
import com.telretia.app.data.PlanGenerator
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.format.DateTimeFormatter

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Test fun homeShowsNextUpPagesDaysAndOpensTheWorkout() {
        val user = TestApp.user()
        TestApp.launch(user)
        compose.waitForText("Next up")
        val plan = runBlocking { TestApp.repo.plan() }!!
        val next = AlarmScheduler.nextEvent(plan)!!
        // Without substring matching, this pattern must equal Home's rendered time exactly.
        compose.onNodeWithText(next.at.format(DateTimeFormatter.ofPattern("EEE, MMM d h:mm a"))).assertExists()
        // Several nodes can contain the title, so only the first match is checked.
        compose.onAllNodesWithText(next.title, substring = true).onFirst().assertExists()
        compose.onNodeWithText("~calIntake≈${PlanGenerator.maintenanceKcal(user)}", substring = true).assertExists()

        // The plan starts today: yesterday lies outside it.
        compose.onNodeWithText("◀ Prev").performClick()
        compose.onNodeWithText("No events this day (outside your plan).").assertExists()
        compose.onNodeWithText("Next ▶").performClick()
        // Next pages back to today, whose header includes "Today".
        compose.onNodeWithText("Today", substring = true).assertExists()

        compose.openMondayWorkout()
        val monday = LocalDate.now().plusDays(TestApp.daysUntil(DayOfWeek.MONDAY).toLong()).toEpochDay()
        val lift = plan.days.first { it.epochDay == monday }.events.first { it.exerciseIds.isNotEmpty() }
        val first = ExerciseCatalog.byId.getValue(lift.exerciseIds.first())
        // emptyMap() means no swaps, which matches a freshly generated plan.
        compose.onNodeWithText(ExerciseCatalog.variantFor(first, user.equipment, emptyMap()).name).assertExists()
    }
}
