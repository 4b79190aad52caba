package com.telretia.app.data

import kotlinx.serialization.Serializable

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
)
