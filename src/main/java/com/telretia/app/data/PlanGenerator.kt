/*
 * Turns a UserProfile into a day-by-day Plan. checkGoal compares the weekly loss the goal date
 * demands with a capped safe pace and collects warnings. generate clamps that pace into a daily
 * kcal target, works out a water target and lift weekdays, then walks each date from start to goal
 * through buildDay. buildDay schedules meals, water breaks and either cardio or a strength
 * session, rotating its picks by day index and lift-session counter, and returns the events sorted
 * by time. The object keeps no mutable state between calls.
 */
package com.telretia.app.data

import java.time.DayOfWeek
import java.time.LocalDate
import kotlin.math.ceil
import kotlin.math.roundToInt

/**
 * Generates a daily plan from a [UserProfile].
 *
 * Nutrition: Mifflin-St Jeor TDEE × activity, minus a deficit that yields the
 * required weekly loss (capped for safety), floored at a sensible minimum.
 * A warning + safe-pace recompute kicks in when the goal is too aggressive or
 * the user isn't cleared (no recent physical / has risk conditions).
 */
object PlanGenerator {

    /**
     * Converts weekly loss into a daily deficit in dailyTarget: 0.5 kg/week gives 7700 × 0.5 / 7 =
     * 550 kcal/day.
     */
    const val KCAL_PER_KG = 7700.0
    const val SAFE_WEEKLY_PCT = 0.01 // 1% of body weight per week
    const val SAFE_WEEKLY_KG_CAP = 1.0

    fun checkGoal(p: UserProfile): GoalCheck {
        val start = LocalDate.ofEpochDay(p.startDateEpochDay)
        // Floored at one week so a goal date on, before or within a week of the start cannot give
        // a zero, negative or tiny divisor; 28 days gives 4 weeks.
        val weeks = maxOf(1.0, (p.goalDateEpochDay - p.startDateEpochDay) / 7.0)
        val lossKg = p.weightKg - p.goalWeightKg
        val required = lossKg / weeks

        // An 80 kg user gets 0.8 kg/week and a 120 kg user is capped at 1.0; with a condition or
        // no recent physical, 0.8 drops to 0.6.
        var safeMax = minOf(p.weightKg * SAFE_WEEKLY_PCT, SAFE_WEEKLY_KG_CAP)
        if (p.conditions.isNotEmpty() || !p.hadRecentPhysical) safeMax *= 0.75

        val warnings = mutableListOf<String>()
        if (lossKg <= 0) warnings += "Your goal weight isn't below your current weight — nothing to plan yet."
        if (!p.hadRecentPhysical) warnings += "You haven't had a recent physical — please see a doctor before starting, and we've slowed the pace to be safe."
        if (p.conditions.isNotEmpty()) warnings += "Because you checked: ${p.conditions.joinToString(", ")} — clear this plan with your doctor first. Pace has been reduced."
        if (p.goalBmi < 18.5) warnings += "Your goal weight would put your BMI under 18.5 (underweight). Consider a higher goal weight."

        // Only counts as too fast when there is weight to lose, so a goal at or above current
        // weight never gets a suggested date.
        val tooFast = required > safeMax && lossKg > 0
        val suggested = if (tooFast) {
            // Weeks at the safe pace, rounded up: 10 kg at 0.6 kg/week gives ceil(16.67) = 17
            // weeks after the start date.
            val weeksNeeded = ceil(lossKg / safeMax).toLong()
            start.plusWeeks(weeksNeeded).toEpochDay()
        } else null
        if (tooFast) {
            warnings += "Losing %.1f kg by that date means %.2f kg/week — more than the safe %.2f kg/week. That's too much. We suggest extending your goal date to %s."
                .format(lossKg, required, safeMax, LocalDate.ofEpochDay(suggested!!))
        }
        // On track needs a real loss, a safe pace and a goal BMI of at least 18.5.
        val onTrack = !tooFast && lossKg > 0 && p.goalBmi >= 18.5
        // Warnings are null when there are none, otherwise joined with blank lines between them.
        return GoalCheck(required, safeMax, onTrack, warnings.takeIf { it.isNotEmpty() }?.joinToString("\n\n"), suggested)
    }

