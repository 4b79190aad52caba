package com.telretia.app.data

/** An exercise with its variants, target muscle, sets and reps. */
data class Exercise(
    val id: String,
    val muscle: FocusArea,
    val variants: List<ExerciseVariant>,
    val sets: Int,
    val reps: String,
)
