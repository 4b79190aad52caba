package com.telretia.app.data

import kotlinx.serialization.Serializable

/**
 * The full generated plan.
 *
 * @property createdEpochDay  epoch day at creation.
 * @property dailyCalories    daily target kcal.
 * @property dailyWaterMl     daily water target in ml.
 * @property weeklyLossKg     projected kg lost per week.
 */
@Serializable
data class Plan(
    val createdEpochDay: Long = 0,
    val dailyCalories: Int = 0,
    val dailyWaterMl: Int = 0,
    val weeklyLossKg: Double = 0.0,
    val days: List<DayPlan> = emptyList(),
    val exerciseSwaps: Map<String, Int> = emptyMap()
)
