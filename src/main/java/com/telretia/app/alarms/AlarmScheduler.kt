package com.telretia.app.alarms

import com.telretia.app.data.Plan
import com.telretia.app.data.ScheduledEvent
import java.time.LocalDateTime

object AlarmScheduler {
    /** The plan's first event at or after [now], or null once every event has passed. */
    fun nextEvent(plan: Plan, now: LocalDateTime = LocalDateTime.now()): ScheduledEvent? =
        plan.days.asSequence().flatMap { it.events }.firstOrNull { !it.at.isBefore(now) }
}