    /** Estimated maintenance kcal: Mifflin-St Jeor BMR × a light activity factor. */
    fun maintenanceKcal(p: UserProfile): Int {
        // Example: male, 80 kg, 180 cm, 30 years gives 800 + 1125 − 150 + 5 = 1780 kcal, and 1780
        // × 1.35 rounds to 2403.
        val bmr = 10 * p.weightKg + 6.25 * p.heightCm - 5 * p.ageYears + if (p.sex == Sex.MALE) 5 else -161
        return (bmr * 1.35).roundToInt() // sedentary-ish activity factor
    }

    /** Daily kcal target at a given weekly loss (kg). */
    fun dailyTarget(p: UserProfile, weeklyLossKg: Double): Int {
        val deficitPerDay = KCAL_PER_KG * weeklyLossKg / 7.0
        val floor = if (p.sex == Sex.MALE) 1500 else 1200
        // The floor wins over a large deficit: maintenance 1900 minus 1100 is 800, so a non-male
        // user gets 1200.
        return maxOf(floor, (maintenanceKcal(p) - deficitPerDay).roundToInt())
    }

    /**
     * A 60 kg user gets 2100 ml; 30 kg (1050) is raised to 1500 and 130 kg (4550) is cut to 4000.
     */
    fun dailyWaterMl(p: UserProfile): Int =
        (35 * p.weightKg).roundToInt().coerceIn(1500, 4000) // ~35 ml/kg

    fun generate(p: UserProfile): Plan {
        val start = LocalDate.ofEpochDay(p.startDateEpochDay)
        val goal = LocalDate.ofEpochDay(p.goalDateEpochDay)
        val check = checkGoal(p)
        // The safe maximum is applied last, so it beats the 0.25 kg/week minimum; a goal with no
        // loss still plans at 0.25 or the safe max if that is lower.
        val weeklyLoss = minOf(maxOf(check.requiredWeeklyLossKg, 0.25), check.safeMaxWeeklyLossKg)
        val kcal = dailyTarget(p, weeklyLoss)
        val water = dailyWaterMl(p)

        // With no focus areas chosen, every area counts as focus, which leaves balancedRest empty.
        val focus = p.focusAreas.ifEmpty { FocusArea.entries }
        val focusExercises = ExerciseCatalog.exercises.filter { it.focus in focus }
        // Takes the first exercise, in catalog order, from each area outside the focus.
        val balancedRest = ExerciseCatalog.exercises.filter { it.focus !in focus }
            .groupBy { it.focus }.map { it.value.first() } // one each, for balance

        // Out-of-range settings are clamped to 1–5 before choosing weekdays.
        val liftDays = when (p.liftDaysPerWeek.coerceIn(1, 5)) {
            1 -> setOf(DayOfWeek.MONDAY)
            2 -> setOf(DayOfWeek.MONDAY, DayOfWeek.THURSDAY)
            3 -> setOf(DayOfWeek.MONDAY, DayOfWeek.WEDNESDAY, DayOfWeek.FRIDAY)
            4 -> setOf(DayOfWeek.MONDAY, DayOfWeek.TUESDAY, DayOfWeek.THURSDAY, DayOfWeek.FRIDAY)
            else -> setOf(DayOfWeek.MONDAY, DayOfWeek.TUESDAY, DayOfWeek.WEDNESDAY, DayOfWeek.THURSDAY, DayOfWeek.FRIDAY)
        }
        val days = mutableListOf<DayPlan>()
        var d = start
        var idx = 0
        var liftSessionCounter = 0
        // The goal date is included; if it is before the start, the plan has no days.
        while (!d.isAfter(goal)) {
            days += buildDay(p, d, idx, kcal, water, liftDays, focusExercises, balancedRest, liftSessionCounter)
            // Counted after building, so the first lift day uses session 0 and each later lift day
            // moves the exercise rotation on.
            if (d.dayOfWeek in liftDays) liftSessionCounter++
            d = d.plusDays(1); idx++
        }
        return Plan(start.toEpochDay(), kcal, water, weeklyLoss, days)
    }

