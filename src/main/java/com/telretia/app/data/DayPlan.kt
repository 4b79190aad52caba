/*
 * Holds one day's list of scheduled events, keyed by an epoch-day number.
 */
package com.telretia.app.data

import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization generates the encoder, so ScheduledEvent must be serializable too.
 */
@Serializable
data class DayPlan(val epochDay: Long, val events: List<ScheduledEvent>)
