package com.telretia.app.data

/** Result of checking a target weight against a safe weekly loss rate. */
data class GoalCheck(
    val requiredWeeklyLossKg: Double,
    val safeMaxWeeklyLossKg: Double,
    val ok: Boolean,
    val warning: String?,
    val suggestedDateEpochDay: Long?
)
