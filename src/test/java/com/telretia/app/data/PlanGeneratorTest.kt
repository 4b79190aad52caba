/*
 * Pins down PlanGenerator's arithmetic and plan layout using a base profile of 100 kg and 180 cm
 * that aims for 90 kg in 20 weeks, starting on a Monday. checkGoal gives the required and safe
 * weekly loss, an ok flag, an optional warning and, when the pace is too fast, a later suggested
 * date. dailyTarget and dailyWaterMl hold calories and water within fixed floors and ceilings, and
 * generate expands the profile into day plans that follow the lift schedule, the liked foods and
 * time order.
 */
package com.telretia.app.data

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.time.DayOfWeek
import java.time.LocalDate

class PlanGeneratorTest {
    /**
     * Starting on a Monday lets the weekday assertions below line up with the first seven plan
     * days.
     */
    private val monday = LocalDate.of(2027, 1, 4).toEpochDay()
    private val base = UserProfile(
        weightKg = 100.0, goalWeightKg = 90.0, heightCm = 180.0, hadRecentPhysical = true,
        startDateEpochDay = monday, goalDateEpochDay = monday + 20 * 7,
    )

    @Test fun checkGoalPassesASafeGoal() {
        val check = PlanGenerator.checkGoal(base)
        assertTrue(check.ok)
        assertNull(check.warning)
        // Losing 10 kg over 20 weeks needs 0.5 kg a week, under the 1.0 kg safe maximum, so the
        // goal raises no warning.
        assertEquals(0.5, check.requiredWeeklyLossKg, 1e-9)
    }

    @Test fun checkGoalTooFastSuggestsALaterDate() {
        // Losing 20 kg in 4 weeks would need 5 kg a week, far above the safe pace.
        val check = PlanGenerator.checkGoal(base.copy(goalWeightKg = 80.0, goalDateEpochDay = monday + 4 * 7))
        assertFalse(check.ok)
        // 20 kg at the safe 1.0 kg/week takes 20 weeks.
        assertEquals(monday + 20 * 7, check.suggestedDateEpochDay)
        assertTrue(check.warning!!.contains("too much"))
    }

    @Test fun noPhysicalOrAConditionCutsTheSafePace() {
        assertEquals(1.0, PlanGenerator.checkGoal(base).safeMaxWeeklyLossKg, 1e-9)
        val noPhysical = PlanGenerator.checkGoal(base.copy(hadRecentPhysical = false))
        // Without a recent physical, the safe pace drops from 1.0 to 0.75 kg a week and a warning
        // is added.
        assertEquals(0.75, noPhysical.safeMaxWeeklyLossKg, 1e-9)
        assertTrue(noPhysical.warning!!.contains("recent physical"))
        // A listed condition cuts the pace the same way and is named in the warning.
        val condition = PlanGenerator.checkGoal(base.copy(conditions = listOf("Asthma or breathing issues")))
        assertEquals(0.75, condition.safeMaxWeeklyLossKg, 1e-9)
        assertTrue(condition.warning!!.contains("Asthma or breathing issues"))
    }

    @Test fun goalNotBelowCurrentWeightOrUnderweightIsFlagged() {
        val notBelow = PlanGenerator.checkGoal(base.copy(goalWeightKg = 100.0))
        assertFalse(notBelow.ok)
        // No later date can turn a non-loss into a loss, so no date is suggested.
        assertNull(notBelow.suggestedDateEpochDay)
        assertTrue(notBelow.warning!!.contains("isn't below"))
        // 55 kg at 1.80 m is a BMI of 17.
        val under = PlanGenerator.checkGoal(base.copy(goalWeightKg = 55.0, goalDateEpochDay = monday + 100 * 7))
        assertFalse(under.ok)
        assertTrue(under.warning!!.contains("under 18.5"))
    }

    @Test fun dailyTargetNeverDropsBelowTheFloor() {
        // At 5 kg a week the target would fall far below maintenance, so it is clamped to 1500 for
        // the base profile's sex and to 1200 for female.
        assertEquals(1500, PlanGenerator.dailyTarget(base, 5.0))
        assertEquals(1200, PlanGenerator.dailyTarget(base.copy(sex = Sex.FEMALE), 5.0))
        // At 0.5 kg a week the target is maintenance minus 550 kcal, which shows the floor applies
        // only at steep rates.
        assertEquals(PlanGenerator.maintenanceKcal(base) - 550, PlanGenerator.dailyTarget(base, 0.5))
    }

    @Test fun dailyWaterIsClamped() {
        assertEquals(1500, PlanGenerator.dailyWaterMl(base.copy(weightKg = 30.0)))
        // 60 kg gives 2100 ml, which is 35 ml per kg; 30 kg is raised to the 1500 floor and 200 kg
        // is capped at 4000.
        assertEquals(2100, PlanGenerator.dailyWaterMl(base.copy(weightKg = 60.0)))
        assertEquals(4000, PlanGenerator.dailyWaterMl(base.copy(weightKg = 200.0)))
    }

    @Test fun generatedPlanFollowsTheProfile() {
        val p = base.copy(liftDaysPerWeek = 4, likedFoodIds = listOf("eggs", "chicken_breast", "broccoli", "brown_rice"))
        val plan = PlanGenerator.generate(p)
        // 141 is the 140 days from start to goal plus one, so both the start day and the goal day
        // get a plan.
        assertEquals(141, plan.days.size)
        val week = plan.days.take(7)
        val liftDays = week.filter { d -> d.events.any { it.type == EventType.LIFT } }
            .map { LocalDate.ofEpochDay(it.epochDay).dayOfWeek }
        // Four lift days fall on Monday, Tuesday, Thursday and Friday, which leaves Wednesday and
        // Saturday for cardio.
        assertEquals(listOf(DayOfWeek.MONDAY, DayOfWeek.TUESDAY, DayOfWeek.THURSDAY, DayOfWeek.FRIDAY), liftDays)
        val cardioDays = week.filter { d -> d.events.any { it.type == EventType.CARDIO } }
            .map { LocalDate.ofEpochDay(it.epochDay).dayOfWeek }
        assertEquals(listOf(DayOfWeek.WEDNESDAY, DayOfWeek.SATURDAY), cardioDays)

        val day = plan.days.first()
        // Lunch joins a protein, a vegetable and a grain from the liked foods, each with its
        // portion size.
        assertEquals("Grilled chicken breast (5 oz) + Broccoli (1.5 cups steamed) + Brown rice (3/4 cup cooked)",
            day.events.first { it.title.startsWith("Lunch") }.detail)
        assertEquals("Eggs / scrambled eggs (2 eggs + 1 white)", day.events.first { it.title.startsWith("Breakfast") }.detail)
        // On every day, events must already be sorted by minutes since midnight.
        plan.days.forEach { d ->
            val times = d.events.map { it.hour * 60 + it.minute }
            assertEquals(times.sorted(), times)
        }
    }
}
