/*
 * Lists three cardio styles as enum constants: walk, jog or mix.
 */
package com.telretia.app.data

enum class CardioStyle { WALK, JOG, MIX }
