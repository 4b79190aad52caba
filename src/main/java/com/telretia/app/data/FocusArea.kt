package com.telretia.app.data

/** Muscle group an exercise targets, with its display label. */
enum class FocusArea(val label: String) {
    /**
     * The label is display text only; code compares the constant, not this string.
     */
    ARMS("Arms"),
    CHEST("Chest"),
    BACK("Back"),
    SHOULDERS("Shoulders"),
    CORE("Core / Abs"),
    GLUTES("Glutes"),
    LEGS("Legs")
}
