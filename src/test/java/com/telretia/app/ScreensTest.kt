/*
 * Checks four secondary screens for a stored test user. It covers Profile's converted values and
 * targets, and the route from Settings to onboarding. It also covers the Cardio list opened from
 * Saturday's jog, and the food editor's checkbox rules and saved detail.
 */
package com.telretia.app

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.DayOfWeek
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Test fun profileShowsTheStoredUserAndPlan() {
        TestApp.launch(TestApp.user())
        compose.waitForText("Next up")
        compose.onNodeWithContentDescription("Profile").performClick()
        compose.waitForText("Age: 40")
        val plan = runBlocking { TestApp.repo.plan() }!!
        // 100 kg shows as 220 lb. The BMI is 100 / 1.778² = 31.6 now and 90 / 1.778² = 28.5 at the
        // 90 kg goal.
        listOf("Sex: Male", "Height: 5 ft 10 in", "Weight: 220 lb", "BMI now: 31.6   →   at goal: 28.5",
            "Daily calories: ~${plan.dailyCalories} kcal", "Daily water: ${plan.dailyWaterMl} ml",
        ).forEach { compose.onNodeWithText(it).assertExists() }
        // The 90 kg goal is 198.4 lb, which rounds to 198. The date part varies with today, so
        // only the prefix is matched.
        compose.onNodeWithText("Goal: 198 lb by", substring = true).assertExists()
    }

    @Test fun settingsOpensOnboardingAgain() {
        TestApp.launch(TestApp.user())
        compose.waitForText("Next up")
        compose.onNodeWithContentDescription("Settings").performClick()
        compose.onNodeWithText("Grocery list").assertExists()
        compose.onNodeWithText("Redo onboarding").performClick()
        compose.waitForText("Welcome to TelreTia")
    }

    @Test fun cardioListsTheWeeksSessions() {
        TestApp.launch(TestApp.user())
        compose.waitForText("Next up")
        // daysUntil returns 1 to 7, so on a Saturday this pages a full week ahead. Any jog event
        // is enough for the tap to open Cardio.
        repeat(TestApp.daysUntil(DayOfWeek.SATURDAY)) { compose.onNodeWithText("Next ▶").performClick() }
        compose.tapEvent("Jog 25 min")
        compose.waitForText("Cardio")
        // Monday to Friday are lift days and Sunday rests: one jog in any seven days.
        val saturday = LocalDate.now().plusDays((TestApp.daysUntil(DayOfWeek.SATURDAY) % 7).toLong())
        compose.onNodeWithText(saturday.format(java.time.format.DateTimeFormatter.ofPattern("EEE, MMM d")), substring = true).assertExists()
        compose.onNodeWithText("Jog 25 min").assertExists()
        compose.onNodeWithText("Easy conversational pace", substring = true).assertExists()
    }

    @Test fun foodEditorSavesTheCheckedFoods() {
        TestApp.launch(TestApp.user())
        compose.waitForText("Next up")
        // The breakfast title is matched by its prefix, since the calorie figure follows the
        // tilde.
        compose.tapEvent("Breakfast (~")
        compose.waitForText("Edit breakfast")
        // Today's breakfast names both liked breakfast foods: both start checked.
        val eggs = "Eggs / scrambled eggs (2 eggs + 1 white)"
        val apple = "Apple (1 medium)"
        compose.control(eggs).performClick()
        compose.control(apple).performClick()
        // Both boxes are now unchecked, and with no selection Save is disabled.
        compose.onNodeWithText("Save").performScrollTo().assertIsNotEnabled()
        compose.control(apple).performClick()
        // Only Apple is checked again, so the saved detail is just its name and portion.
        compose.onNodeWithText("Save").assertIsEnabled().performClick()
        compose.waitForText(apple)
        // Saving pops the editor, leaving Home showing the new detail.
        compose.onNodeWithText("Next up").assertExists()
        val today = runBlocking { TestApp.repo.plan() }!!.days.first()
        assertEquals(apple, today.events.first { it.title.startsWith("Breakfast") }.detail)
    }
}
