package com.telretia.app

import android.content.Context
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.telretia.app.data.CardioStyle
import com.telretia.app.data.Equipment
import com.telretia.app.data.PlanGenerator
import com.telretia.app.data.Repository
import com.telretia.app.data.Sex
import com.telretia.app.data.UserProfile
import com.telretia.app.data.store
import kotlinx.coroutines.runBlocking
import java.time.DayOfWeek
import java.time.LocalDate

/** Test support: a clean store, a stored user with the plan generated for them, and the app started as the launcher starts it. */
object TestApp {
    val context: Context get() = ApplicationProvider.getApplicationContext()
    val repo: Repository get() = Repository.get(context)

    /** A user who finished onboarding today: lifts Monday to Friday, jogs on Saturdays. */
    fun user(equipment: Equipment = Equipment.FULL_GYM) = UserProfile(
        ageYears = 40, sex = Sex.MALE, heightCm = 177.8, weightKg = 100.0, goalWeightKg = 90.0,
        startDateEpochDay = LocalDate.now().toEpochDay(), goalDateEpochDay = LocalDate.now().plusWeeks(20).toEpochDay(),
        hadRecentPhysical = true, likedFoodIds = listOf("eggs", "chicken_breast", "broccoli", "brown_rice", "apple", "salmon"),
        cardioStyle = CardioStyle.JOG, equipment = equipment, liftDaysPerWeek = 5, onboardingComplete = true,
    )

    /** Days from today to the next [day] of the week, 1 to 7. */
    fun daysUntil(day: DayOfWeek): Int = (day.value - LocalDate.now().dayOfWeek.value + 6) % 7 + 1

    fun launch(profile: UserProfile? = null): ActivityScenario<MainActivity> {
        runBlocking {
            context.store.edit { it.clear() }
            if (profile != null) {
                repo.saveProfile(profile)
                repo.savePlan(PlanGenerator.generate(profile))
            }
        }
        return ActivityScenario.launch(context.packageManager.getLaunchIntentForPackage(context.packageName)!!)
    }
}

fun ComposeTestRule.waitForText(text: String, substring: Boolean = false) =
    waitUntil(10_000) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

/** The checkbox or radio button just before the text [label], as the question rows place them. */
fun ComposeTestRule.control(label: String): SemanticsNodeInteraction {
    val text = onNodeWithText(label).fetchSemanticsNode()
    val row = text.parent!!.children
    val control = row[row.indexOfFirst { it.id == text.id } - 1]
    return onNode(SemanticsMatcher("control of $label") { it.id == control.id })
}

/** Taps the event of the shown Home day whose title starts with [title] (the last match: the Next up card comes first). */
fun ComposeTestRule.tapEvent(title: String) {
    onNode(hasScrollToNodeAction()).performScrollToNode(hasText(title, substring = true))
    onAllNodesWithText(title, substring = true).onLast().performClick()
}

/** From Home, pages to the next Monday (a lift day for [TestApp.user]) and opens its workout. */
fun ComposeTestRule.openMondayWorkout() {
    waitForText("Next up")
    repeat(TestApp.daysUntil(DayOfWeek.MONDAY)) { onNodeWithText("Next ▶").performClick() }
    tapEvent("Strength workout")
    waitForText("Session notes")
}

fun ActivityScenario<MainActivity>.pressBack() = onActivity { it.onBackPressedDispatcher.onBackPressed() }
