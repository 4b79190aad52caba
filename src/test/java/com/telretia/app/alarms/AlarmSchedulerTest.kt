/*
 * Checks that AlarmScheduler.nextEvent returns the first plan event at or after a given moment,
 * moving on to later days when today's events have passed and returning null when none remain; one
 * fixed two-day plan built by ev backs every assertion.
 */
package com.telretia.app.alarms

import com.telretia.app.data.DayPlan
import com.telretia.app.data.EventType
import com.telretia.app.data.Plan
import com.telretia.app.data.ScheduledEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.time.LocalDate

class AlarmSchedulerTest {
    private val day = LocalDate.of(2027, 3, 1)
    private fun ev(d: LocalDate, h: Int, m: Int) =
        ScheduledEvent("${d.toEpochDay()}-$h", d.toEpochDay(), h, m, EventType.WATER, "Water break", "")
    private val plan = Plan(days = listOf(
        DayPlan(day.toEpochDay(), listOf(ev(day, 8, 0), ev(day, 12, 30))),
        DayPlan(day.plusDays(1).toEpochDay(), listOf(ev(day.plusDays(1), 8, 0))),
    ))

    @Test fun nextEventSkipsPastEventsAndCrossesDays() {
        assertEquals(ev(day, 12, 30), AlarmScheduler.nextEvent(plan, day.atTime(9, 0)))
        // An event exactly at the query time still counts, so the lower bound is inclusive.
        assertEquals(ev(day, 12, 30), AlarmScheduler.nextEvent(plan, day.atTime(12, 30)))
        assertEquals(ev(day.plusDays(1), 8, 0), AlarmScheduler.nextEvent(plan, day.atTime(13, 0)))
        // One minute after the last event of the last day leaves nothing to return.
        assertNull(AlarmScheduler.nextEvent(plan, day.plusDays(1).atTime(8, 1)))
    }
}
