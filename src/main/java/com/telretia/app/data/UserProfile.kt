/*
 * Holds a user's serializable body stats, goal, schedule and training preferences, and derives
 * height in metres and BMI for current and goal weight.
 */
package com.telretia.app.data

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so serialized data missing a field decodes to that default.
 */
@Serializable
data class UserProfile(
    val ageYears: Int = 35,
    val sex: Sex = Sex.MALE,
    val heightCm: Double = 175.0,
    val weightKg: Double = 90.0,
    // GOAL — the numeric target.
    val goalWeightKg: Double = 80.0,
    val goalDateEpochDay: Long = 0,      // desired-by date (epoch day); 0 = unset
    // BASE — the journey start.
    val startDateEpochDay: Long = 0,     // epoch day when tracking began
    val hadRecentPhysical: Boolean = false,
    // MODIFIERS
    val conditions: List<String> = emptyList(),
    val likedFoodIds: List<String> = emptyList(),
    val cardioStyle: CardioStyle = CardioStyle.MIX,
    val equipment: Equipment = Equipment.FULL_GYM,
    val focusAreas: List<FocusArea> = emptyList(),
    val liftDaysPerWeek: Int = 3,
    val wakeHour: Int = 7,
    val sleepHour: Int = 22,
    val onboardingComplete: Boolean = false,
) {
    val heightM: Double get() = heightCm / 100.0
    /**
     * With the defaults, 90 / 1.75² = 90 / 3.0625 ≈ 29.4. A zero or negative height gives 0.0
     * rather than dividing by zero.
     */
    val bmi: Double get() = if (heightM > 0) weightKg / (heightM * heightM) else 0.0
    /**
     * Same formula with the goal weight: 80 / 3.0625 ≈ 26.1.
     */
    val goalBmi: Double get() = if (heightM > 0) goalWeightKg / (heightM * heightM) else 0.0
}
