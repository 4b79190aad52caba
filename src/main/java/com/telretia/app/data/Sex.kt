/*
 * Defines a two-value enum for sex: MALE or FEMALE.
 */
package com.telretia.app.data

enum class Sex {
    MALE,
    FEMALE,
}
