package com.telretia.app.data

/** An exercise with its variants, target muscle, sets and reps. */
data class Exercise(
    val id: String,
    val focus: FocusArea,
    val variants: List<ExerciseVariant>,
    val defaultSets: Int,
    val defaultReps: String,
)
