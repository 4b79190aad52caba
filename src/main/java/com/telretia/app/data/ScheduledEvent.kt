package com.telretia.app.data

import kotlinx.serialization.Serializable
import java.time.LocalDate
import java.time.LocalDateTime

/**
 * When decoded, exerciseIds may be absent from the input and then defaults to an empty list.
 */
@Serializable
data class ScheduledEvent(
    val id: String,
    val epochDay: Long,
    val hour: Int,
    val minute: Int,
    val type: EventType,
    val title: String,
    val detail: String,
    val exerciseIds: List<String> = emptyList(),
) {
    /** The event's date and clock time; derived, so not part of the stored JSON. */
    val at: LocalDateTime get() = LocalDate.ofEpochDay(epochDay).atTime(hour, minute)

    /** A meal or snack's FoodCatalog meal constant: PlanGenerator's titles start with the meal's name. */
    val mealName: String get() = title.substringBefore(" ").lowercase()
}
