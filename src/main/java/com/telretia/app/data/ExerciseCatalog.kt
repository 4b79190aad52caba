/*
 * Holds a fixed library of sixteen exercises and picks which way of doing each one to show for a
 * user's equipment level and saved swap choices. Each exercise lists its variants, each tagged
 * with an Equipment value, and allowedVariants filters that list by comparing enum ordinals.
 * variantFor builds on that filter and applies a swap index taken from a map keyed by exercise id.
 * Indices always refer to positions in the exercise's full variant list, so filtering never
 * renumbers them. byId gives direct lookup from an id to its Exercise.
 */
package com.telretia.app.data

/**
 * The built-in exercise library. Variants are ordered most -> least equipment.
 * "needs" is the minimum equipment: a variant is usable when needs <= user's equipment.
 */
object ExerciseCatalog {

    /**
     * Builds an ExerciseVariant from positional arguments so each catalog row fits on one line; it
     * adds no defaults or checks of its own.
     */
    private fun v(name: String, needs: Equipment, howTo: String) =
        ExerciseVariant(name, needs, howTo)

    /**
     * Entries are grouped by FocusArea, and within each exercise the variants run FULL_GYM,
     * DUMBBELLS_ONLY, BODYWEIGHT_ONLY, except plank, which has only a bodyweight variant. A
     * variant's position in its list is the index that swap maps store. Inserting, removing or
     * reordering variants makes existing swap indices point at different variants. Changing an id
     * breaks the byId and swap lookups for that exercise. Every exercise needs at least one
     * variant, because variantFor calls first() on the result.
     */
    val exercises: List<Exercise> = listOf(
        // ---------------- CHEST ----------------
        Exercise(
            id = "chest_press", focus = FocusArea.CHEST, defaultSets = 3, defaultReps = "10-12",
            variants = listOf(
                v("Chest press machine", Equipment.FULL_GYM, "Seat height so handles are mid-chest. Press out without locking elbows, 2s back."),
                v("Dumbbell bench press", Equipment.DUMBBELLS_ONLY, "Lie on bench or floor, press dumbbells from chest level to straight up."),
                v("Push-ups", Equipment.BODYWEIGHT_ONLY, "Hands under shoulders, straight body. Go to knees if needed to finish reps.")
            )
        ),
        Exercise(
            id = "chest_fly", focus = FocusArea.CHEST, defaultSets = 3, defaultReps = "12",
            variants = listOf(
                v("Pec deck / fly machine", Equipment.FULL_GYM, "Elbows slightly bent, squeeze pads together, slow return."),
                v("Dumbbell floor fly", Equipment.DUMBBELLS_ONLY, "On your back, arms wide with slight elbow bend, bring dumbbells together over chest."),
                v("Wide push-ups", Equipment.BODYWEIGHT_ONLY, "Hands wider than shoulders, chest to floor, press up.")
            )
        ),
        // ---------------- BACK ----------------
        Exercise(
            id = "lat_pull", focus = FocusArea.BACK, defaultSets = 3, defaultReps = "10-12",
            variants = listOf(
                v("Lat pulldown machine", Equipment.FULL_GYM, "Wide grip, pull bar to upper chest, control the way up."),
                v("One-arm dumbbell row", Equipment.DUMBBELLS_ONLY, "Hand and knee on bench/chair, pull dumbbell to hip, switch sides."),
                v("Doorway rows / towel rows", Equipment.BODYWEIGHT_ONLY, "Hold door frame or towel around a post, lean back, pull chest forward.")
            )
        ),
        Exercise(
            id = "seated_row", focus = FocusArea.BACK, defaultSets = 3, defaultReps = "12",
            variants = listOf(
                v("Seated cable row machine", Equipment.FULL_GYM, "Chest tall, pull handle to stomach, squeeze shoulder blades."),
                v("Bent-over dumbbell row", Equipment.DUMBBELLS_ONLY, "Hinge at hips, flat back, row both dumbbells to ribs."),
                v("Superman pulls", Equipment.BODYWEIGHT_ONLY, "Lie face down, lift chest, pull elbows to sides like rowing.")
            )
        ),
        // ---------------- SHOULDERS ----------------
        Exercise(
            id = "shoulder_press", focus = FocusArea.SHOULDERS, defaultSets = 3, defaultReps = "10-12",
            variants = listOf(
                v("Shoulder press machine", Equipment.FULL_GYM, "Press handles overhead without arching your back."),
                v("Seated dumbbell press", Equipment.DUMBBELLS_ONLY, "Dumbbells at ear height, press overhead, lower slow."),
                v("Pike push-ups", Equipment.BODYWEIGHT_ONLY, "Hips high in an upside-down V, bend elbows to lower head toward floor.")
            )
        ),
        Exercise(
            id = "lateral_raise", focus = FocusArea.SHOULDERS, defaultSets = 3, defaultReps = "12-15",
            variants = listOf(
                v("Lateral raise machine", Equipment.FULL_GYM, "Raise pads to shoulder height, pause, lower slow."),
                v("Dumbbell lateral raise", Equipment.DUMBBELLS_ONLY, "Light dumbbells, raise arms to a T, no swinging."),
                v("Arm circles + wall handstand hold", Equipment.BODYWEIGHT_ONLY, "60s of slow big circles, then 20s wall-supported hold.")
            )
        ),
        // ---------------- ARMS ----------------
        Exercise(
            id = "biceps_curl", focus = FocusArea.ARMS, defaultSets = 3, defaultReps = "10-12",
            variants = listOf(
                v("Cable / preacher curl machine", Equipment.FULL_GYM, "Elbows fixed on pad, curl up, 2s lowering."),
                v("Dumbbell curl", Equipment.DUMBBELLS_ONLY, "Curl both dumbbells, elbows pinned to sides."),
                v("Towel isometric curls / backpack curls", Equipment.BODYWEIGHT_ONLY, "Curl a loaded backpack, slow up and down.")
            )
        ),
        Exercise(
            id = "triceps", focus = FocusArea.ARMS, defaultSets = 3, defaultReps = "10-12",
            variants = listOf(
                v("Triceps pushdown (cable)", Equipment.FULL_GYM, "Elbows at sides, push bar down until arms straight."),
                v("Overhead dumbbell extension", Equipment.DUMBBELLS_ONLY, "One dumbbell in both hands overhead, bend and straighten elbows."),
                v("Bench/chair dips", Equipment.BODYWEIGHT_ONLY, "Hands on chair edge, lower hips, press back up.")
            )
        ),
        // ---------------- CORE ----------------
        Exercise(
            id = "ab_main", focus = FocusArea.CORE, defaultSets = 3, defaultReps = "15",
            variants = listOf(
                v("Ab crunch machine", Equipment.FULL_GYM, "Slow crunch, exhale down, no yanking with arms."),
                v("Weighted crunch", Equipment.DUMBBELLS_ONLY, "Hold a dumbbell on your chest, crunch up slow."),
                v("Crunches + dead bug", Equipment.BODYWEIGHT_ONLY, "15 crunches then 10 slow dead bugs per side.")
            )
        ),
        Exercise(
            id = "plank", focus = FocusArea.CORE, defaultSets = 3, defaultReps = "30-45s hold",
            variants = listOf(
                v("Plank", Equipment.BODYWEIGHT_ONLY, "Forearms down, straight line head to heels. Hold 30-45s; that's one set.")
            )
        ),
        // ---------------- GLUTES ----------------
        Exercise(
            id = "glute_main", focus = FocusArea.GLUTES, defaultSets = 3, defaultReps = "12",
            variants = listOf(
                v("Hip thrust / glute drive machine", Equipment.FULL_GYM, "Drive hips up, squeeze 2s at the top."),
                v("Dumbbell hip thrust", Equipment.DUMBBELLS_ONLY, "Shoulders on bench/couch, dumbbell on hips, drive up."),
                v("Glute bridge", Equipment.BODYWEIGHT_ONLY, "On your back, feet flat, lift hips, squeeze at top. Add a 3s pause.")
            )
        ),
        Exercise(
            id = "kickback", focus = FocusArea.GLUTES, defaultSets = 3, defaultReps = "12-15 per leg",
            variants = listOf(
                v("Cable kickback", Equipment.FULL_GYM, "Ankle strap, kick leg straight back, no arching."),
                v("Dumbbell donkey kick", Equipment.DUMBBELLS_ONLY, "On all fours, dumbbell behind knee, kick heel to ceiling."),
                v("Donkey kicks", Equipment.BODYWEIGHT_ONLY, "On all fours, kick heel to ceiling, squeeze glute each rep.")
            )
        ),
        // ---------------- LEGS ----------------
        Exercise(
            id = "squat_press", focus = FocusArea.LEGS, defaultSets = 3, defaultReps = "10-12",
            variants = listOf(
                v("Leg press machine", Equipment.FULL_GYM, "Feet shoulder-width on platform, lower to 90°, press without locking knees."),
                v("Goblet squat", Equipment.DUMBBELLS_ONLY, "Hold one dumbbell at chest, squat to parallel, chest tall."),
                v("Bodyweight squats", Equipment.BODYWEIGHT_ONLY, "Feet shoulder-width, sit back like into a chair, stand tall.")
            )
        ),
        Exercise(
            id = "leg_curl", focus = FocusArea.LEGS, defaultSets = 3, defaultReps = "10-12",
            variants = listOf(
                v("Leg curl machine", Equipment.FULL_GYM, "Curl heels toward glutes, slow return."),
                v("Dumbbell Romanian deadlift", Equipment.DUMBBELLS_ONLY, "Soft knees, hinge at hips, dumbbells slide down thighs, stand tall."),
                v("Sliding leg curls / single-leg bridge", Equipment.BODYWEIGHT_ONLY, "Bridge up, slide heels out and in (socks on floor), or single-leg bridges.")
            )
        ),
        Exercise(
            id = "lunge", focus = FocusArea.LEGS, defaultSets = 3, defaultReps = "10 per leg",
            variants = listOf(
                v("Smith machine lunge", Equipment.FULL_GYM, "Bar on shoulders, step back into lunge, both knees to 90°."),
                v("Dumbbell walking lunge", Equipment.DUMBBELLS_ONLY, "Dumbbells at sides, alternate lunging steps."),
                v("Bodyweight lunges", Equipment.BODYWEIGHT_ONLY, "Alternate legs, back knee just above floor, torso upright.")
            )
        ),
        Exercise(
            id = "calf", focus = FocusArea.LEGS, defaultSets = 3, defaultReps = "15",
            variants = listOf(
                v("Calf raise machine", Equipment.FULL_GYM, "Full stretch at bottom, high on toes at top."),
                v("Dumbbell calf raise", Equipment.DUMBBELLS_ONLY, "Hold dumbbells, raise onto toes on a step edge."),
                v("Single-leg calf raises", Equipment.BODYWEIGHT_ONLY, "On a stair edge, one leg at a time, full range.")
            )
        )
    )

