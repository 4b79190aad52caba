/*
 * Tests how ExerciseCatalog picks a variant: allowedVariants filters an exercise's variants by
 * equipment level but keeps each variant's catalogue index, and variantFor looks up a stored swap
 * index among those allowed variants, using the first allowed variant when the index is missing or
 * filtered out.
 */
package com.telretia.app.data

import org.junit.Assert.assertEquals
import org.junit.Test

class ExerciseCatalogTest {
    private val chestPress = ExerciseCatalog.byId.getValue("chest_press")

    @Test fun variantForHonoursAValidSwap() {
        assertEquals("Chest press machine", ExerciseCatalog.variantFor(chestPress, Equipment.FULL_GYM, emptyMap()).name)
        // Swap index 2 for chest_press selects push-ups when a full gym is available.
        assertEquals("Push-ups", ExerciseCatalog.variantFor(chestPress, Equipment.FULL_GYM, mapOf("chest_press" to 2)).name)
    }

    @Test fun variantForFallsBackToTheFirstAllowedVariant() {
        // The machine (index 0) is filtered out for dumbbells; index 7 does not exist.
        assertEquals("Dumbbell bench press", ExerciseCatalog.variantFor(chestPress, Equipment.DUMBBELLS_ONLY, mapOf("chest_press" to 0)).name)
        assertEquals("Chest press machine", ExerciseCatalog.variantFor(chestPress, Equipment.FULL_GYM, mapOf("chest_press" to 7)).name)
        val plank = ExerciseCatalog.byId.getValue("plank")
        // A swap index of 1 for plank still yields Plank, the first allowed variant.
        assertEquals("Plank", ExerciseCatalog.variantFor(plank, Equipment.FULL_GYM, mapOf("plank" to 1)).name)
    }

    @Test fun allowedVariantsKeepIndicesAndDropMachinesWithoutAGym() {
        val allowed = ExerciseCatalog.allowedVariants(chestPress, Equipment.DUMBBELLS_ONLY)
        // The survivors keep their catalogue indices 1 and 2 rather than being renumbered 0 and 1,
        // so stored swap indices still point at the same variant.
        assertEquals(listOf(1, 2), allowed.map { it.index })
        // Across the whole catalogue, no variant that needs a full gym survives the dumbbells-only
        // filter.
        ExerciseCatalog.exercises.forEach { ex ->
            assert(ExerciseCatalog.allowedVariants(ex, Equipment.DUMBBELLS_ONLY).none { it.value.needs == Equipment.FULL_GYM })
        }
    }
}
