/*
 * Holds route patterns whose brace placeholders name the arguments AppNav reads, and helpers that
 * fill those placeholders in the same order.
 */
package com.telretia.app.ui

object Routes {
    const val ONBOARDING = "onboarding"
    const val HOME = "home"
    const val WORKOUT = "workout/{epochDay}/{eventId}"

    const val GROCERY = "grocery"
    const val PROFILE = "profile"
    const val SETTINGS = "settings"
    const val CARDIO = "cardio"
    const val FOOD_EDITOR = "food/{epochDay}/{eventId}/{meal}"

    /**
     * For example, workout(19000, "abc") gives "workout/19000/abc", which matches WORKOUT.
     */
    fun workout(epochDay: Long, eventId: String) = "workout/$epochDay/$eventId"

    /** Builds a concrete path for FOOD_EDITOR, in the same segment order. */
    fun foodEditor(epochDay: Long, eventId: String, meal: String) = "food/$epochDay/$eventId/$meal"
}