    // Deterministic pick that rotates through the list by seed
    private fun pick(list: List<FoodItem>, seed: Int): FoodItem? =
        if (list.isEmpty()) null else list[seed % list.size]

    private fun buildDay(
        p: UserProfile, date: LocalDate, dayIndex: Int,
        kcal: Int, water: Int, liftDays: Set<DayOfWeek>,
        focusExercises: List<Exercise>, balancedRest: List<Exercise>,
        sessionCounter: Int
    ): DayPlan {
        val ev = mutableListOf<ScheduledEvent>()
        val dayTag = date.toEpochDay()
        var seq = 0
        // Event ids join the epoch day and a per-day sequence, so they differ within a day and
        // across days.
        fun add(h: Int, min: Int, t: EventType, title: String, detail: String, ids: List<String> = emptyList()) {
            ev += ScheduledEvent("$dayTag-${seq++}", dayTag, h, min, t, title, detail, ids)
        }
        val liked = p.likedFoodIds
        val wake = p.wakeHour

        // --- Meals ---
        val breakFood1 = pick(FoodCatalog.forMeal(liked, FoodCatalog.BREAKFAST), dayIndex)
        // The +3 offset usually gives a second breakfast item; with three foods both picks land on
        // the same one and distinct keeps just one.
        val breakFood2 = pick(FoodCatalog.forMeal(liked, FoodCatalog.BREAKFAST), dayIndex + 3)
        // Meal shares are 25/30/10/35 percent, which sum to the whole target; integer division
        // turns 1800 into 450 for breakfast.
        add(wake + 1, 0, EventType.MEAL, "Breakfast (~${kcal * 25 / 100} kcal)",
            listOfNotNull(breakFood1, breakFood2).distinct()
                .joinToString(" + ") { "${it.name} (${it.portion})" }
                .ifEmpty { "Pick a light breakfast from your liked foods" })

        val lunchPro = pick(FoodCatalog.forMeal(liked, FoodCatalog.LUNCH).filter { it.category == "Proteins" }, dayIndex)
        val lunchVeg = pick(FoodCatalog.forMeal(liked, FoodCatalog.LUNCH).filter { it.category == "Vegetables" }, dayIndex)
        val lunchStarch = pick(FoodCatalog.forMeal(liked, FoodCatalog.LUNCH).filter { it.category == "Grains & Starches" }, dayIndex)
        add(12, 30, EventType.MEAL, "Lunch (~${kcal * 30 / 100} kcal)",
            listOfNotNull(lunchPro, lunchVeg, lunchStarch)
                .joinToString(" + ") { "${it.name} (${it.portion})" }
                .ifEmpty { "Protein + vegetable + small starch from your liked foods" })

        val snack = pick(FoodCatalog.forMeal(liked, FoodCatalog.SNACK), dayIndex)
        add(15, 30, EventType.SNACK, "Snack (~${kcal * 10 / 100} kcal)", snack?.let { "${it.name} (${it.portion})" } ?: "Fruit or a protein snack")

        // The +1 offset shifts dinner off lunch's pick when both meals draw on the same category
        // list.
        val dProtein = pick(FoodCatalog.forMeal(liked, FoodCatalog.DINNER).filter { it.category == "Proteins" }, dayIndex + 1)
        val dVeg = pick(FoodCatalog.forMeal(liked, FoodCatalog.DINNER).filter { it.category == "Vegetables" }, dayIndex + 1)
        val dStarch = pick(FoodCatalog.forMeal(liked, FoodCatalog.DINNER).filter { it.category == "Grains & Starches" }, dayIndex + 1)
        add(18, 30, EventType.MEAL, "Dinner (~${kcal * 35 / 100} kcal)",
            listOfNotNull(dProtein, dVeg, dStarch)
                .joinToString(" + ") { "${it.name} (${it.portion})" }
                .ifEmpty { "Protein + vegetable + small starch from your liked foods" })

        // --- Water reminders across the awake day ---
        // Onboarding's sliders keep wake within 4–11 and sleep within 19–24 (midnight is 24), so
        // the range is never empty: wake 11 and sleep 19 still give hours 12, 14, 16 and 18.
        val awakeHours = (wake + 1)..(p.sleepHour - 1)
        val waterHours = awakeHours.step(2).toList() // every ~2h
        // Wake 7 and sleep 23 give hours 8, 10 … 22, which is 8 breaks; 2100 / 8 = 262, rounded
        // down to 250 ml.
        val perGlassMl = (water / waterHours.size).let { (it / 50) * 50 } // round down to 50ml
        waterHours.forEachIndexed { i, h ->
            val cups = (perGlassMl / 240.0 * 8).roundToInt() / 8.0
            add(h, 15, EventType.WATER, "Water break",
                "Drink $perGlassMl ml (${cups} cups). ${i + 1} of ${waterHours.size} today.")
        }

        val isLiftDay = date.dayOfWeek in liftDays

        // --- Cardio (gradual) ---
        if (date.dayOfWeek != DayOfWeek.SUNDAY && !isLiftDay) {
            val jog = when (p.cardioStyle) {
                CardioStyle.JOG -> true
                CardioStyle.WALK -> false
                // Mixed style alternates jog and walk by day index, not by weekday.
                CardioStyle.MIX -> (dayIndex % 2 == 0)
            }
            // Minutes rise by 5 every 14 days from 25, reaching the cap of 50 from day index 70;
            // day 30 gives 35 minutes.
            val week = dayIndex / 14
            val minutes = minOf(25 + week * 5, 50)
            // Saturday cardio is scheduled in the morning and other days in the evening.
            val time = if (date.dayOfWeek == DayOfWeek.SATURDAY) Pair(9, 0) else Pair(17, 0)
            add(time.first, time.second, EventType.CARDIO,
                "${if (jog) "Jog" else "Brisk walk"} $minutes min",
                if (jog) "Easy conversational pace. Walk 2 min to warm up, jog $minutes min, walk 3 min to cool down."
                else "Brisk pace — you should be able to talk but feel warm. $minutes minutes.")
        }

        // --- Strength (machine session) ---
        if (isLiftDay) {
            // Pick a rotating set of exercises: four from focus areas, two from the balanced rest.
            val session = mutableListOf<Exercise>()
            if (focusExercises.isNotEmpty()) {
                // Indices wrap around the list: session 1 with six focus exercises takes 4, 5, 0,
                // 1; with fewer than four exercises the repeats are dropped below.
                repeat(4) { session += focusExercises[(sessionCounter * 4 + it) % focusExercises.size] }
            }
            if (balancedRest.isNotEmpty()) {
                repeat(2) { session += balancedRest[(sessionCounter * 2 + it) % balancedRest.size] }
            }
            // Duplicates are removed by id, so the event title counts only distinct exercises.
            val unique = session.distinctBy { it.id }
            add(17, 30, EventType.LIFT,
                "Strength workout (${unique.size} exercises)",
                "Tap for exact exercises, sets & reps. Swap any machine that's taken.",
                unique.map { it.id })
        }

        // Events are added by section, not by time, so sorting puts them in clock order; ties keep
        // the order they were added.
        return DayPlan(dayTag, ev.sortedWith(compareBy({ it.hour }, { it.minute })))
    }
}
