package com.telretia.app.ui

object Routes {
    const val ONBOARDING = "onboarding"
    const val HOME = "home"
    const val WORKOUT = "workout/{epochDay}/{eventId}"

    const val GROCERY = "grocery"

    /**
     * Builds a concrete path for WORKOUT; keep both in the same segment order.
     */
    fun workout(epochDay: Long, eventId: String) = "workout/$epochDay/$eventId"
}