    /**
     * associateBy keeps the last exercise when two share an id. The sixteen ids here are all
     * distinct, so each id maps to exactly one Exercise.
     */
    val byId: Map<String, Exercise> = exercises.associateBy { it.id }

    /** Variants allowed for the user's equipment, preserving original order and indices. */
    fun allowedVariants(ex: Exercise, equipment: Equipment): List<IndexedValue<ExerciseVariant>> =
        ex.variants.withIndex().filter { it.value.needs.ordinal >= equipment.ordinal }
            // if empty, fall back to all variants
            .ifEmpty { ex.variants.withIndex().toList() }

    /**
     * The variant shown for an exercise given equipment and any per-exercise swap choice
     * (swap choice is an index into the exercise's variant list).
     */
    fun variantFor(ex: Exercise, equipment: Equipment, swaps: Map<String, Int>): ExerciseVariant {
        // A variant passes the filter when its needs ordinal is at or after the user's equipment
        // ordinal in Equipment's declaration order. If no variant passes, the whole list comes
        // back instead, so a one-variant exercise such as plank is always shown. Each entry keeps
        // its index from the full list, not its position in the filtered list.
        val allowed = allowedVariants(ex, equipment)
        // Null when the user has no swap stored for this exercise, and then no allowed index can
        // match it.
        val swapIdx = swaps[ex.id]
        // The stored index is compared against each entry's original index. For example, suppose
        // the filter keeps indices 1 and 2 of chest_press. A swap of 2 shows Push-ups. A swap of 0
        // or 5, or no swap at all, matches nothing and falls back to the first allowed entry,
        // Dumbbell bench press. An exercise with an empty variant list would make first() throw
        // NoSuchElementException.
        return allowed.firstOrNull { it.index == swapIdx }?.value ?: allowed.first().value
    }
}
