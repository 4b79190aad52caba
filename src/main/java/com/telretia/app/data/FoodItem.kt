package com.telretia.app.data

/** A catalog food with the meals it fits, calories per serving, portion and grocery name. */
data class FoodItem(
    val id: String,
    val name: String,
    val category: String,
    val meals: Set<String>,
    val kcalPerServing: Int,
    val portion: String,
    val grocery: String
)
