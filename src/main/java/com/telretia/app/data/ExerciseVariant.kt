package com.telretia.app.data

/**
 * One way to perform an exercise. [needs] is the MINIMUM equipment required, so it is
 * usable when the user has that level or better.
 */
data class ExerciseVariant(
    val name: String,
    val needs: Equipment,
    val howTo: String
)
