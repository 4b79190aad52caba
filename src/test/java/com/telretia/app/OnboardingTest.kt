/*
 * Walks a new user through every onboarding page, checking the live BMI and pace text and the
 * warnings for a missing physical and a health condition. It also checks the suggested-goal fix
 * and that going back keeps the entered values. At the end it confirms that the finished profile
 * and plan are stored, start on Home and survive a relaunch. The two helpers click Next and tick a
 * labelled control.
 */
package com.telretia.app

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import com.telretia.app.data.CardioStyle
import com.telretia.app.data.Equipment
import com.telretia.app.data.FocusArea
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class OnboardingTest {
    @get:Rule val compose = createEmptyComposeRule()

    private fun next() = compose.onNodeWithText("Next").performClick()
    /**
     * control finds the checkbox or radio button just before the label in its row. Scrolling first
     * brings it on screen for the click.
     */
    private fun tick(label: String) = compose.control(label).performScrollTo().performClick()

    @Test fun newUserFinishesOnboardingIntoTheirPlan() {
        val app = TestApp.launch()
        compose.waitForText("Get started")
        compose.onNodeWithText("Get started").performClick()

        compose.onNodeWithText("Age").performTextReplacement("40")
        compose.onNodeWithText("Male").performClick()
        compose.onNodeWithText("Height ft").performTextReplacement("5")
        compose.onNodeWithText("in").performTextReplacement("10")
        // A blank weight counts as the default 200 lb.
        compose.onNodeWithText("Weight (lb)").performTextReplacement("")
        // A blank weight falls back to 200 lb, which is 90.7 kg; divided by 1.778 m squared
        // (3.161), that gives a BMI of 28.7.
        compose.onNodeWithText("BMI now: 28.7", substring = true).assertExists()
        compose.onNodeWithText("Weight (lb)").performTextReplacement("220")
        compose.onNodeWithText("Goal weight (lb)").performTextReplacement("190")
        compose.onNodeWithText("Target time (weeks)").performTextReplacement("10")
        // 220 lb is 99.8 kg, a BMI of 31.6, and 190 lb is 86.2 kg, a BMI of 27.3, both at 1.778 m.
        compose.onNodeWithText("BMI now: 31.6   →   at goal: 27.3").assertExists()
        // 30 lb lost over 10 weeks gives a pace of 3.0 lb a week.
        compose.onNodeWithText("Needed pace: 3.0 lb/week", substring = true).assertExists()
        next()

        // Answering No to the recent-physical question brings up the consult-a-doctor notice.
        compose.onNodeWithText("No").performClick()
        compose.onNodeWithText("Please consult a doctor", substring = true).assertExists()
        tick("High blood pressure")
        compose.onNodeWithText("Based on what you selected", substring = true).assertExists()
        next()

        listOf("Eggs / scrambled eggs", "Grilled chicken breast", "Broccoli", "Brown rice").forEach(::tick)
        next()

        compose.onNodeWithText("Jog").performClick()
        tick("Dumbbells / home weights only")
        // The first node with range info is taken to be the lift-days slider. SetProgress to 4
        // gives four days, as the label check confirms.
        compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.ProgressBarRangeInfo)).onFirst()
            .performSemanticsAction(SemanticsActions.SetProgress) { it(4f) }
        compose.onNodeWithText("Lifting days per week: 4").assertExists()
        next()

        tick("Legs")
        next()

        // 30 lb in 10 weeks is too fast without a physical: take the suggested 19 weeks.
        compose.onNodeWithText("Daily calories", substring = true).assertExists()
        // Accepting the suggestion replaces the goal timing, so the button disappears.
        compose.onNodeWithText("Use suggested goal", substring = true).performScrollTo().performClick()
        compose.onNodeWithText("Use suggested goal", substring = true).assertDoesNotExist()
        // Five Backs go from the summary page to the first questions page, where the accepted 19
        // weeks and the typed 220 lb must still show.
        repeat(5) { compose.onNode(hasText("Back") and hasClickAction()).performClick() }
        compose.onNodeWithText("19").assertExists()
        compose.onNodeWithText("220").assertExists()
        // Five Nexts return to the summary page, where Finish stores the profile and plan.
        repeat(5) { next() }
        compose.onNodeWithText("Finish").performClick()

        compose.waitForText("Next up")
        // Home must show a breakfast detail built from the liked egg food, including its portion.
        compose.waitForText("Eggs / scrambled eggs (2 eggs + 1 white)")
        val profile = runBlocking { TestApp.repo.profile() }
        // Liked foods are stored as catalog ids, not as the labels that were ticked.
        assertEquals(listOf("eggs", "chicken_breast", "broccoli", "brown_rice"), profile.likedFoodIds)
        assertEquals(listOf("High blood pressure"), profile.conditions)
        assertEquals(CardioStyle.JOG, profile.cardioStyle)
        assertEquals(Equipment.DUMBBELLS_ONLY, profile.equipment)
        assertEquals(listOf(FocusArea.LEGS), profile.focusAreas)
        assertEquals(4, profile.liftDaysPerWeek)
        // The goal date follows the accepted 19 weeks, not the 10 weeks typed earlier.
        assertEquals(LocalDate.now().plusWeeks(19).toEpochDay(), profile.goalDateEpochDay)
        val plan = runBlocking { TestApp.repo.plan() }!!
        assertEquals(LocalDate.now().toEpochDay(), plan.days.first().epochDay)
        // Lunch on the first day must start with the liked chicken food.
        assertTrue(plan.days.first().events.first { it.title.startsWith("Lunch") }.detail.startsWith("Grilled chicken breast"))

        // The stored profile and plan outlive the app.
        app.close()
        // The relaunch reads the profile and plan back from storage, so Home appears without
        // onboarding.
        ActivityScenario.launch(MainActivity::class.java)
        compose.waitForText("Next up")
        compose.onAllNodesWithText("Eggs / scrambled eggs", substring = true).onFirst().assertExists()
    }
}
