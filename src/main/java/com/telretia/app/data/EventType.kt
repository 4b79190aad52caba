/*
 * Enumerates five kinds of event: meal, snack, water, cardio and lift.
 */
package com.telretia.app.data

enum class EventType { MEAL, SNACK, WATER, CARDIO, LIFT }
